// Stand-in for the UT analytics SDK (com.ut.mini), which no registry serves: keeps the application,
// channel, version and user it is given, and hands out one default tracker once an app is registered.
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private Application application;
    private IUTApplication applicationInfo;
    private String appVersion;
    private String channel;
    private String userNick;
    private String userId;
    private UTTracker defaultTracker;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setAppApplicationInstance(Application application, IUTApplication info) {
        this.application = application;
        this.applicationInfo = info;
        if (channel == null && info != null) {
            channel = info.getUTChannel();
        }
        if (appVersion == null && info != null) {
            appVersion = info.getUTAppVersion();
        }
    }

    public synchronized void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public synchronized void setChannel(String channel) {
        this.channel = channel;
    }

    public synchronized void userRegister(String userNick) {
        this.userNick = userNick;
        this.userId = null;
    }

    public synchronized void updateUserAccount(String userNick, String userId) {
        this.userNick = userNick;
        this.userId = userId;
    }

    /** Null until an application is registered, as the SDK has nothing to send for before that. */
    public synchronized UTTracker getDefaultTracker() {
        if (applicationInfo == null) {
            return null;
        }
        if (defaultTracker == null) {
            defaultTracker = new UTTracker(this);
        }
        return defaultTracker;
    }

    public synchronized Application getApplication() {
        return application;
    }

    synchronized IUTApplication getApplicationInfo() {
        return applicationInfo;
    }

    synchronized String getAppVersion() {
        return appVersion;
    }

    synchronized String getChannel() {
        return channel;
    }

    synchronized String getUserNick() {
        return userNick;
    }

    synchronized String getUserId() {
        return userId;
    }
}

/*
 * Implements EMASMANService as one shared instance that forwards each call to the analytics SDK's
 * UTAnalytics singleton. Each public method first checks its arguments with Validator. On a null
 * or empty value it logs an error through LogUtil and returns without touching the SDK; that error
 * is printed only after enableLog(true). init registers the application with UTAnalytics together
 * with a callback object that supplies request signing built from the given key and secret. Events
 * passed to send go to the SDK's default tracker, which DefaultTrackerHolder obtains.
 */
package com.alibaba.android.emas.man;

import android.app.Application;

import com.alibaba.android.emas.man.hit.DefaultTrackerHolder;
import com.alibaba.android.emas.man.util.LogUtil;
import com.alibaba.android.emas.man.util.Validator;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTBaseRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import java.util.Map;

public class EMASMANServiceImpl implements EMASMANService {

    /**
     * Created when the class loads, so getInstance needs no locking and always returns this same
     * object.
     */
    private static final EMASMANServiceImpl INSTANCE = new EMASMANServiceImpl();

    private String appKey = "";
    private String appSecret = "";
    /**
     * Replaced on every successful send with whatever DefaultTrackerHolder returns.
     */
    private UTTracker tracker = null;

    private EMASMANServiceImpl() {}

    public static EMASMANServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Application application, final String appKey, final String appSecret) {
        if (application == null
                || !Validator.isValidString(appKey)
                || !Validator.isValidString(appSecret)) {
            LogUtil.logError("EMASMANServiceImpl", "EMAS MAN init fail, invalid appKey/appSecret.");
            return;
        }
        // Reached only when all three arguments pass. The anonymous callback captures appKey and
        // appSecret, which is why those parameters are final.
        UTAnalytics.getInstance().setAppApplicationInstance(application, new IUTApplication() {
            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                // Builds a new authentication object on each call from the captured key and
                // secret.
                return new UTBaseRequestAuthentication(appKey, appSecret, false);
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public String getUTChannel() {
                // Channel and version are reported as null here; setChannel and setAppVersion pass
                // them to UTAnalytics directly.
                return null;
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                return true;
            }

            @Override
            public String getUTAppVersion() {
                return null;
            }

            @Override
            public boolean isUTLogEnable() {
                // Reads the LogUtil flag each time it is called, so it reflects the latest
                // enableLog value.
                return LogUtil.isEnabled();
            }
        });
    }

    @Override
    public void enableLog(boolean isOpen) {
        LogUtil.setEnabled(isOpen);
    }

    @Override
    public void setAppVersion(String appVersion) {
        if (!Validator.isValidString(appVersion)) {
            LogUtil.logError("EMASMANServiceImpl", "EMAS MAN set appVersion fail, invalid appVersion.");
            return;
        }
        UTAnalytics.getInstance().setAppVersion(appVersion);
    }

    @Override
    public void setChannel(String channel) {
        if (!Validator.isValidString(channel)) {
            LogUtil.logError("EMASMANServiceImpl", "EMAS MAN set channel fail, invalid channel.");
            return;
        }
        UTAnalytics.getInstance().setChannel(channel);
    }

    @Override
    public void userRegister(String userNick) {
        if (!Validator.isValidString(userNick)) {
            LogUtil.logError("EMASMANServiceImpl", "EMAS MAN user register fail, invalid userNick.");
            return;
        }
        UTAnalytics.getInstance().userRegister(userNick);
    }

    @Override
    public void userLogin(String userNick, String userID) {
        // Both values must be non-empty. For example, a valid nick with an empty ID is rejected
        // and nothing reaches the SDK.
        if (!Validator.isValidString(userNick) || !Validator.isValidString(userID)) {
            LogUtil.logError("EMASMANServiceImpl", "EMAS MAN user login fail, invalid userNick/userId.");
            return;
        }
        UTAnalytics.getInstance().updateUserAccount(userNick, userID);
    }

    @Override
    public void send(Map<String, String> logFields) {
        if (!Validator.isValidMap(logFields)) {
            LogUtil.logError("EMASMANServiceImpl", "EMAS MAN send log fail, invalid properties.");
            return;
        }
        tracker = DefaultTrackerHolder.getTracker();
        // If the SDK yields no default tracker, the event is dropped without any log message.
        if (tracker != null) {
            tracker.send(logFields);
        }
    }
}

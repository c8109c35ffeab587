// Stand-in for the Qiyu customer-service (chat) SDK's entry point (com.qiyukf.unicorn.api), which
// no registry serves: a plain chat service with no network. It keeps the configuration, whether it
// was started, the current user, and records each chat session the app opens (title and source),
// opening the chat screen's stand-in (ServiceChatActivity) for it.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;

import com.qiyukf.unicorn.standin.ServiceChatActivity;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {
    private static Context appContext;
    private static String appKey;
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static boolean started;
    private static YSFUserInfo userInfo;
    private static final List<Session> sessions = new ArrayList<>();

    public static synchronized boolean config(Context context, String appKey, YSFOptions options,
                                              UnicornImageLoader imageLoader) {
        if (context == null) {
            return false;
        }
        Unicorn.appContext = context.getApplicationContext();
        Unicorn.appKey = appKey;
        Unicorn.options = options;
        Unicorn.imageLoader = imageLoader;
        return true;
    }

    public static synchronized void initSdk() {
        started = true;
    }

    /** Null signs the current user out. */
    public static synchronized boolean setUserInfo(YSFUserInfo userInfo) {
        Unicorn.userInfo = userInfo;
        return true;
    }

    public static synchronized void openServiceActivity(Context context, String title, ConsultSource source) {
        sessions.add(new Session(title, source, userInfo == null ? null : userInfo.userId));
        context.startActivity(new Intent(context, ServiceChatActivity.class).putExtra("title", title));
    }

    /** The user the service holds now, or null. */
    public static synchronized YSFUserInfo getUserInfo() {
        return userInfo;
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    /** The chat sessions opened so far, oldest first. */
    public static synchronized List<Session> getOpenedSessions() {
        return new ArrayList<>(sessions);
    }

    /** One chat session the app opened: its title, source, and the id of the user then set. */
    public static final class Session {
        public final String title;
        public final ConsultSource source;
        public final String userId;

        Session(String title, ConsultSource source, String userId) {
            this.title = title;
            this.source = source;
            this.userId = userId;
        }
    }
}

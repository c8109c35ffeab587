// Stand-in for the Alibaba Baichuan sign-in service (com.alibaba.baichuan), which no registry
// serves: a plain local sign-in with no network. showLogin signs the user in under a new local
// open id and answers on the main thread; the session lasts while the process does.
package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private String openId;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isLogin() {
        return openId != null;
    }

    /**
     * The stub always succeeds and never calls onFailure, whereas the real sign-in can fail or be
     * cancelled.
     */
    public void showLogin(AlibcLoginCallback callback) {
        final String id;
        synchronized (this) {
            if (openId == null) {
                openId = UUID.randomUUID().toString().replace("-", "");
            }
            id = openId;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(0, id, ""));
        }
    }
}

package com.prinerel.amh;

import android.app.Application;

import com.prinerel.amh.utils.postbe.PostbeUtils;

public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PostbeUtils.INSTANCE.initPostBe(this);
    }
}

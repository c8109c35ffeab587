/*
 * Keeps the application object in a static field, then at startup initializes PostbeUtils and
 * afterwards the EMAS MAN service with key, secret, channel and version taken from resources.
 */
package com.prinerel.amh;

import android.app.Application;

import com.alibaba.android.emas.man.EMASMANService;
import com.alibaba.android.emas.man.EMASMANServiceFactory;
import com.prinerel.amh.utils.postbe.PostbeUtils;
import com.selrelia.android.core.PnrTools;

public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs.
        instance = this;
        PostbeUtils.INSTANCE.initPostBe(this);
        EMASMANService manService = EMASMANServiceFactory.getMANService();
        manService.init(this, getString(R.string.emas_app_key), getString(R.string.emas_app_secret));
        manService.setChannel(getString(R.string.channel));
        manService.setAppVersion(PnrTools.getAppVersion(this)[0]);
    }
}

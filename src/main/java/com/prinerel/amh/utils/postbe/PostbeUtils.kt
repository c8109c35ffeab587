/*
 * Configures and starts the Postbe3 reporting instance for the application. Debug is off, and the
 * wait and package counts are both 10. The app version is the first element of
 * PnrTools.getAppVersion, and the name and channel come from string resources.
 */
package com.prinerel.amh.utils.postbe

import android.app.Application

import com.selrelia.android.core.PnrTools
import com.selrelia.android.report.Postbe3
import com.selrelia.android.report.PostbeSetting
import com.prinerel.amh.R

object PostbeUtils {
    fun initPostBe(context: Application) {
        val postbeSetting = PostbeSetting.Builder()
            .setDebug(false)
            .setMaxWaitCount(10)
            .setPackageCount(10)
            .setAppToken("YOUR_POSTBE_APP_TOKEN")
            .setAppKey("YOUR_POSTBE_APP_KEY")
            .setAppVersion(PnrTools.getAppVersion(context)[0])
            .setAppName(context.getString(R.string.client))
            .setChannel(context.getString(R.string.channel))
            .create()
        Postbe3.instance.init(context, postbeSetting)
    }
}

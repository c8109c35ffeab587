// Stand-in for the UT analytics SDK (com.ut.mini), which no registry serves: the members the EMAS wrapper calls.
package com.ut.mini;

import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public interface IUTApplication {
    IUTRequestAuthentication getUTRequestAuthInstance();

    IUTCrashCaughtListner getUTCrashCraughtListener();

    boolean isAliyunOsSystem();

    String getUTChannel();

    boolean isUTCrashHandlerDisable();

    String getUTAppVersion();

    boolean isUTLogEnable();
}

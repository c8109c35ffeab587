// Stand-in for Alibaba AppMonitor's AppMonitorDelegate (com.alibaba.mtl.appmonitor), which no
// registry serves: the SDK-wide debug switch, off as in a release build.
package com.alibaba.mtl.appmonitor;

public class AppMonitorDelegate {
    public static boolean IS_DEBUG = false;
}

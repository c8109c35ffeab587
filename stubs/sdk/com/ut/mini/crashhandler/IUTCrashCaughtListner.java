// Stand-in for the UT analytics SDK (com.ut.mini), which no registry serves: crash listener (spelled as the SDK does).
package com.ut.mini.crashhandler;

import java.util.Map;

public interface IUTCrashCaughtListner {
    Map<String, String> onCrashCaught(Thread thread, Throwable throwable);
}

/*
 * Lazily fetches the analytics SDK's default tracker under a lock and caches it in a static field.
 * A null result is fetched again on the next call.
 */
package com.alibaba.android.emas.man.hit;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

public class DefaultTrackerHolder {

    private static UTTracker tracker = null;
    private static final Object lock = new Object();


    public static UTTracker getTracker(){
        synchronized (lock){
            if (tracker == null) {
                tracker = UTAnalytics.getInstance().getDefaultTracker();
            }
        }
        return tracker;
    }

}

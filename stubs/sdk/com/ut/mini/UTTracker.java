// Stand-in for the UT analytics SDK (com.ut.mini), which no registry serves: a tracker that keeps
// every log it is sent, stamped with the app's channel, version and user, in place of uploading it.
package com.ut.mini;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UTTracker {
    private final UTAnalytics analytics;
    private final List<Map<String, String>> sent = new ArrayList<>();

    UTTracker(UTAnalytics analytics) {
        this.analytics = analytics;
    }

    public synchronized void send(Map<String, String> logFields) {
        if (logFields == null || logFields.isEmpty()) {
            return;
        }
        Map<String, String> log = new HashMap<>(logFields);
        putIfSet(log, "_channel", analytics.getChannel());
        putIfSet(log, "_app_version", analytics.getAppVersion());
        putIfSet(log, "_user_nick", analytics.getUserNick());
        putIfSet(log, "_user_id", analytics.getUserId());
        IUTApplication app = analytics.getApplicationInfo();
        if (app != null && app.getUTRequestAuthInstance() != null) {
            putIfSet(log, "_app_key", app.getUTRequestAuthInstance().getAppkey());
        }
        sent.add(Collections.unmodifiableMap(log));
    }

    /** The logs this tracker has been sent, oldest first. */
    public synchronized List<Map<String, String>> getSentLogs() {
        return new ArrayList<>(sent);
    }

    private static void putIfSet(Map<String, String> log, String key, String value) {
        if (value != null && !log.containsKey(key)) {
            log.put(key, value);
        }
    }
}

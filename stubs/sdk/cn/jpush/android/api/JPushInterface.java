// Stand-in for the JPush push service SDK (cn.jpush.android.api), which no registry serves:
// a plain local push service with no network. It checks and keeps the alias and tags the app
// sets, with JPush's rules and error codes, and answers on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class JPushInterface {
    private static final Pattern VALID = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
    private static final int MAX_BYTES = 40;
    private static final int MAX_TAGS = 1000;
    private static final int MAX_TAGS_BYTES = 7000;

    private static boolean debugMode;
    private static Context appContext;
    private static String alias = "";
    private static Set<String> tags = Collections.emptySet();

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** A null alias or tag set leaves that value as it is; an empty one clears it. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        final int code = check(alias, tags);
        if (code == 0) {
            synchronized (JPushInterface.class) {
                if (alias != null) {
                    JPushInterface.alias = alias;
                }
                if (tags != null) {
                    JPushInterface.tags = Collections.unmodifiableSet(new LinkedHashSet<>(tags));
                }
            }
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(code, alias, tags));
        }
    }

    /** The alias the service holds now ("" for none). */
    public static synchronized String getAlias() {
        return alias;
    }

    /** The tags the service holds now. */
    public static synchronized Set<String> getTags() {
        return tags;
    }

    private static int check(String alias, Set<String> tags) {
        if (alias == null && tags == null) {
            return 6001;
        }
        if (alias != null && !alias.isEmpty()) {
            if (!VALID.matcher(alias).matches()) {
                return 6003;
            }
            if (alias.getBytes(StandardCharsets.UTF_8).length > MAX_BYTES) {
                return 6004;
            }
        }
        if (tags != null) {
            if (tags.size() > MAX_TAGS) {
                return 6007;
            }
            int total = 0;
            for (String tag : tags) {
                if (tag == null || !VALID.matcher(tag).matches()) {
                    return 6005;
                }
                int bytes = tag.getBytes(StandardCharsets.UTF_8).length;
                if (bytes > MAX_BYTES) {
                    return 6006;
                }
                total += bytes;
            }
            if (total > MAX_TAGS_BYTES) {
                return 6008;
            }
        }
        return 0;
    }
}

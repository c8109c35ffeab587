/*
 * Wraps android.util.Log so that nothing is written until setVisiable(true) is called, with one
 * static flag shared by every level. Each level method builds its text through formatLogString,
 * which expands maps, collections and object arrays into one line per item. The Throwable
 * overloads pass the throwable on to Log unchanged.
 */
package com.selrelia.android.core;

import android.util.Log;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * App内部日志类
 */
public class PnrLog {

    /** 日志是否显示 */
    private static boolean isVisiable;

    /**
     * 设置日志可见
     *
     * @param visiable
     */
    public static void setVisiable(boolean visiable) {
        // The flag is a plain static field, false by default, so logging is off at start. It is
        // not volatile, so a change made on one thread is not guaranteed to be seen at once by
        // other threads.
        isVisiable = visiable;
    }

    /**
     * Formatting happens only after the flag check, so disabled logging builds no strings.
     */
    public static void i(String tag, Object msg) {
        if (isVisiable) {
            Log.i(tag, formatLogString(msg));
        }
    }

    public static void i(String tag, Object msg, Throwable tr) {
        if (isVisiable) {
            Log.i(tag, formatLogString(msg), tr);
        }
    }

    public static void w(String tag, Object msg) {
        if (isVisiable) {
            Log.w(tag, formatLogString(msg));
        }
    }

    public static void w(String tag, Object msg, Throwable tr) {
        if (isVisiable) {
            Log.w(tag, formatLogString(msg), tr);
        }
    }

    public static void e(String tag, Object msg) {
        if (isVisiable) {
            Log.e(tag, formatLogString(msg));
        }
    }

    public static void e(String tag, Object msg, Throwable tr) {
        if (isVisiable) {
            Log.e(tag, formatLogString(msg), tr);
        }
    }

    public static void d(String tag, Object msg) {
        if (isVisiable) {
            Log.d(tag, formatLogString(msg));
        }
    }

    public static void d(String tag, Object msg, Throwable tr) {
        if (isVisiable) {
            Log.d(tag, formatLogString(msg), tr);
        }
    }

    public static void v(String tag, Object msg) {
        if (isVisiable) {
            Log.v(tag, formatLogString(msg));
        }
    }

    public static void v(String tag, Object msg, Throwable tr) {
        if (isVisiable) {
            Log.v(tag, formatLogString(msg), tr);
        }
    }

    /**
     * 格式化日志内容, Map/Collection/数组逐项换行输出
     *
     * @param msg
     * @return
     */
    private static String formatLogString(Object msg) {
        // An empty map or collection produces an empty message.
        StringBuilder builder = new StringBuilder("");
        if (msg == null) {
            builder.append("null");
        } else if (msg instanceof Map) {
            // Each map entry becomes its own line, in the map's iteration order; e.g. a map
            // holding a=1 gives "    >> a : 1\n".
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) msg).entrySet()) {
                builder.append("    >> ");
                builder.append(entry.getKey());
                builder.append(" : ");
                builder.append(entry.getValue());
                builder.append("\n");
            }
        } else if (msg instanceof Collection) {
            int index = 0;
            // Items are numbered from 0, e.g. a list of x and y gives "    >> [0] x\n    >> [1]
            // y\n".
            for (Object item : (Collection) msg) {
                builder.append("    >> [");
                builder.append(index);
                builder.append("] ");
                builder.append(item);
                builder.append("\n");
                index++;
            }
        } else if (msg instanceof Object[]) {
            // Only reference arrays match Object[]. A primitive array such as int[] falls through
            // to toString below, which prints its type and hash code, not its items.
            Object[] items = (Object[]) msg;
            for (int index = 0; index < items.length; index++) {
                builder.append("    >> [");
                builder.append(index);
                builder.append("] ");
                builder.append(items[index]);
                builder.append("\n");
            }
        } else {
            builder.append(msg.toString());
        }
        return builder.toString();
    }

}

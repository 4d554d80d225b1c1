/*
 * Reads and writes long and string values in the private SharedPreferences file "yd_share_data";
 * apply updates memory at once and writes to disk later.
 */
package app.layout;

import android.content.Context;

/**
 * 描述: SharedPreferences utils class
 */
public class PrefsStore {

    public static long getLongValue(Context context, String key) {
        // A missing key reads as -1.
        return context.getSharedPreferences("yd_share_data", Context.MODE_PRIVATE).getLong(key, -1L);
    }

    public static void putLongValue(Context context, String key, long value) {
        // apply reports no write failure to the caller.
        context.getSharedPreferences("yd_share_data", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void putStringValue(Context context, String key, String value) {
        context.getSharedPreferences("yd_share_data", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getStringValue(Context context, String key) {
        // A missing key reads as an empty string.
        return context.getSharedPreferences("yd_share_data", Context.MODE_PRIVATE).getString(key, "");
    }
}

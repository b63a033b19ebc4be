// Stand-in for the outside library's device settings: the show and statistic times kept in preferences.
package com.ob.ie.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceSettings {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("device_settings", Context.MODE_PRIVATE);
    }

    public static long getLastShowTime(Context context) {
        return prefs(context).getLong("last_show_time", 0);
    }

    public static void setLastShowTime(Context context, long time) {
        prefs(context).edit().putLong("last_show_time", time).apply();
    }

    public static void setLastStatisticTime(Context context, long time) {
        prefs(context).edit().putLong("last_statistic_time", time).apply();
    }
}

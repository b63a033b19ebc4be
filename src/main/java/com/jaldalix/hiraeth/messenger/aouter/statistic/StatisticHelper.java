/*
 * Reads every AppUsageRecord through a new UsageRecordLoader and derives totals from that list.
 * Each public method calls getUsageList again, so it sees the loader's data at that moment, and
 * two calls may see different lists.
 */
package com.jaldalix.hiraeth.messenger.aouter.statistic;

import android.content.Context;

import com.jaldalix.hiraeth.messenger.AppUsageRecord;
import com.jaldalix.hiraeth.messenger.UsageRecordLoader;

import java.util.List;

class StatisticHelper {
    public static int getAppCount(Context context) {
        return getUsageList(context).size();
    }

    public static int getTotalUsage(Context context) {
        int total = 0;
        for (AppUsageRecord record : getUsageList(context)) {
            total += record.getCount();
        }
        return total;
    }

    /**
     * Gives each record its share of a full circle, in list order. For example, counts 1 and 3
     * give 90 and 270 degrees. A zero total returns zeros of the list's length, which avoids
     * dividing by zero.
     */
    public static float[] getUsageAngles(Context context) {
        List<AppUsageRecord> list = getUsageList(context);
        int size = list.size();
        int total = 0;

        for (AppUsageRecord record : list) {
            total += record.getCount();
        }
        float[] angles = new float[size];
        if (total == 0) {
            return angles;
        }
        for (int i = 0; i < size; i++) {
            angles[i] = list.get(i).getCount() * 360f / total;
        }
        return angles;
    }

    public static List<AppUsageRecord> getUsageList(Context context) {
        return new UsageRecordLoader(context).getAll();
    }
}

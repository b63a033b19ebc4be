/*
 * Keeps a set of package names in a static field, filled on first use from default
 * SharedPreferences. When nothing is stored, it is filled from a built-in default list, which is
 * then saved. isExcluded answers membership. syncLockedApps also gives each installed package in
 * the set a usage record, inserting one with zero count and zero last-used time when none exists.
 * Both methods start with the same loading block, so either can be called first.
 */
package com.jaldalix.hiraeth.messenger.detection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.ob.nn.wai.KeyHelper;
import com.jaldalix.hiraeth.messenger.AppUsageRecord;
import com.jaldalix.hiraeth.messenger.UsageRecordLoader;

import java.util.HashSet;
import java.util.Set;

public class LockWhitelist {
    /**
     * Shared static state. Once it is non-empty it is not reloaded from preferences within the
     * process.
     */
    public static Set<String> packageSet = new HashSet<>();
    public static final String prefKey = KeyHelper.getString("");

    public static void syncLockedApps(Context context) {
        PackageManager pm = context.getPackageManager();
        if (packageSet.isEmpty()) {
            // Copies the stored set into packageSet instead of keeping the instance
            // SharedPreferences returned, which must not be modified.
            if (loadFromPrefs(context) != null) {
                packageSet.addAll(loadFromPrefs(context));
            }
            // An empty stored set is treated like no stored set: the defaults are added and
            // written back.
            if (packageSet.isEmpty()) {
                addDefaults();
                saveToPrefs(context, packageSet);
            }
        }

        UsageRecordLoader recordLoader = new UsageRecordLoader(context);
        for (String packageName : packageSet) {
            try {
                // Packages that already have a record are skipped. An uninstalled package makes
                // getPackageInfo throw NameNotFoundException, which is printed before the loop
                // moves to the next name.
                if (pm.getPackageInfo(packageName, PackageManager.GET_META_DATA) == null 
                        ||recordLoader.findByPackage(packageName) != null) {
                    continue;
                }
                // New records start with count 0 and last-used time 0, so they show a zero launch
                // count in the statistics list.
                AppUsageRecord record = new AppUsageRecord();
                record.setLastUsed(0L);
                record.setCount(0);
                record.setPackageName(packageName);
                recordLoader.insert(record);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the same loading step as syncLockedApps before the lookup, so the first call in a
     * process may read or write preferences.
     */
    public static boolean isExcluded(Context context, String packageName) {
        if (packageSet.isEmpty()) {
            if (loadFromPrefs(context) != null) {
                packageSet.addAll(loadFromPrefs(context));
            }
            if (packageSet.isEmpty()) {
                addDefaults();
                saveToPrefs(context, packageSet);
            }
        }
        return packageSet.contains(packageName);
    }

    private static void saveToPrefs(Context context, Set<String> packageSet) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // apply writes in the background, so the value may not be on disk when this method
        // returns.
        sp.edit().putStringSet(prefKey, packageSet).apply();
    }

    private static Set<String> loadFromPrefs(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when the key was never written, which the callers use to skip the copy.
        return sp.getStringSet(prefKey, null);
    }

    /**
     * Adds a fixed list of names, each from KeyHelper, and any duplicates collapse in the set.
     */
    private static void addDefaults() {
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
        packageSet.add(KeyHelper.getString(""));
    }
}

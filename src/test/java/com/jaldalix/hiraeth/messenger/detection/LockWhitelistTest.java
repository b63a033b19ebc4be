/*
 * Robolectric tests for LockWhitelist, which keeps a set of package names in the default shared
 * preferences under prefKey and mirrors it in the static packageSet. They check that
 * syncLockedApps adds a zero-count usage record only for whitelisted packages that are installed
 * and not yet stored, that an empty preference is replaced by a default set saved back under
 * prefKey, and that isExcluded answers from the saved set.
 */
package com.jaldalix.hiraeth.messenger.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.jaldalix.hiraeth.messenger.AppUsageRecord;
import com.jaldalix.hiraeth.messenger.UsageRecordLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class LockWhitelistTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void clearWhitelist() {
        // packageSet is static and outlives a single test, so it is emptied first to keep one
        // test's set from leaking into the next.
        LockWhitelist.packageSet.clear();
    }

    private void whitelist(String... packageNames) {
        // commit writes at once, so the set is in place before the code under test reads it.
        prefs.edit().putStringSet(LockWhitelist.prefKey, new HashSet<>(Arrays.asList(packageNames))).commit();
    }

    @Test
    public void syncStoresZeroCountRecordForInstalledWhitelistedAppsOnly() {
        // Three cases in one run: installed with no record, installed with a record, and not
        // installed.
        whitelist("com.example.installed", "com.example.stored", "com.example.missing");
        for (String packageName : new String[]{"com.example.installed", "com.example.stored"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        UsageRecordLoader loader = new UsageRecordLoader(app);
        AppUsageRecord stored = new AppUsageRecord();
        stored.setPackageName("com.example.stored");
        // A count of 7 shows whether the sync overwrites an existing record; it must keep it.
        stored.setCount(7);
        loader.insert(stored);

        LockWhitelist.syncLockedApps(app);

        // Two rows: the one stored above and the new one for the installed package; the missing
        // package gets none.
        assertEquals(2, loader.getAll().size());
        assertEquals(0, loader.findByPackage("com.example.installed").getCount());
        assertEquals(7, loader.findByPackage("com.example.stored").getCount());
        assertNull(loader.findByPackage("com.example.missing"));
    }

    @Test
    public void syncSavesDefaultsWhenPreferencesAreEmpty() {
        // No whitelist was written, so the sync must fall back to its defaults.
        LockWhitelist.syncLockedApps(app);
        assertFalse(LockWhitelist.packageSet.isEmpty());
        // The in-memory set and the saved preference must match after the sync.
        assertEquals(LockWhitelist.packageSet, prefs.getStringSet(LockWhitelist.prefKey, null));
    }

    @Test
    public void isExcludedOnlyForWhitelistedApps() {
        whitelist("com.example.locked");
        assertTrue(LockWhitelist.isExcluded(app, "com.example.locked"));
        assertFalse(LockWhitelist.isExcluded(app, "com.example.other"));
    }
}

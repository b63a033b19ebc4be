/*
 * Robolectric tests for the statistics screen and StatisticHelper. store installs a fake package
 * with a label and inserts a usage record for it, and startScreen opens the screen through its
 * static start method, then builds the activity from the intent that call fired. The tests cover
 * the row layout of the list, the cases where the screen finishes at once, launching an app by
 * tapping its row, back and up navigation, and the helper's totals and angles. Preferences and the
 * database persist within a test, so tests that open the screen twice reset the last show time in
 * between.
 */
package com.jaldalix.hiraeth.messenger.aouter.statistic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaldalix.hiraeth.messenger.AppUsageRecord;
import com.jaldalix.hiraeth.messenger.HomeActivity;
import com.jaldalix.hiraeth.messenger.R;
import com.jaldalix.hiraeth.messenger.UsageRecordLoader;
import com.jaldalix.hiraeth.messenger.aouter.applock.AppLockState;
import com.ob.ie.settings.DeviceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowKeyguardManager;

@RunWith(RobolectricTestRunner.class)
public class StatisticResultActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The label goes in nonLocalizedLabel so the package manager reports it as the app's name
     * without a resource; lastUsed stays 0.
     */
    private void store(String packageName, String label, int count) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        AppUsageRecord record = new AppUsageRecord();
        record.setPackageName(packageName);
        record.setCount(count);
        new UsageRecordLoader(app).insert(record);
    }

    private StatisticResultActivity startScreen() {
        // start only fires an intent, so the test takes the next started intent and builds the
        // activity from it to keep whatever extras start puts there.
        StatisticResultActivity.start(app, 48);
        Intent intent = shadowOf(app).getNextStartedActivity();
        StatisticResultActivity activity = Robolectric.buildActivity(StatisticResultActivity.class, intent).setup().get();
        // Runs any work posted to the main thread so the list has laid out its rows before the
        // asserts read them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsStoredRecordsAfterAdAndChartRows() {
        store("com.example.alpha", "Alpha", 3);
        store("com.example.beta", "Beta", 5);
        StatisticResultActivity activity = startScreen();
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("Usage statistics", actionBar.getTitle());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Four rows: an ad row, the chart row, then one row per stored record, here in insertion
        // order, Alpha then Beta.
        assertEquals(4, list.getChildCount());
        assertTrue(list.getChildAt(0).findViewById(R.id.ad_container) != null);
        assertTrue(list.getChildAt(1) instanceof UsageChartView);
        assertEquals("Alpha", ((TextView) list.getChildAt(2).findViewById(R.id.app_name)).getText().toString());
        assertEquals("Beta", ((TextView) list.getChildAt(3).findViewById(R.id.app_name)).getText().toString());
        // Beta's row shows its stored count of 5 as text.
        assertEquals("5", ((TextView) list.getChildAt(3).findViewById(R.id.launch_count)).getText().toString());
    }

    @Test
    public void skipsWhenShownLately_screenLocked_orAppLockActive() {
        // The first start shows the screen and records a show time within the last 10 seconds; an
        // immediate second start must finish because the screen was shown lately.
        StatisticResultActivity shown = startScreen();
        assertFalse(shown.isFinishing());
        long shownAt = DeviceSettings.getLastShowTime(app);
        assertTrue(System.currentTimeMillis() - shownAt < 10 * 1000);
        assertTrue(startScreen().isFinishing());

        // Clearing the show time removes the recency check, so the following starts test only the
        // keyguard and app lock conditions.
        DeviceSettings.setLastShowTime(app, 0);
        ShadowKeyguardManager keyguard = shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE));
        keyguard.setKeyguardLocked(true);
        assertTrue(startScreen().isFinishing());
        keyguard.setKeyguardLocked(false);
        // The flag is static and the runner does not reset it, so finally restores it for later
        // tests.
        AppLockState.lockActive = true;
        try {
            assertTrue(startScreen().isFinishing());
        } finally {
            AppLockState.lockActive = false;
        }
        // Skipped starts must not record a show time, so it stays at the 0 set above.
        assertEquals(0, DeviceSettings.getLastShowTime(app));
    }

    @Test
    public void tappingAppRowLaunchesApp() {
        store("com.example.alpha", "Alpha", 3);
        ComponentName main = new ComponentName("com.example.alpha", "com.example.alpha.Main");
        // A MAIN and LAUNCHER filter is what getLaunchIntentForPackage resolves, so without it
        // tapping the row would start nothing.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        RecyclerView list = startScreen().findViewById(R.id.recyclerView);
        // Child 2 is the first app row, after the ad and chart rows.
        list.getChildAt(2).performClick();
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void backAndUpOpenHomeAndFinish() {
        StatisticResultActivity back = startScreen();
        back.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(back.isFinishing());

        // Without this reset the second start would finish at once because the screen was just
        // shown.
        DeviceSettings.setLastShowTime(app, 0);
        StatisticResultActivity up = startScreen();
        up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(up.isFinishing());
    }

    @Test
    public void helperCountsTotalsAndAngles() {
        store("com.example.alpha", "Alpha", 1);
        store("com.example.beta", "Beta", 3);
        assertEquals(2, StatisticHelper.getAppCount(app));
        assertEquals(4, StatisticHelper.getTotalUsage(app));
        // Counts 1 and 3 give a total of 4, so the angles are 1/4 × 360 = 90 and 3/4 × 360 = 270.
        assertArrayEquals(new float[]{90, 270}, StatisticHelper.getUsageAngles(app), 0);
    }

    @Test
    public void helperAnglesAreZeroWhenTotalIsZero() {
        store("com.example.alpha", "Alpha", 0);
        store("com.example.beta", "Beta", 0);
        // With a total of 0 the helper must give 0 for every app rather than dividing by zero.
        assertArrayEquals(new float[]{0, 0}, StatisticHelper.getUsageAngles(app), 0);
    }
}

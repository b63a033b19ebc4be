package com.jaldalix.hiraeth.messenger.aouter.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaldalix.hiraeth.messenger.AppUsageRecord;
import com.jaldalix.hiraeth.messenger.R;
import com.jaldalix.hiraeth.messenger.UsageRecordLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticResultActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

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
        StatisticResultActivity.start(app, 48);
        Intent intent = shadowOf(app).getNextStartedActivity();
        StatisticResultActivity activity = Robolectric.buildActivity(StatisticResultActivity.class, intent).setup().get();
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
        assertEquals(4, list.getChildCount());
        assertTrue(list.getChildAt(0).findViewById(R.id.ad_container) != null);
        assertTrue(list.getChildAt(1) instanceof UsageChartView);
        assertEquals("Alpha", ((TextView) list.getChildAt(2).findViewById(R.id.app_name)).getText().toString());
        assertEquals("Beta", ((TextView) list.getChildAt(3).findViewById(R.id.app_name)).getText().toString());
        assertEquals("5", ((TextView) list.getChildAt(3).findViewById(R.id.launch_count)).getText().toString());
    }
}

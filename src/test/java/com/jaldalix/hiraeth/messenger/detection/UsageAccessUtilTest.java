/*
 * Robolectric tests for UsageAccessUtil. When no activity answers the usage access settings
 * intent, access counts as granted; once such a screen resolves, the AppOps mode set for this app
 * decides the answer.
 */
package com.jaldalix.hiraeth.messenger.detection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;

import com.ob.nn.wai.KeyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsageAccessUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void grantedWithoutUsageSettingsScreen() {
        assertFalse(UsageAccessUtil.hasUsageSettings(app));
        assertTrue(UsageAccessUtil.isUsageAccessGranted(app));
    }

    @Test
    public void appOpsModeDecidesWithUsageSettingsScreen() {
        // Registering a resolvable settings activity makes hasUsageSettings true, which moves the
        // decision to AppOps.
        ResolveInfo screen = new ResolveInfo();
        screen.activityInfo = new ActivityInfo();
        screen.activityInfo.packageName = "com.android.settings";
        screen.activityInfo.name = "UsageAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), screen);
        assertTrue(UsageAccessUtil.hasUsageSettings(app));

        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // The op name comes from KeyHelper, so the mode below is set under whatever name that call
        // yields.
        String op = KeyHelper.getString("");
        // The mode is set for this process's uid and package: MODE_ALLOWED must read as granted
        // and MODE_IGNORED as not granted.
        shadowOf(appOps).setMode(op, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(UsageAccessUtil.isUsageAccessGranted(app));
        shadowOf(appOps).setMode(op, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(UsageAccessUtil.isUsageAccessGranted(app));
    }
}

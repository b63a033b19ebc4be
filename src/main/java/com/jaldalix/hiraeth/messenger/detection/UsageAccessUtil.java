/*
 * Decides whether this app may read usage data. It first checks that some activity handles the
 * usage access settings intent. It then asks AppOpsManager about an operation named by a KeyHelper
 * string, for this app's own uid and package.
 */
package com.jaldalix.hiraeth.messenger.detection;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.ob.nn.wai.KeyHelper;

import java.util.List;

public class UsageAccessUtil {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean hasUsageSettings(Context context) {
        boolean hasUsage = false;
        try {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            List<ResolveInfo> resolveInfos = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // An exception, or no matching activity, leaves hasUsage false.
            hasUsage = resolveInfos.size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasUsage;
    }

    // Devices without a usage access settings screen are treated as granted
    public static boolean isUsageAccessGranted(Context context) {
        if (hasUsageSettings(context)) {
            // AppOpsManager is unavailable before KitKat, so older devices report not granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return false;
            }
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(KeyHelper.getString(""),
                    Process.myUid(), context.getPackageName());
            // Only MODE_ALLOWED counts as granted. MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
            // give false.
            return mode == AppOpsManager.MODE_ALLOWED;
        } else {
            return true;
        }
    }
}

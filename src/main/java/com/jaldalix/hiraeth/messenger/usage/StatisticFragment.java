/*
 * Holds a static launcher used for app rows: it asks the package manager for the package's launch
 * intent and starts it, doing nothing when the package has no launchable activity.
 */
package com.jaldalix.hiraeth.messenger.usage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class StatisticFragment extends Fragment {
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // Needed because the context passed in need not be an Activity, and starting an
            // activity from a non-activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

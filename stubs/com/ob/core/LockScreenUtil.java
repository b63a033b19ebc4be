// Stand-in for the outside library's lock screen helper: asks the keyguard whether the screen is locked.
package com.ob.core;

import android.app.KeyguardManager;
import android.content.Context;

public class LockScreenUtil {
    public static boolean isScreenLocked(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }
}

/*
 * Holds one process-wide app lock flag and no logic.
 */
package com.jaldalix.hiraeth.messenger.aouter.applock;

public class AppLockState {
    /**
     * Static, so shared across the process; it starts false until set.
     */
    public static boolean lockActive;
}

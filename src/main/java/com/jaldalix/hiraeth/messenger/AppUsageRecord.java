/*
 * Plain holder for one stored usage row: a package name, a launch count and a last-used time,
 * which UsageRecordLoader fills when reading rows and reads when inserting them.
 */
package com.jaldalix.hiraeth.messenger;

public class AppUsageRecord {
    private String packageName;
    private int count;
    private long lastUsed;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }
}

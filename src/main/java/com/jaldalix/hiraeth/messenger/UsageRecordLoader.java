/*
 * Keeps AppUsageRecord rows in the usage_record table of usage.db. insert writes all three fields
 * of a record, while getAll and findByPackage both go through the private query, which turns every
 * matching row back into a record. The table has no key or unique constraint, so the same package
 * can appear in several rows, and readers see all of them.
 */
package com.jaldalix.hiraeth.messenger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class UsageRecordLoader extends SQLiteOpenHelper {
    private static final String TABLE = "usage_record";

    public UsageRecordLoader(Context context) {
        // Schema version 1, so onCreate runs only when the database file is first created and
        // onUpgrade is never reached.
        super(context, "usage.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here is the order query reads back by index (0, 1, 2), so a new column
        // must go at the end or query must change too.
        db.execSQL("CREATE TABLE " + TABLE + " (package_name TEXT, count INTEGER, last_used INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<AppUsageRecord> getAll() {
        return query(null, null);
    }

    public AppUsageRecord findByPackage(String packageName) {
        List<AppUsageRecord> list = query("package_name = ?", new String[]{packageName});
        // Gives null when no row matches; if several rows share the package, the first the cursor
        // returns wins, and with no ORDER BY that order is not fixed.
        return list.isEmpty() ? null : list.get(0);
    }

    public void insert(AppUsageRecord record) {
        ContentValues values = new ContentValues();
        values.put("package_name", record.getPackageName());
        values.put("count", record.getCount());
        values.put("last_used", record.getLastUsed());
        // Always adds a new row, even if the package is already stored; callers must check with
        // findByPackage first to avoid duplicates.
        getWritableDatabase().insert(TABLE, null, values);
    }

    private List<AppUsageRecord> query(String selection, String[] args) {
        List<AppUsageRecord> list = new ArrayList<>();
        // A null column list selects every column in table order, which is what lets the loop read
        // package_name, count and last_used by position 0, 1 and 2.
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, null);
        while (cursor.moveToNext()) {
            AppUsageRecord record = new AppUsageRecord();
            record.setPackageName(cursor.getString(0));
            record.setCount(cursor.getInt(1));
            record.setLastUsed(cursor.getLong(2));
            list.add(record);
        }
        cursor.close();
        return list;
    }
}

/*
 * Stores and retrieves Clock settings in a SQLite table through one shared instance. get() creates
 * that instance lazily with the application context and opens a writable database that it keeps
 * open. Each method then runs one statement against the table, keyed by widget id. Reads go
 * through ClockCursorWrapper, which turns the current row back into a Clock, and each cursor is
 * closed in a finally block.
 */
package solrario.malaysia.worldclockwidget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import solrario.malaysia.worldclockwidget.database.ClockCursorWrapper;
import solrario.malaysia.worldclockwidget.database.ClockDatabaseOpenHelper;
import solrario.malaysia.worldclockwidget.database.ClockDatabaseSchema.ClockTable;

import java.util.ArrayList;
import java.util.List;

public class ClockList {

    /**
     * Created on the first get() call and reused by every later call.
     */
    private static ClockList sClockList;
    private Context mContext;
    private SQLiteDatabase mDatabase;

    public static ClockList get(Context context) {
        if (sClockList == null) {
            sClockList = new ClockList(context);
        }
        return sClockList;
    }

    private ClockList(Context context) {
        // Keeps the application context rather than the caller's, so the static instance does not
        // hold on to an activity.
        mContext = context.getApplicationContext();
        mDatabase = new ClockDatabaseOpenHelper(mContext).getWritableDatabase();
    }

    public void addClock(Clock c) {
        ContentValues values = getContentValues(c);
        // Adds a new row; if two rows end up sharing a widget id, getClock reads only the first
        // one returned.
        mDatabase.insert(ClockTable.NAME, null, values);
    }

    public void updateClock(Clock clock) {
        ContentValues values = getContentValues(clock);
        // The id is bound as a string selection argument; if no row matches, nothing changes and
        // no row is added.
        mDatabase.update(ClockTable.NAME, values,
                ClockTable.Cols.WIDGETID + " =?",
                new String[]{clock.getWidgetId() + ""});
    }

    public void deleteClock(int id) {
        mDatabase.delete(ClockTable.NAME,
                ClockTable.Cols.WIDGETID + " =?",
                new String[]{id + ""});
    }

    public Clock getClock(int widgetId) {
        ClockCursorWrapper cursor = queryClocks(
                ClockTable.Cols.WIDGETID + " =?",
                new String[]{widgetId + ""}
        );

        try {
            // No stored clock for this widget gives callers null.
            if (cursor.getCount() == 0) {
                return null;
            }

            cursor.moveToFirst();
            return cursor.getClock();
        } finally {
            cursor.close();
        }
    }

    public List<Clock> getClocks() {
        List<Clock> clocks = new ArrayList<>();
        ClockCursorWrapper cursor = queryClocks(null, null);
        try {
            // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                clocks.add(cursor.getClock());
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return clocks;
    }

    private static ContentValues getContentValues(Clock clock) {
        ContentValues values = new ContentValues();
        // The widget id is put as text, the same string form used in the where arguments.
        values.put(ClockTable.Cols.WIDGETID, clock.getWidgetId() + "");
        values.put(ClockTable.Cols.LOCATION, clock.getLocation());
        values.put(ClockTable.Cols.TIMEZONE, clock.getTimezone());
        values.put(ClockTable.Cols.TIMEFORMAT24, clock.isTimeFormat24() ? 1 : 0);
        values.put(ClockTable.Cols.DATEFORMAT, clock.getDateFormat());
        values.put(ClockTable.Cols.BACKGROUND, clock.getBackground());

        return values;
    }

    /**
     * Null for both arguments selects every row; with no orderBy the rows come back in whatever
     * order the database yields.
     */
    private ClockCursorWrapper queryClocks(String whereClause, String[] whereArgs) {
        Cursor cursor = mDatabase.query(
                ClockTable.NAME,
                null, // Columns - null selects all columns
                whereClause,
                whereArgs,
                null, // groupBy
                null, // having
                null  // orderBy
        );

        return new ClockCursorWrapper(cursor);
    }
}

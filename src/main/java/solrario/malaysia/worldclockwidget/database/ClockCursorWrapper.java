/*
 * Turns the current row of a query over the clocks table into a Clock object, finding each column
 * by its name from the shared schema constants. The cursor must already sit on a row before
 * getClock is called.
 */
package solrario.malaysia.worldclockwidget.database;

import android.database.Cursor;
import android.database.CursorWrapper;

import solrario.malaysia.worldclockwidget.Clock;
import solrario.malaysia.worldclockwidget.database.ClockDatabaseSchema.ClockTable;

/**
 * This class reads from the database and parses the information retrieved into a java object
 */

public class ClockCursorWrapper extends CursorWrapper {

    public ClockCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    public Clock getClock() {
        // The widget id is read as text and then parsed, so a null or non-numeric value throws
        // NumberFormatException.
        int widgetID = Integer.parseInt(getString(getColumnIndex(ClockTable.Cols.WIDGETID)));
        String clockLocation = getString(getColumnIndex(ClockTable.Cols.LOCATION));
        String clockTimeZone = getString(getColumnIndex(ClockTable.Cols.TIMEZONE));
        // Any nonzero stored value counts as 24-hour format, so 1 gives true and 0 gives false.
        boolean clockTimeFormat24 = getInt(getColumnIndex(ClockTable.Cols.TIMEFORMAT24)) != 0;
        String clockDateFormat = getString(getColumnIndex(ClockTable.Cols.DATEFORMAT));
        int clockSelectedBackground = getInt(getColumnIndex(ClockTable.Cols.BACKGROUND));
        Clock temp = new Clock();

        //set the details from the database into the clock object
        temp.setWidgetId(widgetID);
        temp.setLocation(clockLocation);
        temp.setTimezone(clockTimeZone);
        temp.setTimeFormat24(clockTimeFormat24);
        temp.setDateFormat(clockDateFormat);
        temp.setBackground(clockSelectedBackground);
        return temp;
    }
}

/*
 * Opens the SQLite file that holds each widget's clock settings. When the file does not exist yet,
 * SQLiteOpenHelper calls onCreate once to build the clocks table from the schema constants.
 */
package solrario.malaysia.worldclockwidget.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import solrario.malaysia.worldclockwidget.database.ClockDatabaseSchema.ClockTable;

public class ClockDatabaseOpenHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String DATABASE_NAME = "clockdatabase.db";


    public ClockDatabaseOpenHelper(Context context) {
        // Version 1 is stored in the database file; a higher value here makes SQLiteOpenHelper
        // call onUpgrade on the next open.
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The columns are declared without types, so SQLite gives them no type affinity and keeps
        // each value as it was inserted.
        db.execSQL("create table " + ClockTable.NAME + "(" +
                "_id integer primary key autoincrement, " +
                ClockTable.Cols.WIDGETID + ", " +
                ClockTable.Cols.LOCATION + ", " +
                ClockTable.Cols.TIMEZONE + ", " +
                ClockTable.Cols.TIMEFORMAT24 + ", " +
                ClockTable.Cols.DATEFORMAT + ", " +
                ClockTable.Cols.BACKGROUND +
        ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //not implemented
    }
}

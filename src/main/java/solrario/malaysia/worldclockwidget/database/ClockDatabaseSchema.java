/*
 * Holds the table and column names shared by the helper that creates the table and the wrapper
 * that reads its rows.
 */
package solrario.malaysia.worldclockwidget.database;

public class ClockDatabaseSchema {
    public static final class ClockTable {
        public static final String NAME = "clocks";

        public static final class Cols {
            public static final String WIDGETID = "widgetid";
            public static final String LOCATION = "location";
            public static final String TIMEZONE = "timezone";
            /**
             * Holds a 0 or 1 flag that the wrapper reads back as a boolean.
             */
            public static final String TIMEFORMAT24 = "timeformat24";
            public static final String DATEFORMAT = "dateformat";
            public static final String BACKGROUND = "background";
        }
    }
}

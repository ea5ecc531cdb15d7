/*
 * Holds one widget's clock settings as a plain bean that ClockList writes to and reads from the
 * database, one row per widget. The fields are package-private, so code in this package can reach
 * them without the accessors.
 */
package solrario.malaysia.worldclockwidget;

public class Clock {

    /**
     * App widget id; ClockList matches on it for update, delete and lookup.
     */
    int mWidgetId;
    String mLocation;
    String mTimezone;
    /**
     * Persisted by ClockList as 1 for true and 0 for false.
     */
    boolean mTimeFormat24;
    /**
     * Date pattern text in the form DateFormatPicker returns, e.g. "dd/MM/yyyy".
     */
    String mDateFormat;
    /**
     * Background as an int code, stored unchanged by ClockList.
     */
    int mBackground;

    public int getWidgetId() {
        return mWidgetId;
    }

    public void setWidgetId(int widgetId) {
        this.mWidgetId = widgetId;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public String getTimezone() {
        return mTimezone;
    }

    public void setTimezone(String timezone) {
        this.mTimezone = timezone;
    }

    public boolean isTimeFormat24() {
        return mTimeFormat24;
    }

    public void setTimeFormat24(boolean timeFormat24) {
        this.mTimeFormat24 = timeFormat24;
    }

    public String getDateFormat() {
        return mDateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.mDateFormat = dateFormat;
    }

    public int getBackground() {
        return mBackground;
    }

    public void setBackground(int background) {
        this.mBackground = background;
    }
}

/*
 * Keeps each saved world-clock widget showing its city's current time; the widget providers start
 * it with startService below Android 8. Every start first books an exact alarm that starts the
 * service again 30 seconds later, then walks the clocks held by ClockList, shifts the current
 * instant by the city's GMT offset minus the device's, formats hour, minute, AM/PM and date, and
 * sends a new RemoteViews to that widget. The providers rebuild the same request code 0
 * PendingIntent to cancel the alarm.
 */
package solrario.malaysia.worldclockwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class UpdateWidget extends Service {
    public UpdateWidget() {
        //Constructor
    }

    @Override
    public IBinder onBind(Intent intent) {return null;}

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {        
        //Schedule alarm to restart this service
        AlarmManager alarmManager = (AlarmManager)getApplicationContext().getSystemService(ALARM_SERVICE);
        // The alarm is booked before any clock is processed, so an exception in the loop below
        // still leaves the next run scheduled.
        Intent intent2 = new Intent(getApplicationContext(), UpdateWidget.class);
        // Same class, request code 0 and flags 0 give an equal PendingIntent on every run, so each
        // new alarm replaces the pending one instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent2, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6 on, setExactAndAllowWhileIdle lets the 30-second alarm fire in Doze,
            // where plain setExact would be deferred; RTC_WAKEUP wakes the device for it.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30 * 1000, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30 * 1000, pendingIntent);
        }

        //Loop through each entry in the ClockList class
        List<Clock> clocks = ClockList.get(getApplicationContext()).getClocks();
        // An empty list skips the loop, yet the alarm above is still set, so the service keeps
        // waking every 30 seconds.
        for (int i=0; i<clocks.size(); i++) {
            ////////////////////////////////////////////////////////////////////////////////////////
            //Get widget info
            Clock clock = clocks.get(i);

            //Get current time (milliseconds) on the device
            long currentTimeInMillis = System.currentTimeMillis();

            //Get the time zone (GMT) from the device in this format: GMT-04:00
            TimeZone timeZone = TimeZone.getDefault();
            int offset = timeZone.getOffset(GregorianCalendar.getInstance(timeZone).getTimeInMillis());
            String hours = String.format("%02d", Math.abs(offset / 3600000));
            // Integer division truncates toward zero and abs strips the sign: offset -16200000 ms
            // gives hours 4 and minutes -270 % 60 = -30, so 30, which yields GMT-04:30.
            String minutes = String.format("%02d", Math.abs((offset / 60000) % 60));
            String device_gmt = "GMT" + (offset >= 0 ? "+" : "-") + hours + ":" + minutes;

            //Convert this in the format +/- and hours & minutes in milliseconds
            String device_gmt_pm = device_gmt.substring(3, 4); //+ OR -
            // Reading the built string back by position puts the device offset in the same
            // sign-plus-magnitude form as the city offset, e.g. GMT-04:30 gives '-' and 4×3600000
            // + 30×60000 = 16200000.
            long device_gmt_milli = (Integer.parseInt(device_gmt.substring(4, 6)) * 60 * 60 * 1000) + (Integer.parseInt(device_gmt.substring(7, 9)) * 60 * 1000);

            //Match GMT on device with the one on the CityList
            String city_gmt_pm = "";
            long city_gmt_milli = 0;
            // The clock's timezone must use the same GMT±HH:MM layout; a shorter string throws
            // StringIndexOutOfBoundsException and non-digit hours or minutes throw
            // NumberFormatException, neither caught here.
            String widget_timezone = clock.getTimezone();
            city_gmt_pm = widget_timezone.substring(3, 4); //+ OR -
            city_gmt_milli = (Integer.parseInt(widget_timezone.substring(4, 6)) * 60 * 60 * 1000) + (Integer.parseInt(widget_timezone.substring(7, 9)) * 60 * 1000);
            
            ////////////////////////////////////////////////////////////////////////////////////////
            //Calculate real time at this destination (stays 0 if the signs are not recognised)
            long cityTimeInMillis = 0;
            // The shift is the city offset minus the device offset, because the Calendar below
            // formats at the device offset. Example: device GMT+08:00 and city GMT-05:00 give now
            // minus 13 hours.
            if(device_gmt_pm.equals("+") && city_gmt_pm.equals("-")) cityTimeInMillis = currentTimeInMillis - (device_gmt_milli + city_gmt_milli);
            if(device_gmt_pm.equals("-") && city_gmt_pm.equals("+")) cityTimeInMillis = currentTimeInMillis + (device_gmt_milli + city_gmt_milli);
            // Same-sign case, traced: device GMT+05:30 (19800000) and city GMT+09:00 (32400000)
            // take the else branch and move now forward 12600000 ms, 3.5 hours.
            if(device_gmt_pm.equals("+") && city_gmt_pm.equals("+")) {
                if(device_gmt_milli > city_gmt_milli) cityTimeInMillis = currentTimeInMillis - (device_gmt_milli - city_gmt_milli);
                else cityTimeInMillis = currentTimeInMillis + (city_gmt_milli - device_gmt_milli);
            }
            // With both signs minus, a larger device magnitude means the city is ahead: device
            // GMT-03:00 and city GMT-01:00 give now plus 7200000 ms, 2 hours.
            if(device_gmt_pm.equals("-") && city_gmt_pm.equals("-")) {
                if(device_gmt_milli > city_gmt_milli) cityTimeInMillis = currentTimeInMillis + (device_gmt_milli - city_gmt_milli);
                else cityTimeInMillis = currentTimeInMillis - (city_gmt_milli - device_gmt_milli);
            }
            
            ////////////////////////////////////////////////////////////////////////////////////////
            //Prepare Display Strings
            boolean isTimeFormat24 = clock.isTimeFormat24();
            // Calendar and SimpleDateFormat both use the device's offset of now, fixed, so the
            // shifted instant yields the city's hour, minute and date even across a DST change.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(device_gmt));
            calendar.setTimeInMillis(cityTimeInMillis);
            // The pattern comes from the clock and is applied with the default locale; an invalid
            // pattern makes this constructor throw IllegalArgumentException.
            SimpleDateFormat dateFormat = new SimpleDateFormat(clock.getDateFormat());
            // Giving the formatter the calendar's fixed zone makes the date come from the same
            // offset as the hour and minute read below.
            dateFormat.setTimeZone(calendar.getTimeZone());
            String date = dateFormat.format(calendar.getTime());
            // Stays empty in 24-hour mode, which blanks the AM/PM view when the strings are set.
            String ampm = "";
            int hourNow = calendar.get(Calendar.HOUR_OF_DAY);
            int minuteNow = calendar.get(Calendar.MINUTE);

            String hourDisplay = ""+hourNow;
            String minuteDisplay = ""+minuteNow;
            if(hourNow<10) hourDisplay = "0"+hourNow;
            if(minuteNow<10) minuteDisplay = "0"+minuteNow;
            //12H format
            if(!isTimeFormat24) {
                // 12-hour mapping, traced: 0 → 12 AM, 9 → 09 AM, 12 → 12 PM, 15 → 03 PM, 23 → 11
                // PM; 12 needs its own case because neither branch below matches it.
                if(hourNow==12) {
                    hourDisplay = "12";
                    ampm = "PM";
                }
                if(hourNow>12) {
                    hourNow = hourNow - 12;
                    hourDisplay  = ""+hourNow;
                    if(hourNow<10) hourDisplay = "0"+hourNow;
                    ampm = "PM";
                }
                else if (hourNow<12) {
                    hourDisplay  = ""+hourNow;
                    if(hourNow<10) hourDisplay = "0"+hourNow;
                    if(hourNow == 0) hourDisplay = "12";
                    ampm = "AM";
                }
            }

            ////////////////////////////////////////////////////////////////////////////////////////
            //Select widget view
            int layout = 0;
            // The background code picks the layout: 1–6 the widget_s set, 51–56 widget_m, 101–106
            // widget_l; any other code leaves layout at 0.
            switch (clock.getBackground()) {
                case 1: layout = R.layout.widget_s_01; break;
                case 2: layout = R.layout.widget_s_02; break;
                case 3: layout = R.layout.widget_s_03; break;
                case 4: layout = R.layout.widget_s_04; break;
                case 5: layout = R.layout.widget_s_05; break;
                case 6: layout = R.layout.widget_s_06; break;
                case 51: layout = R.layout.widget_m_01; break;
                case 52: layout = R.layout.widget_m_02; break;
                case 53: layout = R.layout.widget_m_03; break;
                case 54: layout = R.layout.widget_m_04; break;
                case 55: layout = R.layout.widget_m_05; break;
                case 56: layout = R.layout.widget_m_06; break;
                case 101: layout = R.layout.widget_l_01; break;
                case 102: layout = R.layout.widget_l_02; break;
                case 103: layout = R.layout.widget_l_03; break;
                case 104: layout = R.layout.widget_l_04; break;
                case 105: layout = R.layout.widget_l_05; break;
                case 106: layout = R.layout.widget_l_06; break;
            }
            
            ////////////////////////////////////////////////////////////////////////////////////////
            //Display widget
            AppWidgetManager awm = AppWidgetManager.getInstance(getApplicationContext());
            RemoteViews views = new RemoteViews(getPackageName(), layout);
            
            //Add onClick listener to widget based on size
            views.setTextViewText(R.id.location, clock.getLocation());
            int size = clock.getBackground();
            PendingIntent pi = null;
            // The click target is chosen by range, wider than the layout codes above: 1–12 open
            // WidgetConfigS2, 51–62 WidgetConfigM2, and every other value, 101–106 included,
            // WidgetConfigL2.
            if (size == 1|| size == 2|| size == 3|| size == 4|| size == 5|| size == 6|| size == 7|| size == 8|| size == 9||
                    size == 10|| size == 11|| size == 12) {
                Intent configIntent = new Intent(getApplicationContext(), WidgetConfigS2.class);
                configIntent.putExtra("widgetid",clock.getWidgetId());
                // The widget id as request code gives each widget its own PendingIntent; the
                // intents differ only in the widgetid extra, which PendingIntent matching ignores,
                // so a shared code would reuse the first widget's id.
                pi = PendingIntent.getActivity(getApplicationContext(), clock.getWidgetId(), configIntent, 0);
            } else {
                if (size == 51|| size == 52|| size == 53|| size == 54|| size == 55|| size == 56|| size == 57|| size == 58|| size == 59||
                        size == 60|| size == 61|| size == 62) {
                    Intent configIntent = new Intent(getApplicationContext(), WidgetConfigM2.class);
                    configIntent.putExtra("widgetid",clock.getWidgetId());
                    pi = PendingIntent.getActivity(getApplicationContext(), clock.getWidgetId(), configIntent, 0);
                } else {
                    Intent configIntent = new Intent(getApplicationContext(), WidgetConfigL2.class);
                    configIntent.putExtra("widgetid",clock.getWidgetId());
                    pi = PendingIntent.getActivity(getApplicationContext(), clock.getWidgetId(), configIntent, 0);
                }
            }
            views.setOnClickPendingIntent(R.id.location, pi);
            
            //Display strings
            views.setTextViewText(R.id.hour, hourDisplay);
            views.setTextViewText(R.id.minute, minuteDisplay);
            views.setTextViewText(R.id.ampm, ampm);
            views.setTextViewText(R.id.date, date);
            
            //Update the widget with the use of AppWidgetManager
            awm.updateAppWidget(clock.getWidgetId(), views);

        }
        
        return super.onStartCommand(intent, flags, startId);
    }

}

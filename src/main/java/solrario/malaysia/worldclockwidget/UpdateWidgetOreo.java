/*
 * Keeps each saved world-clock widget showing its city's time on Android 8 and later, where the
 * widget providers start it with startForegroundService. onCreate therefore makes it a foreground
 * service with an ongoing notification on its own low-importance channel before any start request
 * is handled. Each onStartCommand then books an exact alarm that restarts the service 30 seconds
 * later under request code 1, and redraws every clock in ClockList from the current instant
 * shifted by the city's GMT offset minus the device's. The providers rebuild that request code to
 * cancel the alarm when the last widget goes.
 */
package solrario.malaysia.worldclockwidget;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class UpdateWidgetOreo extends Service {
    public UpdateWidgetOreo() {
        //Constructor
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        final NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // The channel id stays empty below Android 8, where NotificationCompat ignores it.
        String NOTIFICATION_CHANNEL_ID = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NOTIFICATION_CHANNEL_ID = createNotificationChannel(notificationManager);
        }
        final int NOTIFICATION_ID = 37423872;
        // Ongoing keeps the user from swiping it away while the service runs; the priority only
        // counts below Android 8, since from Android 8 on the channel's importance governs.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("World Clock Widget")
                .setContentText("DO NOT REMOVE THIS")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_SERVICE);
        
        // A service started with startForegroundService must call this promptly or the system ends
        // the app; onCreate runs before the first onStartCommand, so this is met before any clock
        // work.
        startForeground(NOTIFICATION_ID, notification.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Registers the channel the foreground notification uses and returns its id for the builder.
     * It is constructed at IMPORTANCE_HIGH but lowered to IMPORTANCE_LOW before registration, so
     * it is created low. Registering an id that already exists does not add a second channel, so
     * calling this on each onCreate leaves one channel.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager notificationManager){
        String channelId = "solrario.malaysia.worldclockwidget.channelid";
        String channelName = "solrario.malaysia.worldclockwidget.channelname";
        NotificationChannel notificationChannel = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(notificationChannel);
        return channelId;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        //Schedule alarm to restart this service
        AlarmManager alarmManager = (AlarmManager)getApplicationContext().getSystemService(ALARM_SERVICE);
        Intent intent2 = new Intent(getApplicationContext(), UpdateWidgetOreo.class);
        // Request code 1 keeps this alarm apart from UpdateWidget's code 0; the providers cancel
        // it by rebuilding this exact PendingIntent, so class, code and flags must stay in step
        // with theirs.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, intent2, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30 * 1000, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30 * 1000, pendingIntent);
        }
        
        //Loop through each entry in the ClockList class
        List<Clock> clocks = ClockList.get(getApplicationContext()).getClocks();
        // With no clocks the loop is skipped, but the alarm above is already set, so the service
        // keeps restarting every 30 seconds until a provider cancels it.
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
            // Integer division truncates toward zero and abs drops the sign: offset 19800000 ms
            // gives 19800000 / 3600000 = 5 hours and 330 % 60 = 30 minutes, so GMT+05:30.
            String minutes = String.format("%02d", Math.abs((offset / 60000) % 60));
            String device_gmt = "GMT" + (offset >= 0 ? "+" : "-") + hours + ":" + minutes;

            //Convert this in the format +/- and hours & minutes in milliseconds
            String device_gmt_pm = device_gmt.substring(3, 4); //+ OR -
            // Parsing the built string back by position gives the device offset in the same
            // sign-plus-magnitude form as the city's: GMT+05:30 becomes '+' and 5×3600000 +
            // 30×60000 = 19800000.
            long device_gmt_milli = (Integer.parseInt(device_gmt.substring(4, 6)) * 60 * 60 * 1000) + (Integer.parseInt(device_gmt.substring(7, 9)) * 60 * 1000);

            //Match GMT on device with the one on the CityList
            String city_gmt_pm = "";
            long city_gmt_milli = 0;
            // The clock's timezone must follow the same GMT±HH:MM layout; a shorter string throws
            // StringIndexOutOfBoundsException and non-digits throw NumberFormatException, neither
            // caught in this method.
            String widget_timezone = clock.getTimezone();
            city_gmt_pm = widget_timezone.substring(3, 4); //+ OR -
            city_gmt_milli = (Integer.parseInt(widget_timezone.substring(4, 6)) * 60 * 60 * 1000) + (Integer.parseInt(widget_timezone.substring(7, 9)) * 60 * 1000);

            ////////////////////////////////////////////////////////////////////////////////////////
            //Calculate real time at this destination (stays 0 if the signs are not recognised)
            long cityTimeInMillis = 0;
            // The shift is the city offset minus the device offset, since formatting below uses
            // the device offset. Example: device GMT+08:00 and city GMT-05:00 give now minus 13
            // hours.
            if(device_gmt_pm.equals("+") && city_gmt_pm.equals("-")) cityTimeInMillis = currentTimeInMillis - (device_gmt_milli + city_gmt_milli);
            if(device_gmt_pm.equals("-") && city_gmt_pm.equals("+")) cityTimeInMillis = currentTimeInMillis + (device_gmt_milli + city_gmt_milli);
            // Both plus, traced: device GMT+09:00 (32400000) and city GMT+05:30 (19800000) take
            // the first branch and move now back 12600000 ms, 3.5 hours.
            if(device_gmt_pm.equals("+") && city_gmt_pm.equals("+")) {
                if(device_gmt_milli > city_gmt_milli) cityTimeInMillis = currentTimeInMillis - (device_gmt_milli - city_gmt_milli);
                else cityTimeInMillis = currentTimeInMillis + (city_gmt_milli - device_gmt_milli);
            }
            // Both minus: a larger device magnitude puts the city ahead, so device GMT-05:00 and
            // city GMT-02:00 give now plus 10800000 ms, 3 hours.
            if(device_gmt_pm.equals("-") && city_gmt_pm.equals("-")) {
                if(device_gmt_milli > city_gmt_milli) cityTimeInMillis = currentTimeInMillis + (device_gmt_milli - city_gmt_milli);
                else cityTimeInMillis = currentTimeInMillis - (city_gmt_milli - device_gmt_milli);
            }

            ////////////////////////////////////////////////////////////////////////////////////////
            //Prepare Display Strings
            boolean isTimeFormat24 = clock.isTimeFormat24();
            // A Calendar fixed at the device's offset of now turns the shifted instant into the
            // city's hour and date, even across a DST change.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(device_gmt));
            calendar.setTimeInMillis(cityTimeInMillis);
            // The pattern comes from the clock and is applied with the default locale; an invalid
            // one makes this constructor throw IllegalArgumentException.
            SimpleDateFormat dateFormat = new SimpleDateFormat(clock.getDateFormat());
            // The formatter shares the calendar's fixed zone, so the date and the hour and minute
            // below all come from one offset.
            dateFormat.setTimeZone(calendar.getTimeZone());
            String date = dateFormat.format(calendar.getTime());
            String ampm = "";
            int hourNow = calendar.get(Calendar.HOUR_OF_DAY);
            int minuteNow = calendar.get(Calendar.MINUTE);

            String hourDisplay = ""+hourNow;
            String minuteDisplay = ""+minuteNow;
            if(hourNow<10) hourDisplay = "0"+hourNow;
            if(minuteNow<10) minuteDisplay = "0"+minuteNow;
            //12H format
            if(!isTimeFormat24) {
                // 12-hour mapping, traced: 0 → 12 AM, 11 → 11 AM, 12 → 12 PM, 13 → 01 PM, 22 → 10
                // PM; 12 gets its own case since neither branch below catches it. In 24-hour mode
                // ampm stays empty and blanks that view.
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
            // Background codes 1–6 pick the widget_s layouts, 51–56 widget_m and 101–106 widget_l;
            // any other code leaves layout at 0.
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
            // The click target goes by wider ranges than the layouts: 1–12 open WidgetConfigS2,
            // 51–62 WidgetConfigM2, and every other value, 101–106 included, WidgetConfigL2.
            if (size == 1|| size == 2|| size == 3|| size == 4|| size == 5|| size == 6|| size == 7|| size == 8|| size == 9||
                    size == 10|| size == 11|| size == 12) {
                Intent configIntent = new Intent(getApplicationContext(), WidgetConfigS2.class);
                configIntent.putExtra("widgetid",clock.getWidgetId());
                // Each widget gets its own PendingIntent through its id as request code; the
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

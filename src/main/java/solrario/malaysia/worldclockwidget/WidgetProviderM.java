/*
 * Provider that starts the clock updater on every widget update, UpdateWidgetOreo in the
 * foreground from Android 8 on and UpdateWidget before that, and on deletion removes each widget's
 * ClockList entry, also stopping the updater and its alarm once the last one goes.
 */
package solrario.malaysia.worldclockwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class WidgetProviderM extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The update ids are ignored because the started service redraws every clock ClockList
        // holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context.getApplicationContext(), UpdateWidgetOreo.class));
        } else {
            context.startService(new Intent(context.getApplicationContext(), UpdateWidget.class));
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        //Remove ClockList entry for this widgetId
        ClockList clockList = ClockList.get(context.getApplicationContext());
        // Checking the size before deleteClock makes 1 mean this is the last entry; with three
        // clocks deleted at once, only the third pass sees 1 and shuts the updater down.
        for (int i=0; i<appWidgetIds.length; i++) {
            int widgetId = appWidgetIds[i];

            //Remove this service because it is no longer in use
            if(clockList.getClocks().size() == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AlarmManager alarmManager = (AlarmManager)
                            context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetOreo.class);
                    final int REQUEST_CODE = 1;
                    // Request code 1, this class and flags 0 rebuild the exact PendingIntent
                    // UpdateWidgetOreo sets, which AlarmManager.cancel needs to find the alarm.
                    PendingIntent pendingIntent = PendingIntent.getService(context.
                            getApplicationContext(), REQUEST_CODE, intent, 0);
                    alarmManager.cancel(pendingIntent);
                    context.stopService(intent);
                } else {
                    AlarmManager alarmManager = (AlarmManager)
                            context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(context.getApplicationContext(), UpdateWidget.class);
                    final int REQUEST_CODE = 0;
                    // Code 0 mirrors the alarm UpdateWidget sets for itself.
                    PendingIntent pendingIntent = PendingIntent.getService(context.
                            getApplicationContext(), REQUEST_CODE, intent, 0);
                    alarmManager.cancel(pendingIntent);
                    context.stopService(intent);
                }
            }

            //Remove ClockList entry
            clockList.deleteClock(widgetId);
        }
        super.onDeleted(context, appWidgetIds);
    }

}

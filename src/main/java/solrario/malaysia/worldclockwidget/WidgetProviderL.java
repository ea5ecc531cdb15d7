/*
 * Widget provider that hands all drawing to the updater service and, on deletion, removes each
 * widget's ClockList entry, stopping the service and its 30-second alarm once the last clock goes.
 */
package solrario.malaysia.worldclockwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class WidgetProviderL extends AppWidgetProvider {

    /**
     * This method is called to update the widgets
     * On Android 8 and above, use startForegroundService method
     * On previous Android version, use startService
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // No widget ids are passed on: the service redraws every clock in ClockList, so one start
        // covers all widgets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context.getApplicationContext(), UpdateWidgetOreo.class));
        } else {
            context.startService(new Intent(context.getApplicationContext(), UpdateWidget.class));
        }
    }

    //Remove ClockList entry and remove the update service
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        //Remove ClockList entry for this widgetId
        ClockList clockList = ClockList.get(context.getApplicationContext());
        // The size is checked before deleteClock, so 1 means the entry about to go is the last.
        // Traced with two clocks deleted together: the first pass sees 2 and only deletes, the
        // second sees 1, cancels the alarm, stops the service, then deletes.
        for (int i=0; i<appWidgetIds.length; i++) {
            int widgetId = appWidgetIds[i];

            //Remove this service because it is no longer in use
            if(clockList.getClocks().size() == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AlarmManager alarmManager = (AlarmManager)
                            context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetOreo.class);
                    final int REQUEST_CODE = 1;
                    // This must equal the PendingIntent UpdateWidgetOreo schedules (same class,
                    // request code 1, flags 0), or cancel matches nothing and the alarm keeps
                    // restarting the service.
                    PendingIntent pendingIntent = PendingIntent.getService(context.
                            getApplicationContext(), REQUEST_CODE, intent, 0);
                    // Cancelling before stopService keeps a pending alarm from starting the
                    // service again right after it stops.
                    alarmManager.cancel(pendingIntent);
                    context.stopService(intent);
                } else {
                    AlarmManager alarmManager = (AlarmManager)
                            context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(context.getApplicationContext(), UpdateWidget.class);
                    final int REQUEST_CODE = 0;
                    // Request code 0 matches the alarm UpdateWidget sets for itself.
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

/*
 * Runs whole widget flows against Robolectric's widget host, alarm manager and service shadows:
 * placing and configuring each size, reopening settings from the drawn place name, redrawing from
 * each update service, deleting widgets, and backing out of pickers. Started services do not run
 * by themselves here, so each test calls runStartedServices or builds the service before it reads
 * the drawn views. Every expected time comes from NOW, 03:20 UTC, moved to the clock's offset
 * while the device sits at GMT+08:00.
 */
package solrario.malaysia.worldclockwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

public class WidgetJobsTest extends WidgetTestBase {

    @Test
    public void placeConfigureAndSaveEachSize() throws Exception {
        Class<?>[] providers = {WidgetProviderS.class, WidgetProviderM.class, WidgetProviderL.class};
        // Expected hour text sizes for small, medium and large, compared within 0.5.
        float[] timeSizes = {26, 44, 64};
        for (int size = 0; size < 3; size++) {
            WidgetConfigS2 screen = place(providers[size]);
            int id = screen.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            // Drains what placing started, so the check after save sees only the services that
            // save itself starts.
            runStartedServices();
            pick(screen, R.id.config_location, picker -> tapRow(picker, KATHMANDU));
            pick(screen, R.id.config_date_format, click(R.id.date_format_5));
            pick(screen, R.id.config_background, click(R.id.bgabstract));
            screen.findViewById(R.id.config_save).performClick();

            // Abstract is code 2 plus the size's offset, giving 2, 52 and 102.
            assertEquals(2 + 50 * size, ClockList.get(app).getClock(id).getBackground());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
            assertTrue(screen.isFinishing());
            // save's onUpdate call must have started at least one service, and running it redraws
            // the widget.
            assertNotNull(runStartedServices());
            // 03:20 GMT is 09:05 in Kathmandu (GMT+05:45), shown on a device at GMT+08:00.
            assertEquals("Kathmandu 09:05 AM Dec 15,2026", shown(id));
            View drawn = shadowOf(widgets).getViewFor(id);
            // The background color proves the offset code chose the Abstract layout for this size.
            assertEquals(app.getResources().getColor(R.color.bg_abstract),
                    ((ColorDrawable) drawn.getBackground()).getColor());
            // The hour text size checks that the medium and large codes reach their own larger
            // layouts.
            assertEquals(timeSizes[size], ((TextView) drawn.findViewById(R.id.hour)).getTextSize(), 0.5);
        }
    }

    @Test
    public void tappingThePlaceNameReopensAndChangesTheSettings() throws Exception {
        int id = shadowOf(widgets).createWidget(WidgetProviderM.class, R.layout.widget_m_01);
        // 53 is Rose (3) on a medium widget. The screen must name it, and saving must keep the
        // number unchanged.
        ClockList.get(app).addClock(clock(id, "Tokyo", "GMT+09:00", false, "dd/MM/yyyy", 53));
        runStartedServices();

        // Clicking the drawn place name must open the medium settings screen, carrying the id as
        // "widgetid".
        shadowOf(widgets).getViewFor(id).findViewById(R.id.location).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetConfigM2.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getIntExtra("widgetid", 0));
        // The reopened screen is built from the exact intent the widget's click sent.
        WidgetConfigS2 screen = Robolectric.buildActivity(WidgetConfigM2.class, opened).setup().get();
        assertEquals("Location: Tokyo (GMT+09:00)", text(screen, R.id.config_location));
        assertEquals("Date format: dd/MM/yyyy", text(screen, R.id.config_date_format));
        assertEquals("Background: Rose", text(screen, R.id.config_background));
        CheckBox timeFormat24 = screen.findViewById(R.id.config_time_format_24);
        assertFalse(timeFormat24.isChecked());

        timeFormat24.performClick();
        // Row 213 is Chatham Island: 03:20 UTC plus its 12:45 offset gives 16:05.
        pick(screen, R.id.config_location, picker -> tapRow(picker, 213));
        screen.findViewById(R.id.config_save).performClick();
        runStartedServices();

        Clock saved = ClockList.get(app).getClock(id);
        assertEquals("Chatham Island", saved.getLocation());
        assertTrue(saved.isTimeFormat24());
        assertEquals(53, saved.getBackground());
        // Saving an existing clock updates it, so a second row would mean it was added again.
        assertEquals(1, ClockList.get(app).getClocks().size());
        assertEquals("Chatham Island 16:05  15/12/2026", shown(id));
    }

    @Test
    public void onUpdateStartsTheForegroundServiceThatRedrawsAndRearms() throws Exception {
        int id = shadowOf(widgets).createWidget(WidgetProviderL.class, R.layout.widget_l_01);
        ClockList.get(app).addClock(clock(id, "Honolulu", "GMT-10:00", false, "yyyy/MM/dd", 101));
        // createWidget runs the provider's onUpdate, which must have queued UpdateWidgetOreo.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateWidgetOreo.class.getName(), started.getComponent().getClassName());

        Service service = Robolectric.buildService(UpdateWidgetOreo.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The foreground notification's channel must be low importance.
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                notifications.getNotificationChannel(notification.getChannelId()).getImportance());
        // Honolulu is GMT-10:00, so 03:20 UTC is drawn as 05:20 PM on the day before.
        assertRedrawnAndRearmed(id, "Honolulu 05:20 PM 2026/12/14", UpdateWidgetOreo.class);
    }

    @Test
    public void updateWidgetStartedDirectlyRedrawsAndRearms() throws Exception {
        int id = shadowOf(widgets).createWidget(WidgetProviderS.class, R.layout.widget_s_01);
        ClockList.get(app).addClock(clock(id, "Kabul", "GMT+04:30", true, "dd MMM yyyy", 4));
        Robolectric.buildService(UpdateWidget.class).create().startCommand(0, 1);
        // Kabul's 04:30 offset turns 03:20 UTC into 07:50, drawn in 24-hour form.
        assertRedrawnAndRearmed(id, "Kabul 07:50  15 Dec 2026", UpdateWidget.class);
    }

    private void assertRedrawnAndRearmed(int id, String shown, Class<?> service) {
        assertEquals(shown, shown(id));
        // There must be exactly one alarm, set 30000 ms after NOW, whose pending intent restarts
        // the service that just ran.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        assertEquals(1, alarms().size());
        assertEquals(java.time.Instant.parse(NOW).toEpochMilli() + 30000, alarm.getTriggerAtMs());
        assertEquals(service.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void removingWidgetsDeletesTheirRowsAndTheLastStopsTheService() throws Exception {
        int first = shadowOf(widgets).createWidget(WidgetProviderS.class, R.layout.widget_s_01);
        int second = shadowOf(widgets).createWidget(WidgetProviderM.class, R.layout.widget_m_01);
        ClockList.get(app).addClock(clock(first, "Lima", "GMT-05:00", false, "dd/MM/yyyy", 1));
        ClockList.get(app).addClock(clock(second, "Rome", "GMT+01:00", false, "dd/MM/yyyy", 51));
        runStartedServices();

        // Deleting one of two widgets removes only its row and must leave the alarm and the
        // service in place.
        delete(new WidgetProviderS(), first);
        assertNull(ClockList.get(app).getClock(first));
        assertNotNull(ClockList.get(app).getClock(second));
        assertEquals(1, alarms().size());
        // Null means no stop request was sent.
        assertNull(shadowOf(app).getNextStoppedService());

        // Deleting the last widget must cancel the alarm and stop UpdateWidgetOreo.
        delete(new WidgetProviderM(), second);
        assertTrue(ClockList.get(app).getClocks().isEmpty());
        assertTrue(alarms().isEmpty());
        assertEquals(UpdateWidgetOreo.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Sends the host's deleted broadcast through onReceive, as the system would, rather than
     * calling onDeleted directly.
     */
    private void delete(android.appwidget.AppWidgetProvider provider, int id) {
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
    }

    @Test
    public void savingWithoutALocationKeepsTheScreenAndACancelledPickerChangesNothing() throws Exception {
        WidgetConfigS2 screen = place(WidgetProviderS.class);
        screen.findViewById(R.id.config_save).performClick();
        assertEquals("Pick a location first", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(ClockList.get(app).getClocks().isEmpty());

        // Back in each picker returns RESULT_CANCELED, so the defaults dd/MM/yyyy and Galaxy must
        // still be shown.
        pick(screen, R.id.config_date_format, click(R.id.back));
        pick(screen, R.id.config_background, click(R.id.back));
        assertEquals("Date format: dd/MM/yyyy", text(screen, R.id.config_date_format));
        assertEquals("Background: Galaxy", text(screen, R.id.config_background));
        // Nothing was saved, so the host would still see a cancelled result and drop the widget.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}

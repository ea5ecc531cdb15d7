/*
 * Shared setup that does what the home screen host and the system would do. Before each test it
 * fixes the current time and the default zone. After each test it closes the database and clears
 * ClockList's instance, so the next test starts with an empty table. place reads the provider's
 * widget info XML for its initial layout and configure screen, and pick and runStartedServices run
 * the activities and services the code under test only asks to start. shown and alarms read back
 * what was drawn and scheduled.
 */
package solrario.malaysia.worldclockwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Instant;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Consumer;

/** Shared setup: a fresh ClockList, a fixed clock and device zone, and what the host does. */
@RunWith(RobolectricTestRunner.class)
public abstract class WidgetTestBase {

    /**
     * Every expected drawn time is this instant moved to the clock's offset.
     */
    static final String NOW = "2026-12-15T03:20:00Z";
    /**
     * Kathmandu's row index in LocationPicker's list.
     */
    static final int KATHMANDU = 172;

    final Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
    final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    /**
     * Kept so dropClockList can restore the JVM-wide default zone that setNow changes.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @Before
    public void fixNow() {
        setNow(NOW, "GMT+08:00");
    }

    @After
    public void dropClockList() throws Exception {
        // ClockList keeps its instance, and so this test's database, in a static field.
        Field instance = ClockList.class.getDeclaredField("sClockList");
        Field database = ClockList.class.getDeclaredField("mDatabase");
        instance.setAccessible(true);
        database.setAccessible(true);
        // There is nothing to close if the test never called ClockList.get.
        if (instance.get(null) != null) {
            ((SQLiteDatabase) database.get(instance.get(null))).close();
        }
        // Clearing the static keeps the next test from reusing this closed database.
        instance.set(null, null);
        TimeZone.setDefault(deviceZone);
    }

    static void setNow(String instant, String zone) {
        // Sets both the wall clock the services read and the default zone; the zone stays until
        // dropClockList restores it.
        SystemClock.setCurrentTimeMillis(Instant.parse(instant).toEpochMilli());
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
    }

    static Clock clock(int id, String location, String timezone, boolean h24, String dateFormat, int background) {
        Clock c = new Clock();
        c.setWidgetId(id);
        c.setLocation(location);
        c.setTimezone(timezone);
        c.setTimeFormat24(h24);
        c.setDateFormat(dateFormat);
        c.setBackground(background);
        return c;
    }

    /** Places a widget as the home screen does: initial layout, onUpdate, its configure screen. */
    WidgetConfigS2 place(Class<?> provider) throws Exception {
        ActivityInfo receiver = app.getPackageManager()
                .getReceiverInfo(new ComponentName(app, provider), PackageManager.GET_META_DATA);
        XmlResourceParser xml = app.getResources()
                .getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        // Skips to the first start tag, the provider element whose attributes hold initialLayout
        // and configure.
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        String android = "http://schemas.android.com/apk/res/android";
        @SuppressWarnings("unchecked")
        int id = shadowOf(widgets).createWidget((Class) provider, xml.getAttributeResourceValue(android, "initialLayout", 0));
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClassName(app, xml.getAttributeValue(android, "configure"))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // Every size's configure attribute names WidgetConfigS2 or a subclass, so the cast holds
        // for all three.
        return (WidgetConfigS2) Robolectric.buildActivity(
                Class.forName(configure.getComponent().getClassName()).asSubclass(Activity.class), configure).setup().get();
    }

    /** Runs every service started since the last call, as the system would; returns the last. */
    Service runStartedServices() throws Exception {
        Service last = null;
        // Pulls until the queue is empty, so a service started while another runs is run too; null
        // is returned when nothing was started.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            last = Robolectric.buildService(Class.forName(i.getComponent().getClassName())
                    .asSubclass(Service.class), i).create().startCommand(0, 1).get();
        }
        return last;
    }

    /** Taps viewId on screen, lets tap act on the picker it opens, and hands back its result. */
    static void pick(Activity screen, int viewId, Consumer<Activity> tap) throws Exception {
        screen.findViewById(viewId).performClick();
        // The picker is built from the very intent the screen sent. Its result goes back with that
        // same request, so the screen's onActivityResult gets the matching request code.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(
                Class.forName(request.getComponent().getClassName())
                        .asSubclass(Activity.class), request).setup().get();
        tap.accept(picker);
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static Consumer<Activity> click(int id) {
        return picker -> picker.findViewById(id).performClick();
    }

    /** Scrolls LocationPicker's list to row and taps it. */
    static void tapRow(Activity picker, int row) {
        RecyclerView list = picker.findViewById(R.id.location_list);
        list.scrollToPosition(row);
        // RecyclerView binds rows only during layout, so a fixed 480 by 800 measure and layout run
        // before the holder lookup; the earlier scroll puts the row inside that window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The widget as drawn: location, hour:minute ampm, date. */
    String shown(int widgetId) {
        View v = shadowOf(widgets).getViewFor(widgetId);
        return text(v, R.id.location) + " " + text(v, R.id.hour) + ":" + text(v, R.id.minute)
                + " " + text(v, R.id.ampm) + " " + text(v, R.id.date);
    }

    List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }
}

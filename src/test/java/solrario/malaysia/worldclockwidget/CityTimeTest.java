/*
 * Checks the drawn time and date against java.time's own formatting of the same instant at the
 * city's fixed offset, so the expected text does not come from the widget's code. drawnAt sets the
 * host clock and device zone, places one small widget holding a "City" clock, runs UpdateWidget
 * once and reads back what was drawn. The device zone is varied on purpose: the drawn time must
 * depend only on the city's offset.
 */
package solrario.malaysia.worldclockwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class CityTimeTest extends WidgetTestBase {

    /**
     * Each call adds another widget and clock without removing earlier ones, and shown reads only
     * the new id.
     */
    private String drawnAt(String now, String deviceZone, String city, boolean h24) {
        setNow(now, deviceZone);
        int id = shadowOf(widgets).createWidget(WidgetProviderS.class, R.layout.widget_s_01);
        ClockList.get(app).addClock(clock(id, "City", city, h24, "dd/MM/yyyy", 1));
        Robolectric.buildService(UpdateWidget.class).create().startCommand(0, 1);
        return shown(id);
    }

    @Test
    public void cityTimeIsTheCityOffsetWhateverTheDeviceZone() {
        String[][] cases = {
                {"GMT+08:00", "GMT-05:00"},  // device east, city west
                {"GMT+09:00", "GMT+05:45"},  // both east, device further east
                {"GMT+03:30", "GMT+12:45"},  // both east, city further east, half-hour device
                {"GMT-03:30", "GMT-10:00"},  // both west, city further west, half-hour device
                {"GMT-10:00", "GMT-03:30"},  // both west, device further west
                {"GMT-05:00", "GMT+05:30"},  // device west, city east
                {"GMT+00:00", "GMT+00:00"},
        };
        // The second instant is late in the UTC day, so eastern cities are drawn on the next day,
        // while the first moves western cities to the day before.
        for (String now : new String[]{NOW, "2026-12-15T20:40:00Z"}) {  // the city's date rolls back, then on
            for (String[] c : cases) {
                // substring(3) drops the "GMT" prefix, leaving for example "-05:00" for
                // ZoneOffset.of.
                String expected = "City " + Instant.parse(now).atOffset(ZoneOffset.of(c[1].substring(3)))
                        .format(DateTimeFormatter.ofPattern("HH:mm  dd/MM/yyyy"));
                assertEquals(c[0] + " " + c[1], expected, drawnAt(now, c[0], c[1], true));
            }
        }
    }

    @Test
    public void bothServicesKeepTheDeviceOffsetOfNowAcrossItsClockChange() {
        // 01:00 in New York, an hour before its clocks go forward: the city's 15:00 is after the change.
        assertEquals("City 15:00  14/03/2027", drawnAt("2027-03-14T06:00:00Z", "America/New_York", "GMT+09:00", true));
        // Runs the other service on the same stored clock; it must draw the same 15:00, computed
        // from the same instant.
        Robolectric.buildService(UpdateWidgetOreo.class).create().startCommand(0, 1);
        assertEquals("City 15:00  14/03/2027", shown(ClockList.get(app).getClocks().get(0).getWidgetId()));
    }

    @Test
    public void twelveHourClockShowsTwelveForMidnightAndNoonAndNoAmPmIn24Hours() {
        // The host's clock only moves forward, so the times run in order.
        assertEquals("City 12:07 AM 16/12/2026", drawnAt("2026-12-16T00:07:00Z", "GMT+00:00", "GMT+00:00", false));
        assertEquals("City 09:05 AM 16/12/2026", drawnAt("2026-12-16T09:05:00Z", "GMT+00:00", "GMT+00:00", false));
        assertEquals("City 12:30 PM 16/12/2026", drawnAt("2026-12-16T12:30:00Z", "GMT+00:00", "GMT+00:00", false));
        assertEquals("City 03:05 PM 16/12/2026", drawnAt("2026-12-16T15:05:00Z", "GMT+00:00", "GMT+00:00", false));
        // The 24-hour cases come last because they use later instants, and the host clock must
        // only move forward.
        assertEquals("City 00:07  17/12/2026", drawnAt("2026-12-17T00:07:00Z", "GMT+00:00", "GMT+00:00", true));
        assertEquals("City 15:05  17/12/2026", drawnAt("2026-12-17T15:05:00Z", "GMT+00:00", "GMT+00:00", true));
    }
}

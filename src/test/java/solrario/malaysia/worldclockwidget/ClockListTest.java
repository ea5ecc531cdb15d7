/*
 * Exercises ClockList through its public calls on the fresh database each test gets. An update
 * replaces every field of the row with the same widget id rather than adding a row, deleting
 * removes only that row, and an empty table gives null and an empty list.
 */
package solrario.malaysia.worldclockwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClockListTest extends WidgetTestBase {

    @Test
    public void addGetUpdateAndDeleteClocks() {
        ClockList clocks = ClockList.get(app);
        clocks.addClock(clock(7, "Lima", "GMT-05:00", false, "dd/MM/yyyy", 1));
        clocks.addClock(clock(8, "Rome", "GMT+01:00", true, "yyyy MMM dd", 52));
        // Uses the same widget id 7 as the first add, so the count must stay at 2.
        clocks.updateClock(clock(7, "Apia", "GMT+14:00", true, "MM/dd/yyyy", 103));

        Clock saved = clocks.getClock(7);
        assertEquals("Apia GMT+14:00 true MM/dd/yyyy 103", saved.getLocation() + " " + saved.getTimezone() + " "
                + saved.isTimeFormat24() + " " + saved.getDateFormat() + " " + saved.getBackground());
        assertEquals(2, clocks.getClocks().size());

        clocks.deleteClock(7);
        assertNull(clocks.getClock(7));
        // After deleting 7, the only row left is widget 8.
        assertEquals(8, clocks.getClocks().get(0).getWidgetId());
        assertEquals(1, clocks.getClocks().size());
    }

    @Test
    public void absentClockIsNullAndAnEmptyTableGivesNoClocks() {
        assertNull(ClockList.get(app).getClock(99));
        assertTrue(ClockList.get(app).getClocks().isEmpty());
    }
}

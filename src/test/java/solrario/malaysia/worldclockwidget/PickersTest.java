/*
 * Drives each picker activity on its own, without the settings screen, and reads its result
 * through Robolectric's shadows. A picker finishes with RESULT_OK and one extra only for a free
 * choice. Back cancels with no intent at all. A locked choice shows an upgrade dialog and leaves
 * the picker open. The launcher test follows the manifest's launch intent to the instruction
 * screen and finds its text in the view tree.
 */
package solrario.malaysia.worldclockwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PickersTest extends WidgetTestBase {

    @Test
    public void launcherOpensTheInstructions() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Instruction.class.getName(), launch.getComponent().getClassName());
        Activity instruction = Robolectric.buildActivity(Instruction.class, launch).setup().get();
        // The content view's first child is a scrolling container, and that container's first
        // child is the instruction text.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) instruction.findViewById(android.R.id.content)).getChildAt(0);
        TextView help = (TextView) scroll.getChildAt(0);
        assertEquals(app.getString(R.string.instruction), help.getText().toString());
    }

    @Test
    public void locationPickerListsEveryRowAndReturnsTheTappedOne() {
        Activity picker = Robolectric.buildActivity(LocationPicker.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.location_list);
        // The list has 218 rows; tapRow scrolls to the wanted row before tapping, since off-screen
        // rows have no holder.
        assertEquals(218, list.getAdapter().getItemCount());
        tapRow(picker, KATHMANDU);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Kathmandu", shadowOf(picker).getResultIntent().getStringExtra("location"));
        assertEquals("GMT+05:45", shadowOf(picker).getResultIntent().getStringExtra("timezone"));
        // A fresh picker is built because the first one finished on its tap.
        picker = Robolectric.buildActivity(LocationPicker.class).setup().get();
        tapRow(picker, 5);
        assertEquals("Anchorage", shadowOf(picker).getResultIntent().getStringExtra("location"));
        assertEquals("GMT-09:00", shadowOf(picker).getResultIntent().getStringExtra("timezone"));
    }

    @Test
    public void backInEveryPickerCancelsWithNoData() {
        Class<?>[] pickers = {LocationPicker.class, DateFormatPicker.class, BackgroundPicker.class};
        for (Class<?> type : pickers) {
            // asSubclass lets buildActivity accept a type taken from a Class<?> array.
            Activity picker = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
            picker.findViewById(R.id.back).performClick();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
            assertNull(shadowOf(picker).getResultIntent());
            assertTrue(picker.isFinishing());
        }
    }

    @Test
    public void freeDateFormatReturnsItsPatternAndALockedOneOffersTheUpgrade() {
        Activity picker = Robolectric.buildActivity(DateFormatPicker.class).setup().get();
        // The locked choice is tapped first: it must leave no result and an unfinished picker, so
        // a free tap on the same picker still works afterwards.
        assertUpgradeOffered(picker, R.id.date_format_9);
        picker.findViewById(R.id.date_format_4).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("dd MMM yyyy", shadowOf(picker).getResultIntent().getStringExtra("dateformat"));
    }

    @Test
    public void freeBackgroundReturnsItsCodeAndALockedOneOffersTheUpgrade() {
        Activity picker = Robolectric.buildActivity(BackgroundPicker.class).setup().get();
        assertUpgradeOffered(picker, R.id.bgwood);
        picker.findViewById(R.id.bgwater).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Water is code 4; a missing extra would read as the default 0 and fail.
        assertEquals(4, shadowOf(picker).getResultIntent().getIntExtra("background", 0));
    }

    private void assertUpgradeOffered(Activity picker, int lockedId) {
        picker.findViewById(lockedId).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No result intent means the locked tap did not answer the settings screen.
        assertNull(shadowOf(picker).getResultIntent());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void upgradeButtonOpensTheStorePage() {
        Activity picker = Robolectric.buildActivity(BackgroundPicker.class).setup().get();
        picker.findViewById(R.id.bgjean).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // AlertDialog button clicks are delivered through a main-looper message, so the looper is
        // idled before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        // A view intent aimed at a single store package, opening the pro build's page there.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=solrario.malaysia.worldclockwidgetpro", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }
}

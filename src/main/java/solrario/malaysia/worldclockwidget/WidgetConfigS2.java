/*
 * Shows and edits one clock's settings. onCreate loads the clock saved for the widget id, or
 * builds defaults when there is none. Three picker screens return their choices through
 * onActivityResult, and save stores the clock, redraws it and hands the widget id back to the
 * host. The clock field is the state every step reads and writes, and showClock refreshes the
 * three labels from it after each change. Subclasses change only getBackgroundOffset, which is
 * added when a background is stored and subtracted when its name is shown.
 */
package solrario.malaysia.worldclockwidget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Settings of one small widget. The home screen opens it with EXTRA_APPWIDGET_ID when the widget
 * is placed, and UpdateWidget/UpdateWidgetOreo open it with "widgetid" from the place name. The
 * result stays RESULT_CANCELED unless the clock is saved.
 */
public class WidgetConfigS2 extends AppCompatActivity {

    /**
     * Request codes that onActivityResult uses to tell which picker answered.
     */
    static final int PICK_LOCATION = 1;
    static final int PICK_DATE_FORMAT = 2;
    static final int PICK_BACKGROUND = 3;
    // Names of BackgroundPicker's codes 1 to 4.
    static final String[] BACKGROUNDS = {"Galaxy", "Abstract", "Rose", "Water"};

    /**
     * True when no clock was saved for this widget id, so save adds a row instead of updating one.
     */
    boolean newClock;
    Clock clock;
    TextView location, dateFormat, background;
    CheckBox timeFormat24;

    /**
     * Added to BackgroundPicker's code, so that UpdateWidget picks this size's layouts: 0 for
     * small, 50 for medium and 100 for large.
     */
    int getBackgroundOffset() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_config);

        // "widgetid" wins when both extras are present; with neither, the id falls back to
        // INVALID_APPWIDGET_ID.
        int widgetId = getIntent().getIntExtra("widgetid",
                getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
        clock = ClockList.get(getApplicationContext()).getClock(widgetId);
        newClock = clock == null;
        if (newClock) {
            // The first choice of each picker; the location stays empty until one is picked.
            clock = new Clock();
            clock.setWidgetId(widgetId);
            clock.setDateFormat("dd/MM/yyyy");
            clock.setBackground(1 + getBackgroundOffset());
        }

        location = findViewById(R.id.config_location);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(WidgetConfigS2.this, LocationPicker.class), PICK_LOCATION);
            }
        });

        dateFormat = findViewById(R.id.config_date_format);
        dateFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(WidgetConfigS2.this, DateFormatPicker.class), PICK_DATE_FORMAT);
            }
        });

        background = findViewById(R.id.config_background);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(WidgetConfigS2.this, BackgroundPicker.class), PICK_BACKGROUND);
            }
        });

        timeFormat24 = findViewById(R.id.config_time_format_24);
        // The box is read back only in save, so toggling it changes nothing until the clock is
        // stored.
        timeFormat24.setChecked(clock.isTimeFormat24());

        Button save = findViewById(R.id.config_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        showClock();
    }

    private void showClock() {
        location.setText(clock.getLocation() == null ? "Location: tap to pick one"
                : "Location: " + clock.getLocation() + " (" + clock.getTimezone() + ")");
        dateFormat.setText("Date format: " + clock.getDateFormat());
        // The offset is undone here to index BACKGROUNDS: a medium clock stored as 52 gives 52 -
        // 50 - 1 = 1, which is Abstract.
        background.setText("Background: " + BACKGROUNDS[clock.getBackground() - getBackgroundOffset() - 1]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data and changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK_LOCATION) {
            clock.setLocation(data.getStringExtra("location"));
            clock.setTimezone(data.getStringExtra("timezone"));
        } else if (requestCode == PICK_DATE_FORMAT) {
            clock.setDateFormat(data.getStringExtra("dateformat"));
        } else if (requestCode == PICK_BACKGROUND) {
            // The picker returns 1 to 4, and the offset ties the code to this size; for example,
            // Water (4) on a large widget is stored as 104.
            clock.setBackground(data.getIntExtra("background", 1) + getBackgroundOffset());
        }
        showClock();
    }

    private void save() {
        // The location is null only on a new clock that no picker has filled yet. The screen stays
        // open and the result stays cancelled.
        if (clock.getLocation() == null) {
            Toast.makeText(this, "Pick a location first", Toast.LENGTH_SHORT).show();
            return;
        }
        // The checkbox is copied in here, just before storing, because no listener writes it into
        // the clock.
        clock.setTimeFormat24(timeFormat24.isChecked());
        ClockList clockList = ClockList.get(getApplicationContext());
        if (newClock) {
            clockList.addClock(clock);
        } else {
            clockList.updateClock(clock);
        }

        // Redraw now through the providers' update path; the three providers start the same
        // service, which draws every saved clock.
        new WidgetProviderS().onUpdate(this, AppWidgetManager.getInstance(this), new int[]{clock.getWidgetId()});

        // The host needs RESULT_OK together with the same widget id to keep a widget it has just
        // placed.
        Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, clock.getWidgetId());
        setResult(RESULT_OK, result);
        finish();
    }
}

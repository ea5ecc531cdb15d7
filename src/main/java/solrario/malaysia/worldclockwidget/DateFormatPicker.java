/*
 * Lets the user choose a date pattern and returns it as a result string. Six entries finish with
 * RESULT_OK and a "dateformat" extra holding a pattern built from d for day, M for month and y for
 * year, such as "dd/MM/yyyy". The back button finishes with RESULT_CANCELED. Entries 7 to 13 never
 * finish; they open the same upgrade dialog BackgroundPicker uses, so the picker stays open with
 * no result set. Listeners are attached in onCreate after the layout is set.
 */
package solrario.malaysia.worldclockwidget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class DateFormatPicker extends AppCompatActivity {

    ImageView back;
    /**
     * Text views from the picker_date_format layout; only the first six return a format.
     */
    TextView date_format_1,
                date_format_2,
                date_format_3,
                date_format_4,
                date_format_5,
                date_format_6,
                date_format_7,
                date_format_8,
                date_format_9,
                date_format_10,
                date_format_11,
                date_format_12,
                date_format_13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_date_format);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling sends no Intent, so no "dateformat" extra reaches the caller.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        date_format_1 = findViewById(R.id.date_format_1);
        date_format_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // The pattern itself is returned rather than an index, so whoever reads it can
                // format with it directly; day comes first, then month, each two digits, then a
                // four-digit year.
                returnIntent.putExtra("dateformat", "dd/MM/yyyy");
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        date_format_2 = findViewById(R.id.date_format_2);
        date_format_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // Same fields as the first entry with day and month swapped.
                returnIntent.putExtra("dateformat", "MM/dd/yyyy");
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        date_format_3 = findViewById(R.id.date_format_3);
        date_format_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // Year first, so dates written this way sort as text in date order.
                returnIntent.putExtra("dateformat", "yyyy/MM/dd");
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        date_format_4 = findViewById(R.id.date_format_4);
        date_format_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // MMM stands for the abbreviated month name rather than its number.
                returnIntent.putExtra("dateformat", "dd MMM yyyy");
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        date_format_5 = findViewById(R.id.date_format_5);
        date_format_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // No space follows the comma, and the returned pattern keeps it that way.
                returnIntent.putExtra("dateformat", "MMM dd,yyyy");
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        date_format_6 = findViewById(R.id.date_format_6);
        date_format_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("dateformat", "yyyy MMM dd");
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        date_format_7 = findViewById(R.id.date_format_7);
        date_format_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locked formats open the upgrade dialog and leave the activity running with no
                // result set.
                BuyAdsfree();
            }
        });

        date_format_8 = findViewById(R.id.date_format_8);
        date_format_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyAdsfree();
            }
        });

        date_format_9 = findViewById(R.id.date_format_9);
        date_format_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyAdsfree();
            }
        });

        date_format_10 = findViewById(R.id.date_format_10);
        date_format_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyAdsfree();
            }
        });

        date_format_11 = findViewById(R.id.date_format_11);
        date_format_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyAdsfree();
            }
        });

        date_format_12 = findViewById(R.id.date_format_12);
        date_format_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyAdsfree();
            }
        });

        date_format_13 = findViewById(R.id.date_format_13);
        date_format_13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyAdsfree();
            }
        });
    }

    /**
     * Shows one neutral button that opens the pro version's store listing; with no other buttons,
     * the user leaves it by pressing back.
     */
    private void BuyAdsfree() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("UNLOCK EVERYTHING");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "DOWNLOAD PRO VERSION",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // Targets the store app's package first; if that Intent cannot be
                            // started, the catch opens the same listing over https in whatever
                            // handles web links.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=solrario.malaysia.worldclockwidgetpro"));
                            i.setPackage("com.android.vending");
                            // Started from the application context, which has no task of its own,
                            // so this flag is required.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(i);
                        } catch (Exception e) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=solrario.malaysia.worldclockwidgetpro"));
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(i);
                        }

                    }
                });
        alertDialog.show();

    }
}

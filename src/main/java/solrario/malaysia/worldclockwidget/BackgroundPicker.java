/*
 * Lets the user pick a widget background and hands the choice back as an activity result. Four
 * thumbnails (galaxy, abstract, rose, water) finish with RESULT_OK and an int extra under
 * "background", coded 1 to 4. The back button finishes with RESULT_CANCELED and no data. The other
 * eight thumbnails never finish the activity; they open an upgrade dialog, so the picker stays
 * open and no result is set. Every listener is attached in onCreate after setContentView, since
 * the views only exist once the layout is inflated.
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

public class BackgroundPicker extends AppCompatActivity{

    /**
     * Views from the picker_background layout; each is looked up once in onCreate and used only to
     * attach a click listener.
     */
    ImageView back,
                bggalaxy,
                bgabstract,
                bgrose,
                bgwater,
                bgjean,
                bgleaf,
                bggrass,
                bgorange,
                bgsteel,
                bgpink,
                bgwood,
                bgwall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_background);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling passes no Intent, so the caller gets no "background" extra and can
                // tell a dismissed picker from a choice.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        bggalaxy = findViewById(R.id.bggalaxy);
        bggalaxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 stands for this thumbnail and the other free choices continue with 2, 3
                // and 4, so a new free background needs the next unused number here and wherever
                // the code is read.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("background", 1);
                setResult(Activity.RESULT_OK, returnIntent);
                // The result is set before finish so it is in place when the activity closes.
                finish();
            }
        });

        bgabstract = findViewById(R.id.bgabstract);
        bgabstract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("background", 2);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        bgrose = findViewById(R.id.bgrose);
        bgrose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("background", 3);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        bgwater = findViewById(R.id.bgwater);
        bgwater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("background", 4);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        bgjean = findViewById(R.id.bgjean);
        bgjean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locked thumbnails neither set a result nor finish; the dialog opens over the
                // picker and a free background can still be chosen afterwards.
                BuyAdsfree();
            }
        });

        bgleaf = findViewById(R.id.bgleaf);
        bgleaf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyAdsfree();
            }
        });

        bggrass = findViewById(R.id.bggrass);
        bggrass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyAdsfree();
            }
        });

        bgorange = findViewById(R.id.bgorange);
        bgorange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyAdsfree();
            }
        });

        bgsteel = findViewById(R.id.bgsteel);
        bgsteel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyAdsfree();
            }
        });

        bgpink = findViewById(R.id.bgpink);
        bgpink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyAdsfree();
            }
        });

        bgwood = findViewById(R.id.bgwood);
        bgwood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyAdsfree();
            }
        });

        bgwall = findViewById(R.id.bgwall);
        bgwall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyAdsfree();
            }
        });
    }


    /**
     * Builds and shows a dialog with a single neutral button that opens the pro version's store
     * listing; dismissing it leaves the picker unchanged.
     */
    private void BuyAdsfree() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("UNLOCK EVERYTHING");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "DOWNLOAD PRO VERSION",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // First tries the store app directly by limiting the Intent to its
                            // package with a market: URI; if no activity can take it,
                            // startActivity throws and the catch opens the web listing instead.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=solrario.malaysia.worldclockwidgetpro"));
                            i.setPackage("com.android.vending");
                            // Needed because the Intent is started from the application context,
                            // which is not an activity and has no task of its own.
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

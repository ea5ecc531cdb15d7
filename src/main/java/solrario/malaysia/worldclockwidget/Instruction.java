/*
 * Shows a static instruction screen by inflating the instruction layout, with no logic, inputs or
 * results.
 */
package solrario.malaysia.worldclockwidget;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Instruction extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instruction);
    }
}

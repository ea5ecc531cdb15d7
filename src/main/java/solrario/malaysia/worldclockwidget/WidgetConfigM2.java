/*
 * Gives the medium widget's settings screen offset 50, so its backgrounds are stored as 51 to 54.
 */
package solrario.malaysia.worldclockwidget;

/**
 * Settings of one medium widget: the small widget's screen with the medium layouts' background codes.
 */
public class WidgetConfigM2 extends WidgetConfigS2 {

    @Override
    int getBackgroundOffset() {
        return 50;
    }
}

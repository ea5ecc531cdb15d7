/*
 * Gives the large widget's settings screen offset 100, so its backgrounds are stored as 101 to
 * 104.
 */
package solrario.malaysia.worldclockwidget;

/**
 * Settings of one large widget: the small widget's screen with the large layouts' background codes.
 */
public class WidgetConfigL2 extends WidgetConfigS2 {

    @Override
    int getBackgroundOffset() {
        return 100;
    }
}

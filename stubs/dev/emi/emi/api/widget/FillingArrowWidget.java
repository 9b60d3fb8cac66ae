// Stand-in for EMI's FillingArrowWidget: the arrow that fills over a given time.
package dev.emi.emi.api.widget;

public class FillingArrowWidget extends Widget {
    public final int time;

    public FillingArrowWidget(int x, int y, int time) {
        super(x, y);
        this.time = time;
    }
}

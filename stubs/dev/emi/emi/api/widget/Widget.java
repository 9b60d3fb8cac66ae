// Stand-in for EMI's Widget: a positioned part of a recipe page.
package dev.emi.emi.api.widget;

public abstract class Widget {
    public final int x;
    public final int y;

    protected Widget(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

// Stand-in for FlycoRoundView's RoundViewDelegate: no registry serves the library. Paints its view's
// background as a GradientDrawable of the given colour and corner radius (px). It starts from the
// colour of a plain android:background, since the library's own XML attributes are not declared here.
package com.flyco.roundview;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RoundViewDelegate {
    private final View view;
    private final GradientDrawable drawable = new GradientDrawable();
    private int backgroundColor, cornerRadius;

    public RoundViewDelegate(View view) {
        this.view = view;
        if (view.getBackground() instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) view.getBackground()).getColor();
            update();
        }
    }

    public int getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(int color) { backgroundColor = color; update(); }
    public int getCornerRadius() { return cornerRadius; }
    public void setCornerRadius(int radiusPx) { cornerRadius = radiusPx; update(); }

    private void update() {
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius);
        view.setBackground(drawable);
    }
}

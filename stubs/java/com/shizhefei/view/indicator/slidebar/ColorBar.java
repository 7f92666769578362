// Stand-in for ViewPagerIndicator's ColorBar: no registry serves the library. The underline that
// ScrollIndicatorView draws at the bottom of the selected tab: colour, width in px (0: the tab's
// width) and height in px.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

public class ColorBar {
    private final int color;
    private int width, height;

    public ColorBar(Context context, int color, int height) {
        this.color = color;
        this.height = height;
    }

    public int getColor() { return color; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}

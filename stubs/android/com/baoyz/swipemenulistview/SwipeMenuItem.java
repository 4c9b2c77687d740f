/*
 * Stand-in for baoyz SwipeMenuListView's SwipeMenuItem: one button of a row's swipe menu
 * (background, width in px, icon). Drawn by the stand-in SwipeMenuListView.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    private int width;
    private int icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** Width in pixels; 0 or less means "as wide as the icon". */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Only a resource id here; the library also takes a Drawable icon and a title.
     */
    public void setIcon(int resId) {
        this.icon = resId;
    }

    Context getContext() {
        return context;
    }

    Drawable getBackground() {
        return background;
    }

    int getWidth() {
        return width;
    }

    int getIcon() {
        return icon;
    }
}

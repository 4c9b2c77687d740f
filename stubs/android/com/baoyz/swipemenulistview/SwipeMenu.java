/*
 * Stand-in for baoyz SwipeMenuListView's SwipeMenu: the items of one row's menu, in order;
 * the index of an item here is the index given to OnMenuItemClickListener.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    /**
     * Package-private here, unlike the library, which lists items through the public getMenuItems.
     */
    Context getContext() {
        return context;
    }

    List<SwipeMenuItem> getItems() {
        return items;
    }
}

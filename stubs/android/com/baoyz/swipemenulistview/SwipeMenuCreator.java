/*
 * Stand-in for baoyz SwipeMenuListView's SwipeMenuCreator: fills the menu of a row when the
 * stand-in SwipeMenuListView opens it.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}

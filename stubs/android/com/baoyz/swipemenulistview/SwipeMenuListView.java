/*
 * Stand-in for baoyz SwipeMenuListView: a small working ListView, not the library's animated
 * one. setAdapter wraps the caller's adapter (getAdapter().getItem(position) still gives the
 * caller's items); a swipe on a row (left for DIRECTION_LEFT, past 3x the touch slop, more
 * sideways than up/down) opens that row's menu, made by the SwipeMenuCreator and shown as views
 * at the row's end; a click on a menu item view calls OnMenuItemClickListener(position, menu,
 * index) and closes the menu (unless the listener returns true). One menu is open at a time; a
 * touch anywhere but on the open menu only closes it, a swipe the other way closes it too.
 *
 * Menu item views carry the content description "menu_item_<index>" and are children of the
 * row view (list.getChildAt(position - list.getFirstVisiblePosition())).
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A plain ListView without the library's open and close animation: the interpolators,
 * OnSwipeListener, menu-state listener, smoothOpenMenu and smoothCloseMenu do not exist here.
 */
public class SwipeMenuListView extends ListView {

    /** Swipe to the left opens the menu, shown at the row's end. */
    public static final int DIRECTION_LEFT = 1;
    /** Swipe to the right opens the menu, shown at the row's start. */
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        /** Return true to keep the menu open, false to close it. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mDirection = DIRECTION_LEFT;
    private int mSwipeThreshold;
    private MenuAdapter mMenuAdapter;

    private int mOpenPosition = INVALID_POSITION;
    private SwipeMenu mOpenMenu;

    // State of the gesture in progress
    private float mDownX;
    private float mDownY;
    private int mDownPosition = INVALID_POSITION;
    private boolean mSwiping;
    private boolean mSwallowing;

    public SwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mSwipeThreshold = 3 * ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mMenuAdapter != null) {
            mMenuAdapter.detach();
        }
        mOpenPosition = INVALID_POSITION;
        mOpenMenu = null;
        mMenuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(mMenuAdapter);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setSwipeDirection(int direction) {
        closeMenu();
        mDirection = direction == DIRECTION_RIGHT ? DIRECTION_RIGHT : DIRECTION_LEFT;
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                mSwiping = false;
                mSwallowing = false;
                if (mOpenPosition != INVALID_POSITION && !isInOpenMenu(mDownX, mDownY)) {
                    // A touch outside the open menu only closes it.
                    closeMenu();
                    mSwallowing = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && isSwipe(ev)) {
                    // Taken from the row's children; they get ACTION_CANCEL.
                    mSwiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mSwallowing) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mSwallowing = false;
            }
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && !mSwiping && isSwipe(ev)) {
            mSwiping = true;
            // The list stops tracking a tap: no item click, no long press.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        if (mSwiping) {
            if (action == MotionEvent.ACTION_UP) {
                finishSwipe(ev.getX() - mDownX);
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mSwiping = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        return mDownPosition != INVALID_POSITION
                && Math.abs(dx) > mSwipeThreshold && Math.abs(dx) > Math.abs(dy);
    }

    private void finishSwipe(float dx) {
        boolean opening = mDirection == DIRECTION_LEFT ? dx < 0 : dx > 0;
        if (!opening) {
            closeMenu();
        } else if (mDownPosition != mOpenPosition) {
            openMenu(mDownPosition);
        }
    }

    private boolean isInOpenMenu(float x, float y) {
        Row row = rowAt(mOpenPosition);
        if (row == null || row.mMenuView.getVisibility() != VISIBLE) {
            return false;
        }
        int left = row.getLeft() + row.mMenuView.getLeft();
        int right = row.getLeft() + row.mMenuView.getRight();
        return y >= row.getTop() && y < row.getBottom() && x >= left && x < right;
    }

    // ---- menu ----

    private void openMenu(int position) {
        if (mMenuCreator == null || mMenuAdapter == null
                || position < 0 || position >= mMenuAdapter.getCount()) {
            return;
        }
        SwipeMenu menu = new SwipeMenu(getContext());
        // The creator runs on every open here, whereas the library runs it when it builds a row
        // view, after setting the menu's view type.
        mMenuCreator.create(menu);
        if (menu.getItems().isEmpty()) {
            return;
        }
        closeMenu();
        mOpenPosition = position;
        mOpenMenu = menu;
        Row row = rowAt(position);
        if (row != null) {
            row.showMenu(menu, position);
        }
    }

    private void closeMenu() {
        mOpenPosition = INVALID_POSITION;
        mOpenMenu = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Row) {
                ((Row) child).hideMenu();
            }
        }
    }

    private Row rowAt(int position) {
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof Row ? (Row) child : null;
    }

    private void onMenuItemClick(int position, SwipeMenu menu, int index) {
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
        if (!keepOpen) {
            closeMenu();
        }
    }

    /**
     * One list row: the caller's row view and, when open, the menu item views beside it.
     */
    private final class Row extends LinearLayout {

        private final LinearLayout mMenuView;
        private View mContent;
        private SwipeMenu mShownMenu;

        Row(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(HORIZONTAL);
            mMenuView.setVisibility(GONE);
            setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void setContent(View content) {
            if (content == mContent) {
                return;
            }
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            ViewGroup.LayoutParams params = content.getLayoutParams();
            int height = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            content.setLayoutParams(new LinearLayout.LayoutParams(0, height, 1f));
            mContent = content;
            arrange();
        }

        /** Menu at the end for a left swipe, at the start for a right one. */
        private void arrange() {
            removeAllViews();
            if (mDirection == DIRECTION_RIGHT) {
                addMenuView();
            }
            if (mContent != null) {
                addView(mContent);
            }
            if (mDirection == DIRECTION_LEFT) {
                addMenuView();
            }
        }

        private void addMenuView() {
            addView(mMenuView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        void showMenu(final SwipeMenu menu, final int position) {
            if (mShownMenu == menu && mMenuView.getVisibility() == VISIBLE) {
                return;
            }
            mShownMenu = menu;
            mMenuView.removeAllViews();
            List<SwipeMenuItem> items = menu.getItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                LinearLayout itemView = new LinearLayout(getContext());
                itemView.setOrientation(VERTICAL);
                itemView.setGravity(Gravity.CENTER);
                if (item.getBackground() != null) {
                    itemView.setBackground(item.getBackground());
                }
                if (item.getIcon() != 0) {
                    ImageView icon = new ImageView(getContext());
                    icon.setImageResource(item.getIcon());
                    itemView.addView(icon, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // Items show an icon only, while the library's menu items can also show a title,
                // which this stub has no setter for.
                itemView.setContentDescription("menu_item_" + i);
                itemView.setClickable(true);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(position, menu, index);
                    }
                });
                int width = item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
                mMenuView.addView(itemView, new LinearLayout.LayoutParams(
                        width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (indexOfChild(mMenuView) != (mDirection == DIRECTION_LEFT ? getChildCount() - 1 : 0)) {
                arrange();
            }
            mMenuView.setVisibility(VISIBLE);
            layoutInPlace();
        }

        void hideMenu() {
            mShownMenu = null;
            if (mMenuView.getVisibility() != GONE) {
                mMenuView.setVisibility(GONE);
                mMenuView.removeAllViews();
                layoutInPlace();
            }
        }

        /**
         * Lays the row out again at its current bounds, so the menu can be seen and touched at
         * once rather than after the next layout pass.
         */
        private void layoutInPlace() {
            if (getWidth() > 0 && getHeight() > 0) {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        }
    }

    /**
     * Hands out the caller's items and ids unchanged; each row view is the caller's view inside
     * a Row.
     */
    private final class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;
        // A data change closes the menu: its position may now be another item.
        private final DataSetObserver mCloser = new DataSetObserver() {
            @Override
            public void onChanged() {
                closeMenu();
            }

            @Override
            public void onInvalidated() {
                closeMenu();
            }
        };

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mCloser);
        }

        void detach() {
            mAdapter.unregisterDataSetObserver(mCloser);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : null;
            View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
            if (row == null) {
                row = new Row(getContext());
            }
            row.setContent(content);
            if (position == mOpenPosition && mOpenMenu != null) {
                row.showMenu(mOpenMenu, position);
            } else {
                row.hideMenu();
            }
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}

/*
 * A vertical list divider that uses the support library's default drawable, so callers only pass a
 * Context.
 */
package com.evviro.widget;

import android.content.Context;

/**
 * Row divider for vertical RecyclerView lists; the drawable is the theme's listDivider.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}

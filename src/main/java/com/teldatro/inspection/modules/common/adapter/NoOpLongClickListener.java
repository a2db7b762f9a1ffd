/*
 * Shared long-click listener that does nothing and returns false, leaving the long press
 * unconsumed; CommentAdapter puts it on the add tile.
 */
package com.teldatro.inspection.modules.common.adapter;

import android.view.View;

final class NoOpLongClickListener implements View.OnLongClickListener {
    public static final NoOpLongClickListener INSTANCE = new NoOpLongClickListener();

    NoOpLongClickListener() {
    }

    @Override
    public final boolean onLongClick(View view) {
        return false;
    }
}

/*
 * Shared stateless listener that ignores clicks; CommentAdapter sets it on photo cells to replace
 * any add-photo listener.
 */
package com.teldatro.inspection.modules.common.adapter;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    NoOpClickListener() {
    }

    @Override
    public final void onClick(View view) {
    }
}

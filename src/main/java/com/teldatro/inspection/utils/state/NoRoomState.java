/*
 * Load state shown when there is no room data, inflated from state_no_room. Its refresh button and
 * message text are looked up in the state view, and both lookups give null before that view
 * exists. The lifecycle hooks do nothing.
 */
package com.teldatro.inspection.utils.state;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import zenmerix.integrate.loadUtil.callback.BaseLoadState;

import com.teldatro.inspection.R;

public final class NoRoomState extends BaseLoadState {

    @Override
    public void onAttach(Context context, View view) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.state_no_room;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
    }

    @Override
    public void onDetach() {}

    @Override
    protected View getRefreshView() {
        View root = getStateView();
        return root != null ? root.findViewById(R.id.btn_refresh) : null;
    }

    @Override
    public TextView getMessageView() {
        View root = getStateView();
        return root != null ? (TextView) root.findViewById(R.id.tv_nodata) : null;
    }
}

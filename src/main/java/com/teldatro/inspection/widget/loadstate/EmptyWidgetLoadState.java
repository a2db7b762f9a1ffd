package com.teldatro.inspection.widget.loadstate;

import android.view.View;
import android.widget.TextView;

import com.teldatro.inspection.R;

import zenmerix.integrate.loadUtil.callback.BaseLoadState;

/**
 * The empty state of the garage: no car yet, and its button ("添加车辆") asks the screen's reload
 * listener to add one.
 */
public class EmptyWidgetLoadState extends BaseLoadState {

    @Override
    protected int getLayoutId() {
        return R.layout.load_state_empty_widget;
    }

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

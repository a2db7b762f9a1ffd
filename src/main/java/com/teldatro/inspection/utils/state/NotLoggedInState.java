/*
 * Load state for a signed-out user: it reuses the error layout, relabels its message as not logged
 * in and its button as log in, and sends button taps to LoginClickListener to pick a login screen.
 */
package com.teldatro.inspection.utils.state;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import zenmerix.integrate.loadUtil.callback.BaseLoadState;

import com.teldatro.inspection.R;

public final class NotLoggedInState extends BaseLoadState {

    @Override
    public void onAttach(Context context, View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.state_error;
    }

    @Override
    protected void onViewCreate(Context context, View view) {

        // Each lookup is null-checked, so a layout lacking either view just skips that step.
        if (view != null) {
            TextView tvNodata = view.findViewById(R.id.tv_nodata);
            if (tvNodata != null) {
                tvNodata.setText("用户未登录");
            }
        }

        if (view != null) {
            TextView tvRetry = view.findViewById(R.id.btn_refresh);
            if (tvRetry != null) {
                tvRetry.setText("登录");
            }
        }

        if (view != null) {
            TextView tvRetry = view.findViewById(R.id.btn_refresh);
            if (tvRetry != null) {
                tvRetry.setOnClickListener(LoginClickListener.INSTANCE);
            }
        }

    }

    @Override
    public void onDetach() {

    }

    /**
     * Returning null means the button is not offered as a refresh view. Its only click handler is
     * the login listener set in onViewCreate.
     */
    @Override
    protected View getRefreshView() {
        return null;
    }

    @Override
    public TextView getMessageView() {
        View root = getStateView();
        return root != null ? (TextView) root.findViewById(R.id.tv_nodata) : null;
    }

}

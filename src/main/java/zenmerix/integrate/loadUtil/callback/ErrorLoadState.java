/*
 * Failure state of the shared set, inflated from load_state_error, with a refresh button and a
 * message text found by id in that layout.
 */
package zenmerix.integrate.loadUtil.callback;

import android.view.View;
import android.widget.TextView;

import zenmerix.integrate.R;

/**
 * The load failed (the server's message can be shown with it).
 */
public class ErrorLoadState extends BaseLoadState {

    @Override
    protected int getLayoutId() {
        return R.layout.load_state_error;
    }

    @Override
    protected View getRefreshView() {
        View root = getStateView();
        return root != null ? root.findViewById(R.id.btn_refresh) : null;
    }

    @Override
    public TextView getMessageView() {
        View root = getStateView();
        // The cast relies on tv_nodata being a TextView in load_state_error.
        return root != null ? (TextView) root.findViewById(R.id.tv_nodata) : null;
    }
}

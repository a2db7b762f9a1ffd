package zenmerix.integrate.loadUtil.callback;


import zenmerix.integrate.R;

/**
 * Shown while a load is running; offers no reload.
 */
public class LoadingLoadState extends BaseLoadState {

    @Override
    protected int getLayoutId() {
        return R.layout.load_state_loading;
    }
}

package zenmerix.integrate.loadUtil.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Constructor;

/**
 * One state a registered view can show instead of its content (loading, empty, error ...): a
 * layout, its optional refresh view (a click asks the screen to load again) and its optional
 * message view. LoadUtils keeps one instance of each state as a pattern; every LoadService gets
 * its own copy, made with the state's no-argument constructor.
 */
public abstract class BaseLoadState {

    /**
     * Called when the refresh view of a shown state is clicked, with the class of that state.
     */
    public interface OnReloadListener {
        void onReload(Class<? extends BaseLoadState> state);
    }

    private View stateView;

    protected abstract int getLayoutId();

    /** Once, right after the state's layout is inflated. */
    protected void onViewCreate(Context context, View view) {
    }

    /** Each time the state is shown. */
    public void onAttach(Context context, View view) {
    }

    /** Each time the state is hidden again. */
    public void onDetach() {
    }

    /** The view whose click reloads; null: the state offers no reload. */
    protected View getRefreshView() {
        return null;
    }

    /** The view that shows a message given with the state; null: the state takes none. */
    public TextView getMessageView() {
        return null;
    }

    /** The inflated layout, or null before the state was first shown. */
    public final View getStateView() {
        return stateView;
    }

    /** A fresh instance of the same state, for one LoadService. */
    public final BaseLoadState copy() {
        try {
            Constructor<? extends BaseLoadState> constructor = getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " needs a no-argument constructor", e);
        }
    }

    /** Inflates the state's layout into parent (without adding it) and wires the refresh view. */
    public final View createView(Context context, ViewGroup parent, final OnReloadListener listener) {
        if (stateView == null) {
            stateView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            onViewCreate(context, stateView);
            View refreshView = getRefreshView();
            if (refreshView != null && listener != null) {
                refreshView.setOnClickListener(v -> listener.onReload(BaseLoadState.this.getClass()));
            }
        }
        return stateView;
    }
}

package zenmerix.integrate.loadUtil;

import android.content.Context;
import android.view.View;

/**
 * Changes a state's view for one LoadService (LoadService.setCallback): hides its refresh button,
 * swaps its image ...
 */
public interface LoadViewBinder {
    void bind(Context context, View view);
}

/*
 * Plugs GravitySnapHelper into LinearSnapHelper by forwarding attaching, snap-view lookup and
 * snap-distance calculation to one helper that the constructor creates. The overrides check their
 * arguments and delegate, so any snapping behaviour lives in the helper.
 */
package zenmerix.integrate.recyclerView.snap;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GravitySnapHelperWrapper extends LinearSnapHelper {
    private final GravitySnapHelper gravityHelper;

    /**
     * Receives the adapter position of the snapped item once scrolling comes to rest, at most once
     * per snap found.
     */
    public interface SnapPositionListener {
        void onSnapped(int position);
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        // The helper attaches first, so the fling listener is cleared and the direction is read
        // before super.attachToRecyclerView runs.
        this.gravityHelper.attachToRecyclerView(recyclerView);
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        Intrinsics.checkParameterIsNotNull(layoutManager, "layoutManager");
        Intrinsics.checkParameterIsNotNull(targetView, "targetView");
        return this.gravityHelper.calculateDistanceToFinalSnap(layoutManager, targetView);
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        Intrinsics.checkParameterIsNotNull(layoutManager, "layoutManager");
        return this.gravityHelper.findSnapView(layoutManager);
    }

    public GravitySnapHelperWrapper(int gravity, boolean allowEdgeSnap, SnapPositionListener snapPositionListener) {
        this.gravityHelper = new GravitySnapHelper(gravity, allowEdgeSnap, snapPositionListener);
    }

    // the mask bits mark arguments that take their default value
    public GravitySnapHelperWrapper(int gravity, boolean allowEdgeSnap, SnapPositionListener snapPositionListener, int mask, DefaultConstructorMarker marker) {
        // Example: mask 6 gives (gravity, false, null), and mask 0 passes all three arguments
        // through; gravity has no default.
        this(gravity, (mask & 2) != 0 ? false : allowEdgeSnap, (mask & 4) != 0 ? null : snapPositionListener);
    }
}

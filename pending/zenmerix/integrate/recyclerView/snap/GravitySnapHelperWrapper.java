package zenmerix.integrate.recyclerView.snap;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l;

import d.b0.d.g_2;
import d.j;

@j
public final class GravitySnapHelperWrapper extends l {
    private final GravitySnapHelper gravityHelper;

    public interface SnapPositionListener {
        void onSnapped(int position);
    }

    @Override
    public void a(RecyclerView recyclerView) {
        // The helper attaches first, so the fling listener is cleared and the direction is read
        // before super.a runs.
        this.gravityHelper.attachToRecyclerView(recyclerView);
        super.a(recyclerView);
    }

    @Override
    public int[] a(RecyclerView.o layoutManager, View targetView) {
        d.b0.d.j.b(layoutManager, "layoutManager");
        d.b0.d.j.b(targetView, "targetView");
        return this.gravityHelper.calculateDistanceToFinalSnap(layoutManager, targetView);
    }

    @Override
    public View c(RecyclerView.o layoutManager) {
        d.b0.d.j.b(layoutManager, "layoutManager");
        return this.gravityHelper.findSnapView(layoutManager);
    }

    public GravitySnapHelperWrapper(int gravity, boolean allowEdgeSnap, SnapPositionListener snapPositionListener) {
        this.gravityHelper = new GravitySnapHelper(gravity, allowEdgeSnap, snapPositionListener);
    }

    // the mask bits mark arguments that take their default value
    public GravitySnapHelperWrapper(int gravity, boolean allowEdgeSnap, SnapPositionListener snapPositionListener, int mask, g_2 marker) {
        // Bit 2 defaults allowEdgeSnap to false and bit 4 defaults the listener to null; gravity
        // has no default.
        this(gravity, (mask & 2) != 0 ? false : allowEdgeSnap, (mask & 4) != 0 ? null : snapPositionListener);
    }
}

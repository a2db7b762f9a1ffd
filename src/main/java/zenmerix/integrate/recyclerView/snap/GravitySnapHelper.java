/*
 * Computes snapping for a LinearLayoutManager so that the child nearest one edge (top, bottom,
 * start or end) lines up with that edge. The wrapper forwards findSnapView and
 * calculateDistanceToFinalSnap here. findSnapView picks the nearest child through findNearestView
 * and records its adapter position, and the distance methods turn a target child into an x/y
 * scroll offset. attachToRecyclerView has to run first, because both paths read the stored
 * RecyclerView and throw when it is null. When a listener is given, a scroll listener reports the
 * recorded position once scrolling goes idle, sharing snapFound and snapPosition with
 * findSnapView.
 */
package zenmerix.integrate.recyclerView.snap;

import android.view.View;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.OrientationHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class GravitySnapHelper {

    /**
     * Built on first use by getHorizontalHelper from the layout manager passed then, and reused
     * afterwards; verticalHelper works the same way.
     */
    private OrientationHelper horizontalHelper;

    /**
     * Assigned only in attachToRecyclerView and only for the start and end gravities, so it stays
     * false for top and bottom snapping.
     */
    private boolean isRtl;

    private RecyclerView recyclerView;

    /**
     * Set by every findSnapView call and cleared by the scroll listener after it reports, so each
     * found snap is reported at most once.
     */
    private boolean snapFound;

    private OrientationHelper verticalHelper;
    /**
     * When false, findNearestView picks no view while isAtEdge reports the list is at an edge.
     */
    private boolean allowEdgeSnap;
    private final int gravity;
    private final GravitySnapHelperWrapper.SnapPositionListener snapListener;
    /**
     * Adapter position of the last view found by findSnapView; it keeps its old value when no view
     * is found.
     */
    private int snapPosition;
    private final RecyclerView.OnScrollListener scrollListener;

    private final OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        // The helper is built once; a later call with a different layout manager still returns the
        // first instance.
        OrientationHelper current = this.horizontalHelper;
        if (current == null) {
            this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        OrientationHelper helper = this.horizontalHelper;
        if (helper != null) {
            return helper;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    private final OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper current = this.verticalHelper;
        if (current == null) {
            this.verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        OrientationHelper helper = this.verticalHelper;
        if (helper != null) {
            return helper;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    // returns the child closest to the snap edge, or null when there is nothing to snap
    private final View findNearestView(LinearLayoutManager linearLayoutManager, OrientationHelper helper, boolean start) {
        if (linearLayoutManager.getChildCount() == 0) {
            return null;
        }
        if (isAtEdge(linearLayoutManager) && !this.allowEdgeSnap) {
            return null;
        }
        View view = null;
        int minDistance = Integer.MAX_VALUE;
        int childCount = linearLayoutManager.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = linearLayoutManager.getChildAt(index);
            int distance;
            // Measures from the start side when snapping to the start in LTR or to the end in RTL,
            // and otherwise measures the gap between the child's end and the helper's end.
            // Example: children starting at -30 and 120 give distances 30 and 120, so the first
            // wins; on a tie the earlier child is kept because the comparison is strict.
            if (start && !this.isRtl || !start && this.isRtl) {
                distance = Math.abs(helper.getDecoratedStart(childAt));
            } else {
                distance = Math.abs(helper.getDecoratedEnd(childAt) - helper.getEnd());
            }
            if (distance < minDistance) {
                view = childAt;
                minDistance = distance;
            }
        }
        return view;
    }

    private final boolean isAtEdge(LinearLayoutManager linearLayoutManager) {
        boolean z = false;
        // A non-reversed layout with gravity 8388611, or a reversed one with 8388613, counts as at
        // the edge when the last item is completely visible; every other combination checks
        // whether the first item is completely visible.
        if (linearLayoutManager.getReverseLayout() || this.gravity != 8388611) {
            if (!linearLayoutManager.getReverseLayout() || this.gravity != 8388613) {
                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    z = true;
                }
                return z;
            } else if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == linearLayoutManager.getItemCount() - 1) {
                return true;
            } else {
                return false;
            }
        } else if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == linearLayoutManager.getItemCount() - 1) {
            return true;
        } else {
            return false;
        }
    }

    private final int distanceToStart(View view, LinearLayoutManager linearLayoutManager, OrientationHelper helper) {
        RecyclerView recycler = this.recyclerView;
        if (recycler == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        int childLayoutPosition = recycler.getChildLayoutPosition(view);
        // without clipping, the first or last item may snap into the padding
        if (childLayoutPosition == 0 && (!this.isRtl || linearLayoutManager.getReverseLayout())
                || childLayoutPosition == linearLayoutManager.getItemCount() - 1
                && (this.isRtl || linearLayoutManager.getReverseLayout())) {
            RecyclerView recyclerForPadding = this.recyclerView;
            if (recyclerForPadding == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            if (!recyclerForPadding.getClipToPadding()) {
                int childStart = helper.getDecoratedStart(view);
                // Example: with a start padding of 40, a child starting at 30 (at least 20)
                // returns 30 - 40 = -10, while one starting at 10 returns 10 unchanged.
                if (childStart >= helper.getStartAfterPadding() / 2) {
                    childStart -= helper.getStartAfterPadding();
                }
                return childStart;
            }
        }
        return helper.getDecoratedStart(view);
    }

    private final int distanceToEnd(View view, LinearLayoutManager linearLayoutManager, OrientationHelper helper) {
        RecyclerView recycler = this.recyclerView;
        if (recycler == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        int childLayoutPosition = recycler.getChildLayoutPosition(view);
        // without clipping, the first or last item may snap into the padding
        if (childLayoutPosition == 0 && (this.isRtl || linearLayoutManager.getReverseLayout())
                || childLayoutPosition == linearLayoutManager.getItemCount() - 1
                && (!this.isRtl || linearLayoutManager.getReverseLayout())) {
            RecyclerView recyclerForPadding = this.recyclerView;
            if (recyclerForPadding == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            if (!recyclerForPadding.getClipToPadding()) {
                int childEnd = helper.getDecoratedEnd(view);
                // Example: with end 1000 and end-after-padding 960, the threshold is 1000 - 40/2 =
                // 980, so a child ending at 970 returns 970 - 960 = 10.
                if (childEnd < helper.getEnd() - (helper.getEnd() - helper.getEndAfterPadding()) / 2) {
                    return childEnd - helper.getEndAfterPadding();
                }
            }
        }
        // Default case: how far the child's end lies past the helper's end, negative when it ends
        // before it.
        return helper.getDecoratedEnd(view) - helper.getEnd();
    }

    public final void attachToRecyclerView(RecyclerView view) {
        if (view != null) {
            // Runs before the wrapper's super.attachToRecyclerView(...), so a fling listener already on the view is
            // removed first.
            view.setOnFlingListener(null);
        }
        int gravity = this.gravity;
        // Only horizontal gravities depend on direction. A layout direction of 1 is right-to-left,
        // and it is read from the default locale on each attach.
        if (gravity == 8388611 || gravity == 8388613) {
            this.isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
        }
        // The scroll listener only serves to report snaps, so it is added only when both a
        // listener and a view are present.
        if (!(this.snapListener == null || view == null)) {
            view.addOnScrollListener(this.scrollListener);
        }
        this.recyclerView = view;
    }

    public final int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        Intrinsics.checkParameterIsNotNull(targetView, "targetView");
        int[] distances = new int[2];
        // Layout managers that are not linear get {0, 0}, so no snap scroll happens.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return distances;
        }
        if (layoutManager.canScrollHorizontally()) {
            // In RTL the END gravity measures from the start, and in LTR the START gravity does;
            // every other combination, including 48 and 80, measures to the end.
            if ((this.isRtl && this.gravity == 8388613) || (!this.isRtl && this.gravity == 8388611)) {
                distances[0] = distanceToStart(targetView, (LinearLayoutManager) layoutManager, getHorizontalHelper(layoutManager));
            } else {
                distances[0] = distanceToEnd(targetView, (LinearLayoutManager) layoutManager, getHorizontalHelper(layoutManager));
            }
        } else {
            distances[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            // Only gravity 48 aligns leading edges on the vertical axis; every other gravity
            // measures trailing edges.
            if (this.gravity == 48) {
                distances[1] = distanceToStart(targetView, (LinearLayoutManager) layoutManager, getVerticalHelper(layoutManager));
            } else {
                distances[1] = distanceToEnd(targetView, (LinearLayoutManager) layoutManager, getVerticalHelper(layoutManager));
            }
        } else {
            distances[1] = 0;
        }
        return distances;
    }

    public final View findSnapView(RecyclerView.LayoutManager layoutManager) {
        boolean found;
        Intrinsics.checkParameterIsNotNull(layoutManager, "layoutManager");
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return null;
        }
        View view = null;
        int gravity = this.gravity;
        // TOP (48) and START (8388611) search by the leading edge, and BOTTOM (80) and END
        // (8388613) by the trailing edge; the constructor rejects any other value, so one branch
        // always runs.
        if (gravity == 48) {
            view = findNearestView((LinearLayoutManager) layoutManager, getVerticalHelper(layoutManager), true);
        } else if (gravity == 80) {
            view = findNearestView((LinearLayoutManager) layoutManager, getVerticalHelper(layoutManager), false);
        } else if (gravity == 8388611) {
            view = findNearestView((LinearLayoutManager) layoutManager, getHorizontalHelper(layoutManager), true);
        } else if (gravity == 8388613) {
            view = findNearestView((LinearLayoutManager) layoutManager, getHorizontalHelper(layoutManager), false);
        }
        if (view != null) {
            found = true;
        } else {
            found = false;
        }
        // Recorded even when no view is found, so a failed search clears a pending report.
        this.snapFound = found;
        if (found) {
            RecyclerView recycler = this.recyclerView;
            if (recycler != null) {
                // The scroll listener reads this position when scrolling goes idle.
                this.snapPosition = recycler.getChildAdapterPosition(view);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
        return view;
    }

    public GravitySnapHelper(int gravity, boolean allowEdgeSnap, GravitySnapHelperWrapper.SnapPositionListener snapPositionListener) {
        // Built before the gravity check; it reads snapFound and snapPosition from the enclosing
        // instance.
        this.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
                super.onScrollStateChanged(recyclerView, newState);
                // report the snapped position once scrolling has stopped
                if (newState == 0 && snapFound) {
                    GravitySnapHelperWrapper.SnapPositionListener listener = snapPositionListener;
                    if (listener != null) {
                        listener.onSnapped(snapPosition);
                        snapFound = false;
                    }
                }
            }
        };
        // Any value other than the four accepted gravities fails here, before any other field is
        // set.
        if (!(gravity == 8388611 || gravity == 8388613 || gravity == 80 || gravity == 48)) {
            throw new IllegalArgumentException("Invalid gravity value. Use START | END | BOTTOM | TOP constants");
        }
        this.allowEdgeSnap = allowEdgeSnap;
        this.gravity = gravity;
        this.snapListener = snapPositionListener;
    }
}

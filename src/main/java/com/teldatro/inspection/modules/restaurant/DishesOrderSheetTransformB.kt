/*
 * A bottom sheet transformer whose backdrop dim grows linearly with sheet progress up to 0.6
 * alpha.
 */
package com.teldatro.inspection.modules.restaurant

import android.view.View
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.ViewTransformer

class DishesOrderSheetTransformB internal constructor() : ViewTransformer {
	/**
	 * Progress 3 of maxProgress 4 gives 0.75 × 0.6 = 0.45.
	 */
	override fun getDimAlpha(progress: Float, maxProgress: Float, peekProgress: Float, layout: BottomSheetLayout, sheetView: View) = progress / maxProgress * 0.6f

	override fun transformView(progress: Float, maxProgress: Float, peekProgress: Float, layout:BottomSheetLayout, sheetView:View) {
		// The sheet view is left untransformed while sliding
	}
}

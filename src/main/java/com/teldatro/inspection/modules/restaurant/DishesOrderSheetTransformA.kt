/*
 * A bottom sheet transformer that dims the backdrop in step with how far the sheet is open,
 * reaching 0.6 alpha at full progress.
 */
package com.teldatro.inspection.modules.restaurant

import android.view.View
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.ViewTransformer

class DishesOrderSheetTransformA internal constructor() : ViewTransformer {
	/**
	 * A half-open sheet, progress 0.5 of maxProgress 1, gives alpha 0.3.
	 */
	override fun getDimAlpha(
		progress: Float,
		maxProgress: Float,
		peekProgress: Float,
		layout: BottomSheetLayout,
		sheetView: View
	) = progress / maxProgress * 0.6f

	override fun transformView(
		progress: Float,
		maxProgress: Float,
		peekProgress: Float,
		layout: BottomSheetLayout,
		sheetView: View
	) {
		// The sheet view is left untransformed while sliding
	}
}

/*
 * Sends one add-or-delete request for a dish, then refreshes the screen from the server. Whatever
 * the outcome, onFinally reloads the selected category and closes the bottom sheet if it is
 * showing. A failure shows the error message first. View changes are wrapped in
 * withContext(Dispatchers.Main).
 */
package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.utils.showToastAt
import com.flipboard.bottomsheet.BottomSheetLayout
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.DishesOrderEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.widget.GoodsNumSelectView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DishesOrderActivity.addAndDel(
	type_id: Int,
	item: DishesOrderEntity.Cai,
	isDel: Boolean,
	addView: GoodsNumSelectView
) {
	val instance = SellerApi.instance
	// The seller id comes from the launching intent, with -1 when the extra is absent.
	val seller_id = intent.getIntExtra("seller_id", -1)
	val sort_id = item.sort_id
	// case_id wins when non-null: case_id 7 and menu_id 3 sends 7.
	val menu_id = item.case_id ?: item.menu_id
	// The last argument is 1 when isDel is true, otherwise 2.
	val call = instance.addAndDeleteDishes(
		seller_id,
		type_id,
		sort_id,
		menu_id,
		if (isDel) 1 else 2
	)
	call.request(
		onSuccess = { _, _ -> },
		onFailure = {
			showToastAt(it.message)
			withContext(Dispatchers.Main) {
				// The count is moved by one on Main; onFinally then reloads the category from the server.
				addView.setNumNoAnim(if (isDel) addView.getNum() - 1 else addView.getNum() + 1)
			}
		},
		onFinally = {
			withContext(Dispatchers.Main) {
				// Afterwards the selected category reloads, using -1 when its type is null.
				val type = (leftAdapter.data.get(leftAdapter.selectedIndex()) as DishesOrderEntity.LeftTree).type
				selectType(type ?: -1, false)
				if (find<BottomSheetLayout>(R.id.bottom_sheet_layout).isSheetShowing())
					dismissSheet()
			}
		}
	)
}

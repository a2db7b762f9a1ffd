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
	val instance = SellerApi.factory.instance()
	val seller_id = intent.getIntExtra("seller_id", -1)
	val sort_id = item.sort_id
	// case_id wins over menu_id whenever it is non-null.
	val menu_id = item.case_id ?: item.menu_id
	val call = instance.addAndDeleteDishes(
		seller_id = seller_id,
		type_id = type_id,
		sort_id = sort_id,
		menu_id = menu_id,
		plus_minus = if (isDel) 1 else 2
	)
	call.request(
		startCall = { _, _ -> },
		successCall = {
			showToastAt(it.message)
			withContext(Dispatchers.Main) {
				// The count moves by one only after the server succeeds, updated on Main.
				addView.setNumNoAnim(if (isDel) addView.getNum() - 1 else addView.getNum() + 1)
			}
		},
		failureCall = {
			withContext(Dispatchers.Main) {
				// On failure the selected category reloads, using -1 when its type is null.
				val type = (leftAdapter.data.get(leftAdapter.selectedIndex()) as DishesOrderEntity.LeftTree).type
				selectType(type ?: -1, false)
				if (find<BottomSheetLayout>(R.id.bottom_sheet_layout).c())
					dismissSheet()
			}
		}
	)
}

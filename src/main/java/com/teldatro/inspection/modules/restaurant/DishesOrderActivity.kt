/*
 * selectType is the only path that loads the order screen. It fetches the categories, the chosen
 * category's dishes and the cart totals, then redraws all three. The first load, category taps and
 * clearing the cart all go through it. Counter taps pass the current type to addAndDel. The cart
 * sheet fetches its own list from getCart each time it opens. Two pieces of state are shared:
 * type, which selectType writes before it requests, and the left adapter's selected index.
 */
package com.teldatro.inspection.modules.restaurant

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.styled
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flipboard.bottomsheet.BottomSheetLayout
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.DishesOrderEntity
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.loadImage
import com.teldatro.inspection.widget.GoodsNumSelectView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 点餐: the seller's dishes by category (caiList), a counter per dish (addAndDel), the cart in a
 * sheet (showCart, clearCart) and "选好了", which goes on to RestaurantCreateOrderActivity.
 * Extras: seller_id (Int), room_id and desk_id (String, passed on).
 */
@ContentLayout(R.layout.activity_dishes_order)
class DishesOrderActivity : BaseActivity() {

    internal val leftAdapter = LeftAdapter()
    private val dishAdapter = DishAdapter()

    /** The category shown on the right; -1 lets the server pick the first one. */
    private var type = -1

    /**
     * The view type is inferred where it is called, so each call names the view class it expects.
     */
    fun <T : View> find(id: Int): T = findViewById(id)

    fun dismissSheet() = find<BottomSheetLayout>(R.id.bottom_sheet_layout).dismissSheet()

    override fun initData(savedInstanceState: Bundle?) {
        find<RecyclerView>(R.id.recycler_left).layoutManager = LinearLayoutManager(this)
        find<RecyclerView>(R.id.recycler_left).adapter = leftAdapter
        find<RecyclerView>(R.id.recycler_right).layoutManager = LinearLayoutManager(this)
        find<RecyclerView>(R.id.recycler_right).adapter = dishAdapter
        // The tapped category is marked at once, then its dishes load under the loading tip. A
        // category without a type sends -1.
        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.select(position)
            selectType(leftAdapter.data[position].type ?: -1, true)
        }
        // Passes the current category, the dish, whether the count went down and the counter view
        // to addAndDel, in a lifecycle-bound coroutine.
        dishAdapter.countListener = { item, isDel, view -> launchWithLifecycle { addAndDel(type, item, isDel, view) } }
        find<View>(R.id.ll_cart).setOnClickListener { showCart() }
        // The seller id falls back to -1 when the extra is missing; room and desk are passed on as
        // they are, and are null when missing.
        find<TextView>(R.id.btn_confirm).setOnClickListener {
            startActivity(RestaurantCreateOrderActivity::class.java) {
                it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                it.putExtra("room_id", intent.getStringExtra("room_id"))
                it.putExtra("desk_id", intent.getStringExtra("desk_id"))
            }
        }
        // The first load uses type -1.
        selectType(type, true)
    }

    /** Loads the dishes of category [type] with the cart totals; [showLoading] shows the tip meanwhile. */
    fun selectType(type: Int, showLoading: Boolean) {
        // Stored before the request, so counter taps and cart clearing use the new category while
        // it loads.
        this.type = type
        if (showLoading) showTipLoading()
        launchWithLifecycle {
            // The seller id is -1 without the extra, and the member id is -1 with no member.
            SellerApi.instance.getDishes(type, intent.getIntExtra("seller_id", -1), MemberIdPref.getValue()).request({ data, _ ->
                withContext(Dispatchers.Main) {
                    leftAdapter.setNewData(data?.left_tree)
                    // The server answers for the first category when type is -1.
                    leftAdapter.select(data?.left_tree?.indexOfFirst { it.type == type }?.takeIf { it >= 0 } ?: 0)
                    // Turns -1 into the first category's type, so later calls send a real one. It
                    // stays -1 when the answer has no categories.
                    if (this@DishesOrderActivity.type == -1) this@DishesOrderActivity.type = data?.left_tree?.firstOrNull()?.type ?: -1
                    dishAdapter.setNewData(data?.cai_list)
                    // A missing count shows 0, and a missing total shows "0.00".
                    find<TextView>(R.id.tv_cart_num).text = "${data?.total_num ?: 0}"
                    find<TextView>(R.id.tv_cart_money).setSpannedText("¥".styled(DishesOrderSpanD).append((data?.total_member_price ?: "0.00").styled(DishesOrderSpanE)))
                }
            }, dishesOrderLoadError, { hideTipLoading() })
        }
    }

    /**
     * Each opening builds a new sheet and adapter. The sheet shows at once, and the list fills in
     * when getCart answers.
     */
    private fun showCart() {
        val sheet = layoutInflater.inflate(R.layout.sheet_dishes_order_cart, null)
        val cartAdapter = CartAdapter()
        sheet.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        sheet.findViewById<RecyclerView>(R.id.recycler_view).adapter = cartAdapter
        // After the user confirms, a successful clear closes the sheet. Either way, onFinally
        // reloads the current category without the tip, so the counts and totals come from the
        // server again.
        sheet.findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            AlertDialog.Builder(this).setMessage("清空购物车？")
                .setNegativeButton("取消", DishesOrderDismissListener)
                .setPositiveButton("清空") { dialog, _ ->
                    dialog.dismiss()
                    launchWithLifecycle {
                        SellerApi.instance.clearCart(intent.getIntExtra("seller_id", -1)).request({ _, _ ->
                            withContext(Dispatchers.Main) { dismissSheet() }
                        }, { showCreateOrderError(it) }, { withContext(Dispatchers.Main) { selectType(type, false) } })
                    }
                }.show()
        }
        find<BottomSheetLayout>(R.id.bottom_sheet_layout).showWithSheetView(sheet, DishesOrderSheetTransformA())
        launchWithLifecycle {
            SellerApi.instance.getCart(intent.getIntExtra("seller_id", -1)).request({ list, _ ->
                withContext(Dispatchers.Main) { cartAdapter.setNewData(list) }
            }, dishesOrderLoadError)
        }
    }

    /** Categories with their dish counts; the chosen one is marked. */
    internal class LeftAdapter : BaseQuickAdapter<DishesOrderEntity.LeftTree, BaseViewHolder>(R.layout.item_dishes_order_left) {
        /**
         * The selected index counts over the data only; convert subtracts the header count, so
         * headers do not shift which row is marked.
         */
        private var selected = 0

        fun selectedIndex() = selected

        fun select(index: Int) {
            selected = index
            notifyDataSetChanged()
        }

        override fun convert(helper: BaseViewHolder, item: DishesOrderEntity.LeftTree) {
            // The count badge is shown only when the count is above 0, and the selected row gets a
            // white background.
            helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_num, "${item.num ?: 0}")
                .setGone(R.id.tv_num, (item.num ?: 0) > 0)
                .setBackgroundRes(R.id.tv_name, if (helper.layoutPosition - headerLayoutCount == selected) R.color.white else R.color.colorBack)
        }
    }

    /** Dishes of the chosen category: member price, struck store price and a counter. */
    private class DishAdapter : BaseQuickAdapter<DishesOrderEntity.Cai, BaseViewHolder>(R.layout.item_dishes_order) {
        var countListener: ((DishesOrderEntity.Cai, Boolean, GoodsNumSelectView) -> Unit)? = null

        override fun convert(helper: BaseViewHolder, item: DishesOrderEntity.Cai) {
            // The meal's picture and name are used first, and the case's when the meal's are null.
            loadImage(helper.getView(R.id.iv_picture), item.meal_pic ?: item.case_pic ?: "")
            helper.setText(R.id.tv_name, item.meal_name ?: item.case_name)
            helper.getView<TextView>(R.id.tv_money).setSpannedText("¥".styled(DishesOrderSpanA)
                .append((item.member_price ?: "").styled(DishesOrderSpanB))
                .append("  ".styled(DishesOrderSpanC))
                .append("¥${item.store_price ?: ""}".styled(DishesOrderStrikeSpan)))
            val counter = helper.getView<GoodsNumSelectView>(R.id.view_goods_num_select)
            // add_num is text; when it is null or not a number the counter shows 0. The number is
            // set without animation because rows are redrawn on every reload.
            counter.setNumNoAnim(item.add_num?.toIntOrNull() ?: 0)
            // The listener is set again on each bind, so a reused counter reports the dish it now
            // shows. The flag is true when the subtract count is higher than the add count.
            counter.setListener { addCount, subtractCount -> countListener?.invoke(item, subtractCount > addCount, counter) }
        }
    }

    /** The cart: dish, count and price. */
    private class CartAdapter : BaseQuickAdapter<DishesOrderEntity.Cai, BaseViewHolder>(R.layout.item_dishes_order_cart) {
        override fun convert(helper: BaseViewHolder, item: DishesOrderEntity.Cai) {
            // The count shows as, for example, "x3", or "x0" when it is missing.
            helper.setText(R.id.tv_name, item.meal_name ?: item.case_name)
                .setText(R.id.tv_num, "x${item.add_num ?: 0}")
            helper.getView<TextView>(R.id.tv_money).setSpannedText("¥".styled(DishesOrderSpanF).append((item.member_price ?: "").styled(dishesOrderRelativeSizeSpan)))
        }
    }
}

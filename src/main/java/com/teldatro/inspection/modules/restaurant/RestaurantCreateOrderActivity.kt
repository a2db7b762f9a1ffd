/*
 * Builds the checkout screen for a restaurant order: it loads the dishes already chosen for a
 * seller, collects contact, meal time, desk or room, head count and notes, then creates the order
 * and opens payment. getData runs first and, once the dish list arrives, calls
 * preselectFromIntent. That either matches desk_id and room_id extras against the seller's room
 * and table list or falls back to getFoodCheckInfo to restore an earlier booking. mealTime,
 * peopleCount, deskId, roomId and notes are the state shared between the picker, the room/table
 * dialog, these loaders and createOrder. Requests run in lifecycle-bound coroutines and switch to
 * Dispatchers.Main before touching views.
 */
package com.teldatro.inspection.modules.restaurant

import com.flyco.dialog.widget.NormalDialog
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.DateUtils
import zenmerix.integrate.utils.SpannableBuilder
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.matchesText
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.styled
import zenmerix.integrate.widget.autofit.AutofitTextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.SectionEntity
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.NickNamePref
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.RestaurantCreateOrderEntity
import com.teldatro.inspection.entity.UserNamePref
import com.teldatro.inspection.entity.ZhbjListEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.main.MainActivity
import com.teldatro.inspection.modules.order.OrderDetailActivity
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import com.teldatro.inspection.modules.restaurant.dialog.RestaurantCreateOrderDialog
import com.teldatro.inspection.utils.BaseDialogFragment
import com.teldatro.inspection.utils.loadImage
import com.teldatro.inspection.utils.pickerDialog.DatePickerDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 餐厅订单创建
 */
@ContentLayout(R.layout.activity_restaurant_create_order)
class RestaurantCreateOrderActivity : BaseActivity() {

	/**
	 * Wraps root_view so it can switch between loading, empty, error and content views. It is
	 * registered in initData before getData uses it, and its reload listener calls getData again.
	 */
	private lateinit var loadService: LoadService<*>

	/**
	 * Created once and attached in initData; getData replaces its data with headers followed by
	 * their dishes.
	 */
	private val orderAdapter = OrderCaiAdapter()

	/**
	 * Null until a time is picked or restored; createOrder stops with a toast while it is null.
	 */
	private var mealTime: Date? = null
	/**
	 * -1 means no head count chosen; createOrder treats any value of 0 or less as missing.
	 */
	private var peopleCount = -1
	/**
	 * "0" stands for no desk, and roomId uses the same sentinel. Both are sent as they are to
	 * createFoodOrderWithDesk. getFoodCheckInfo only sends its request while both are "0".
	 */
	private var deskId = "0"
	private var roomId = "0"
	private var notes = ""

	/**
	 * Wires the list, the load states and the click handlers, then starts the first load. Desk,
	 * head count and notes all open the same room/table dialog.
	 */
	override fun initData(savedInstanceState: Bundle?) {
		val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
		recyclerView.layoutManager = LinearLayoutManager(this)
		recyclerView.adapter = orderAdapter

		loadService = LoadUtils.getDefault()
			.register(findViewById<LinearLayout>(R.id.root_view), object : BaseLoadState.OnReloadListener {
				override fun onReload(s: Class<out BaseLoadState>) {
					getData()
				}
			})

		// 选择时间
		findViewById<LinearLayout>(R.id.ll_time).setOnClickListener {
			// On confirm the picked Date is stored in mealTime and shown in tv_time as month, day
			// and time.
			val pickerDialog = DatePickerDialog.companion.newInstance(object : BaseDialogFragment.ActionListener {
				override fun onCancel(dialog: BaseDialogFragment) {
					dialog.dismiss()
				}

				override fun onConfirm(dialog: BaseDialogFragment) {
					val pickerDialog = dialog as DatePickerDialog
					mealTime = pickerDialog.selectedDate.time
					val selected = DateUtils.format(pickerDialog.selectedDate.time, SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()))
					findViewById<TextView>(R.id.tv_time).setTextColor(getResColor(this@RestaurantCreateOrderActivity, R.color.textVital))
					findViewById<TextView>(R.id.tv_time).text = selected
					dialog.dismiss()
				}
			})

			// The range runs from now to the last second of today. At 14:30, for example, it is
			// 14:30 to 23:59:59 the same day.
			val start = Calendar.getInstance()
			// newInstance's result is treated as nullable, so each setup call is skipped if it is
			// null.
			pickerDialog?.setStartDate(start)
			pickerDialog?.setType(1)

			val end = Calendar.getInstance()
			end.timeZone = TimeZone.getDefault()
			// end is cut back to midnight, moved forward one day, then back one second.
			end.set(Calendar.HOUR_OF_DAY, 0)
			end.set(Calendar.SECOND, 0)
			end.set(Calendar.MINUTE, 0)
			end.set(Calendar.MILLISECOND, 0)

			end.add(Calendar.DATE, 1)
			end.add(Calendar.SECOND, -1)

			pickerDialog?.setEndDate(end)
			pickerDialog?.show(supportFragmentManager, "datePickerDialog")
		}

		// 桌号
		findViewById<LinearLayout>(R.id.ll_desk_num).setOnClickListener { getRoomsAndTables() }
		// 就餐人数
		findViewById<LinearLayout>(R.id.ll_people_num).setOnClickListener { getRoomsAndTables() }
		// 备注
		findViewById<LinearLayout>(R.id.ll_notes).setOnClickListener { getRoomsAndTables() }

		findViewById<Button>(R.id.btn_pay).setOnClickListener {
			//  生成订单跳转支付
			createOrder()
		}

		getData()
	}

	@SuppressLint("SetTextI18n")
	private fun getRoomsAndTables() {
		showTipLoading()
		launchWithLifecycle {
			val job = SellerApi.instance.getZhbjList(
				intent.getIntExtra("seller_id", -1), findViewById<TextView>(R.id.edit_order_contact_phone).text.toString()
			)
			job.request({ data, _ ->
				if (data == null) {
					throw LoadResult(LoadResult.LoadState.EMPTY)
				}
				// 跳转房间/代位选择弹窗
				withContext(Dispatchers.Main) {
					val dialog = RestaurantCreateOrderDialog()
					dialog.arguments = Bundle().apply {
						putInt("seller_id", intent.getIntExtra("seller_id", -1))
						putSerializable("data", data)
						putInt("people", peopleCount)
						putString("deskId", deskId)
						putString("roomId", roomId)
						putString("notes", notes)
					}
					// Writes the dialog's choices back into the shared fields, and a missing desk
					// or room becomes "0". tv_desk_num shows the desk number, else the room name,
					// else nothing.
					dialog.setCallback { count, desk, room, note ->
						peopleCount = count
						deskId = desk?.desk_id ?: "0"
						roomId = room?.room_id ?: "0"
						notes = note

						findViewById<TextView>(R.id.tv_people_num).setTextColor(getResColor(this@RestaurantCreateOrderActivity, R.color.textVital))
						findViewById<TextView>(R.id.tv_people_num).text = count.toString() + "人"
						findViewById<TextView>(R.id.tv_desk_num).setTextColor(getResColor(this@RestaurantCreateOrderActivity, R.color.textVital))
						findViewById<TextView>(R.id.tv_desk_num).text = if (desk != null) desk.desk_no else if (room != null) room.room_name else ""
						findViewById<TextView>(R.id.tv_notes).text = note
					}
					dialog.show(supportFragmentManager, "coupon")
				}
			}, { e ->
				withContext(Dispatchers.Main) {
					when (e.state) {
						LoadResult.LoadState.EMPTY -> showErrorToast("当前店铺没有添加包间或桌位列表")
						LoadResult.LoadState.ERROR_NETWORK -> showErrorToast("当前网络不可用")
						else -> showErrorToast(e.message ?: "")
					}
				}
			}, { hideTipLoading() })
		}
	}

	/**
	 * Checks name, phone, meal time and head count in that order and stops at the first gap with a
	 * toast. A missing head count also opens the room/table dialog. The request sends the meal
	 * time as yyyy-MM-dd HH:mm:ss and the head count as text, so 4 becomes "4人".
	 */
	private fun createOrder() {
		if (findViewById<AppCompatEditText>(R.id.edit_order_contact_name).text.isNullOrEmpty()) {
			showErrorToast("请填写订餐人姓名")
			return
		}
		if (findViewById<TextView>(R.id.edit_order_contact_phone).text.isNullOrEmpty()) {
			showErrorToast("请填写订餐人电话")
			return
		}
		if (mealTime == null) {
			showErrorToast("请选择就餐时间")
			return
		}
		if (peopleCount <= 0) {
			getRoomsAndTables()
			showErrorToast("请选择就餐人数")
			return
		}

		showTipLoading()
		launchWithLifecycle {
			val job = SellerApi.instance.createFoodOrderWithDesk(
				intent.getIntExtra("seller_id", -1), findViewById<AppCompatEditText>(R.id.edit_order_contact_name).text.toString(),
				findViewById<TextView>(R.id.edit_order_contact_phone).text.toString(),
				DateUtils.format(mealTime!!, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())),
				deskId, roomId,
				"$peopleCount" + "人",
				notes
			)
			job.request({ data, _ ->
				withContext(Dispatchers.Main) {
					// Stores bill_type 8 and the new order id on this screen's own intent; a
					// missing order id is stored as -1.
					intent.putExtra("bill_type", 8)
					intent.putExtra("order_id", data?.order_id?.toInt() ?: -1)
					// Opens payment with bill type 8, the order and seller ids and type "pay".
					// Here the ids get no -1 default.
					this@RestaurantCreateOrderActivity.startActivity(PayConfirmActivity::class.java) {
						it.putExtra("bill_type", 8)
						it.putExtra("order_id", data?.order_id?.toInt())
						it.putExtra("seller_id", data?.seller_id?.toInt())
						it.putExtra("type", "pay")
					}
				}
			}, { e ->
				withContext(Dispatchers.Main) {
					when (e.state) {
						LoadResult.LoadState.EMPTY -> showErrorToast("  创建失败")
						LoadResult.LoadState.ERROR_NETWORK -> showErrorToast("当前网络不可用")
						else -> showErrorToast(e.message ?: "")
					}
				}
			}, { hideTipLoading() })
		}
	}

	@SuppressLint("SetTextI18n")
	private fun getData() {
		loadService.showCallback(LoadingLoadState::class.java)
		launchWithLifecycle {
			val job = SellerApi.instance.confirmFoodOrder(intent.getIntExtra("seller_id", -1), null, null, null)
			job.request({ data, _ ->
				if (data == null || data.list.isNullOrEmpty()) {
					withContext(Dispatchers.Main) {
						showErrorToast("您没有添加任何商品")
						finish()
					}
				} else {
					// The flat list is built before the Main switch and is only handed to the
					// adapter inside it.
					val list = ArrayList<OrderCaiSectionItem>()
					for (item in data.list) {
						// Each category becomes one header followed by its dishes, e.g. a name and
						// cai_num 3 give "name (3个)". A missing name or count falls back to "" and
						// 0.
						list.add(OrderCaiSectionItem(true, (item.sort_name ?: "") + " (" + (item.cai_num ?: 0).toString() + "个" + ")"))
						item.cai_list?.forEach {
							list.add(OrderCaiSectionItem(it))
						}
					}
					withContext(Dispatchers.Main) {
						// Name and phone are filled from stored preferences before
						// preselectFromIntent, because both lookups there send the phone field's
						// text.
						findViewById<AppCompatEditText>(R.id.edit_order_contact_name).setText(UserNamePref.getValue(NickNamePref.getValue()))
						findViewById<TextView>(R.id.edit_order_contact_phone).text = PhonePref.getValue()

						// 渲染主界面 包间 或者桌位
						preselectFromIntent()

						orderAdapter.setNewData(list)
						loadService.showSuccess()

						// The total shows ¥ at three quarters size, followed by total_amount or
						// 0.00 when it is missing.
						val realMoney = styled("¥") { relativeSize(0.75f) }
						realMoney.append(styled(data.total_amount ?: "0.00") {})
						findViewById<AutofitTextView>(R.id.tv_real_money).setSpannedText(realMoney)
						// The discount is appended as received.
						findViewById<TextView>(R.id.tv_sale_money).text = "已优惠¥" + data.youhui
					}
				}
			}, { e: LoadResult ->
				withContext(Dispatchers.Main) {
					when {
						e.state === LoadResult.LoadState.EMPTY -> {
							loadService.showCallback(EmptyLoadState::class.java, "没有任何商品")
						}
						e.state === LoadResult.LoadState.ERROR_NETWORK -> {
							loadService.showCallback(NetworkErrorLoadState::class.java)
						}
						else -> {
							loadService.showCallback(ErrorLoadState::class.java, e.message)
						}
					}

				}
			})
		}
	}

	/**
	 * When neither desk_id nor room_id is set (null, empty or "0"), this hands over to
	 * getFoodCheckInfo. Otherwise it fetches the room and table list and looks the given ids up in
	 * it. An id not found in the list leaves that field at "0". A response with neither desks nor
	 * rooms is reported as EMPTY.
	 */
	private fun preselectFromIntent() {
		val preDesk = intent.getStringExtra("desk_id")
		val preRoom = intent.getStringExtra("room_id")
		if ((preDesk.isNullOrEmpty() || preDesk == "0") && (preRoom.isNullOrEmpty() || preRoom == "0")) {
			getFoodCheckInfo()
			return
		}

		showTipLoading()
		launchWithLifecycle {
			val roomsTableApi = SellerApi.instance
			val roomsTableJob = roomsTableApi.getZhbjList(intent.getIntExtra("seller_id", -1), findViewById<TextView>(R.id.edit_order_contact_phone).text.toString())
			roomsTableJob.request({ data, _ ->
				if (data == null || (data.desk_list.isNullOrEmpty() && data.room_list.isNullOrEmpty())) {
					throw LoadResult(LoadResult.LoadState.EMPTY)
				}

				var selectedDesk: ZhbjListEntity.Desk? = null
				var selectedRoom: ZhbjListEntity.Room? = null
				if (!data.desk_list.isNullOrEmpty() && !preDesk.isNullOrEmpty() && preDesk != "0") {
					data.desk_list.forEach { desk ->
						if (desk.desk_id == preDesk) {
							selectedDesk = desk
							return@forEach
						}
					}
				}
				if (!data.room_list.isNullOrEmpty() && !preRoom.isNullOrEmpty() && preRoom != "0") {
					data.room_list.forEach {
						if (it.room_id == preRoom) {
							selectedRoom = it
							return@forEach
						}
					}
				}

				// Both fields are written whether or not a match was found.
				deskId = selectedDesk?.desk_id ?: "0"
				roomId = selectedRoom?.room_id ?: "0"

				withContext(Dispatchers.Main) {
					// Only the colour of the head count text changes here; peopleCount itself is
					// not set.
					findViewById<TextView>(R.id.tv_people_num).setTextColor(getResColor(this@RestaurantCreateOrderActivity, R.color.textVital))
					findViewById<TextView>(R.id.tv_desk_num).setTextColor(getResColor(this@RestaurantCreateOrderActivity, R.color.textVital))
					findViewById<TextView>(R.id.tv_desk_num).text = if (selectedDesk != null) selectedDesk!!.desk_no else if (selectedRoom != null) selectedRoom!!.room_name else ""
				}
			}, { e ->
				withContext(Dispatchers.Main) {
					when (e.state) {
						LoadResult.LoadState.EMPTY -> showErrorToast("当前店铺没有添加包间或桌位列表")
						LoadResult.LoadState.ERROR_NETWORK -> showErrorToast("当前网络不可用")
						else -> showErrorToast(e.message ?: "")
					}
				}
			}, { hideTipLoading() })
		}
	}

	@SuppressLint("SetTextI18n")
	private fun getFoodCheckInfo() {
		if (deskId != "0" || roomId != "0") {
			return
		}
		// 验证手机号合法性
		if (!matchesText(findViewById<TextView>(R.id.edit_order_contact_phone).text.toString(), "0?(13|14|15|16|17|18|19)[0-9]{9}")) {
			return
		}
		showTipLoading()
		launchWithLifecycle {
			val job = SellerApi.instance.getFoodCheckInfo(
				intent.getIntExtra("seller_id", -1), findViewById<TextView>(R.id.edit_order_contact_phone).text.toString()
			)
			job.request({ data, _ ->
				mealTime = try {
					DateUtils.parseDate(data?.new_time ?: "")
				} catch (e: Exception) {
					null
				}
				// Null or empty ids collapse to the "0" sentinel.
				deskId = if (data?.new_desk_id.isNullOrEmpty()) "0" else data?.new_desk_id ?: "0"
				roomId = if (data?.new_room_id.isNullOrEmpty()) "0" else data?.new_room_id ?: "0"

				withContext(Dispatchers.Main) {
					mealTime?.let {
						findViewById<TextView>(R.id.tv_time).text = DateUtils.format(it.time, SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()))
						findViewById<TextView>(R.id.tv_time).setTextColor(getResColor(this@RestaurantCreateOrderActivity, R.color.textVital))
					}

					// When zhbj text is present, the ids are taken again directly from new_desk_id
					// and new_room_id, and zhbj is shown as the desk label.
					if (data != null && !data.zhbj.isNullOrEmpty()) {
						deskId = data.new_desk_id!!
						roomId = data.new_room_id!!
						findViewById<TextView>(R.id.tv_desk_num).text = data.zhbj
						findViewById<TextView>(R.id.tv_desk_num).setTextColor(getResColor(this@RestaurantCreateOrderActivity, R.color.textVital))
					}

					if (data != null && !data.jcrs.isNullOrEmpty()) {
						// jcrs is parsed as an integer, so "4" sets peopleCount to 4 and shows
						// "4人".
						peopleCount = Integer.parseInt(data.jcrs!!)
						findViewById<TextView>(R.id.tv_people_num).text = data.jcrs + "人"
						findViewById<TextView>(R.id.tv_people_num).setTextColor(getResColor(this@RestaurantCreateOrderActivity, R.color.textVital))
					}
					// Notes are shown and copied into the notes field here.
					notes = data?.beizhu ?: ""
					findViewById<TextView>(R.id.tv_notes).text = data?.beizhu
				}
			}, { e ->
				withContext(Dispatchers.Main) {
					when (e.state) {
						// An EMPTY result shows nothing, unlike network and other errors.
						LoadResult.LoadState.EMPTY -> {
						}
						LoadResult.LoadState.ERROR_NETWORK -> showErrorToast("当前网络不可用")
						else -> showErrorToast(e.message ?: "")
					}
				}
			}, { hideTipLoading() })
		}
	}

	/**
	 * Back does not call super. It shows a one-button dialog saying the order is unpaid. Its
	 * button goes to the order detail and then finishes every activity on AppManager's stack whose
	 * class is not MainActivity.
	 */
	override fun onBackPressed() {
		val dialog = NormalDialog(this)
		dialog.content("您的订单还未支付，快去订单列表操作吧")
		dialog.isTitleShow(false)
		dialog.btnNum(1)
		dialog.contentGravity(Gravity.CENTER)
		dialog.btnText(*arrayOf("查看订单"))
		dialog.titleTextSize(23f)
		dialog.showAnim(BounceTopEnter())
		dialog.btnTextColor(*intArrayOf(getResColor(this, R.color.colorAccent)))
		dialog.dismissAnim(SlideBottomExit())
		dialog.show()
		dialog.setOnBtnClickL(OnBtnClickL {
			dialog.dismiss()
			// Waits one second after the dialog closes, then opens the order detail using the
			// bill_type and order_id this screen was started with.
			// createOrder puts the order it made in them.
			launchWithLifecycle {
				delay(1000)
				withContext(Dispatchers.Main) {
					this@RestaurantCreateOrderActivity.startActivity(OrderDetailActivity::class.java) {
						it.putExtra("bill_type", intent.getIntExtra("bill_type", -1))
						it.putExtra("order_id", intent.getIntExtra("order_id", -1))
					}

					// This screen is one of the activities finished here.
					for (activity in AppManager.instance.activityStack) {
						if (activity.javaClass != MainActivity::class.java) {
							activity.finish()
						}
					}
				}
			}
		})
	}

	/**
	 * Binds the flat list with two layouts: headers through convertHead and dish rows through
	 * convert.
	 */
	private class OrderCaiAdapter : BaseSectionQuickAdapter<OrderCaiSectionItem, BaseViewHolder>(R.layout.item_restaurant_create_order, R.layout.item_restaurant_create_order_header, ArrayList()) {
		override fun convertHead(helper: BaseViewHolder, item: OrderCaiSectionItem) {
			helper.setText(R.id.tv_title, item.header)
		}

		/**
		 * Each row shows the picture, the name and quantity as "X n". best_group is added after
		 * the name, after two spaces, in smaller gray text. The price has its number at 1.25 times
		 * size, and amount2 is shown as a second price. A missing price reads 未知.
		 */
		override fun convert(helper: BaseViewHolder, item: OrderCaiSectionItem) {
			val imageView = helper.getView<ImageView>(R.id.iv_picture)
			loadImage(imageView, item.t.pic ?: "")

			val tvName = helper.getView<TextView>(zenmerix.integrate.R.id.tv_name)
			val nameBuilder = SpannableBuilder(item.t.name ?: "")
			val best = item.t.best_group
			if (!best.isNullOrEmpty()) {
				nameBuilder.append(styled("  ") {})
				nameBuilder.append(styled(best) {
					color(getResColor(mContext, R.color.textGray))
					relativeSize(0.875f)
				})
			}
			tvName.setSpannedText(nameBuilder)
			val tvMoney = helper.getView<TextView>(R.id.tv_money)

			val money = styled("¥") {}
			money.append(styled(item.t.amount ?: "未知") { relativeSize(1.25f) })
			tvMoney.setSpannedText(money)
			helper.getView<TextView>(R.id.tv_store_money).setSpannedText(styled("¥" + (item.t.amount2 ?: "未知")) {})

			helper.setText(R.id.tv_count, "X " + (item.t.num ?: 0))
		}
	}

	/**
	 * Either a header holding only text or a dish row holding an OrderCai, depending on which
	 * constructor is used.
	 */
	private class OrderCaiSectionItem : SectionEntity<RestaurantCreateOrderEntity.OrderCai> {
		constructor(isHeader: Boolean, header: String) : super(isHeader, header)
		constructor(data: RestaurantCreateOrderEntity.OrderCai?) : super(data)
	}
}

/*
 * Shows a set meal's details and the dishes it contains, and lets the user change how many are
 * added through a number selector. initData sets up the list, the selector and a load-state
 * wrapper around root_view. onPostInit then takes the count from the intent and fetches the
 * detail; when the "isAdd" extra is true, it also sends one add request. getData moves the screen
 * from loading to success, empty, network error or error, and a retry runs it again. addAndDel
 * sends each selector change to the server and restores the shown count if the call fails.
 */
package com.teldatro.inspection.modules.restaurant

import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.styled
import zenmerix.integrate.widget.TitleBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.DishesTaocanEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.loadImage
import kotlinx.android.synthetic.main.activity_dishes_taocan_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_dishes_taocan_detail)
class DishesTaocanDetailActivity : BaseActivity() {

    private val adapter = CaiAdapter()
    /**
     * Set in initData, and getData calls showCallback on it, so it must be registered before the
     * first fetch.
     */
    private lateinit var loadService: LoadService<*>
    // The caller's initial add is reflected in the count only once
    private var pendingAdd = true

    private fun getData(){
        loadService.showCallback(LoadingLoadState::class.java)
        launchWithLifecycle {
            // A missing "case_id" extra is sent as an empty string. A null body throws an EMPTY
            // LoadResult, which the failure callback below turns into the empty view.
            SellerApi.instance.getSetMealDetail(intent.getStringExtra("case_id") ?: "").request({ data, _ ->
                if(data == null) throw LoadResult(LoadResult.LoadState.EMPTY)
                // All view updates are moved onto the main thread.
                withContext(Dispatchers.Main) {
                    loadImage(iv_detail_picture, data.case_pic ?: "")
                    tv_detail_name.text = data.case_name
                    tv_detail_tip.text = data.best_group
                    // Example: is_cuxiao "1", active_price "12" and store_price "20" give the 活动
                    // label and ¥, then "12" at 1.6× size, two spaces, then a gray struck-through
                    // "¥20". Any other is_cuxiao uses the 会员 label with member_price.
                    tv_detail_money.setSpannedText(
                        "${  if(data.is_cuxiao == "1") "活动" else "会员" }¥".styled {
                        }.apply {
                            append(
                                ( if(data.is_cuxiao == "1") data.active_price ?: "" else data.member_price ?: "" ).styled {
                                    relativeSize(1.6f)
                                }
                            )
                            append("  ".styled { })
                            append(("¥" + (data.store_price ?: "")).styled {
                                color(getResColor(R.color.textGray))
                                strikethrough()
                            })
                        }
                    )
                    adapter.setNewData(data.cai_list)
                    loadService.showSuccess()
                }
            }, {
                withContext(Dispatchers.Main){
                    // EMPTY and network errors get their own views, and any other state shows the
                    // general error view with the message.
                    when(it.state){
                        LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java)
                        LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
                        else -> loadService.showCallback(ErrorLoadState::class.java,it.message)
                    }
                }
            })
        }
    }

    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply {
            setBackIcon(R.drawable.ic_close) {
                onBackPressed()
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        recycler_detail_view.layoutManager = LinearLayoutManager(this)
        recycler_detail_view.adapter = adapter
        view_goods_num_select_detail.setTextColor(Color.WHITE)
        view_goods_num_select_detail.setAddColor(Color.WHITE)
        view_goods_num_select_detail.setSubtractColor(Color.GRAY)
        view_goods_num_select_detail.showSubtract()
        // Passes true when addCount exceeds subtractCount, so each selector change is sent as
        // either an add or a delete.
        view_goods_num_select_detail.setListener { addCount, subtractCount ->
            addAndDel(subtractCount < addCount)
        }
        btn_detail_add.setOnClickListener { finish() }
        // The reload listener runs getData again from whichever state view was showing.
        loadService = LoadUtils.getDefault().register(root_view, object : BaseLoadState.OnReloadListener {
            override fun onReload(retryViewClass: Class<out BaseLoadState>) {
                getData()
            }
        })
    }

    override fun onPostInit(savedInstanceState: Bundle?) {
        view_goods_num_select_detail.setNumNoAnim(intent.getIntExtra("num", 0))
        getData()
        // The count was just set from "num" and does not yet include this add, so the success
        // handler raises it by one, guarded by pendingAdd.
        if(intent.getBooleanExtra("isAdd",false)) addAndDel(true)
    }

    private fun addAndDel(isAdd: Boolean) {
        showTipLoading()
        launchWithLifecycle {
            // Sends seller_id (−1 if absent), the fixed value 3, sort_id, case_id, and 1 for an
            // add or 2 for a delete.
            SellerApi.instance.addAndDeleteDishes(
                intent.getIntExtra("seller_id", -1),
                3,
                intent.getStringExtra("sort_id"),
                intent.getStringExtra("case_id"),
                if(isAdd) 1 else 2
            ).request({ _, _ ->
                if(intent.getBooleanExtra("isAdd",false) && pendingAdd){
                    // Cleared before the update, so later successful requests in this activity
                    // never raise the count again.
                    pendingAdd = false
                    withContext(Dispatchers.Main){
                        view_goods_num_select_detail.setNumNoAnim(view_goods_num_select_detail.num + 1)
                    }
                }
            },{
                showToast(it.message)
                // Undo the count change made by the selector
                withContext(Dispatchers.Main){
                    // Example: an add that moved the count from 2 to 3 and then failed sets it
                    // back to 2, and a failed delete adds one back.
                    view_goods_num_select_detail.setNumNoAnim(if(isAdd) view_goods_num_select_detail.num - 1 else view_goods_num_select_detail.num + 1)
                }
            },{
                // Hides the loading tip shown at the start of addAndDel.
                hideTipLoading()
            })
        }
    }

    /**
     * Binds each dish's picture, its name, and its quantity shown as "X" plus the number, e.g.
     * "X2".
     */
    private class CaiAdapter :
        BaseQuickAdapter<DishesTaocanEntity.Cai, BaseViewHolder>(R.layout.item_dishes_taocan) {
        override fun convert(helper: BaseViewHolder, item: DishesTaocanEntity.Cai) {
            loadImage(helper.getView<RoundedImageView>(R.id.iv_picture),item.meal_pic ?: "")
            helper.setText(zenmerix.integrate.R.id.tv_name, item.meal_name)
                .setText(R.id.tv_num,"X${item.num}")
        }
    }
}

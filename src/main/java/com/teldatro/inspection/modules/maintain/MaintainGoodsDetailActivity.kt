/*
 * Seller goods detail screen: a list with three header views stacked above the goods rows,
 * reloaded every time the screen resumes and whenever the load-state view asks for a retry.
 * reloadData hands this activity to LoadGoodsCoroutine inside a lifecycle-bound launch. The
 * internal fields are shared with the helpers that receive this activity, such as the loader and
 * PayAction. Tapping a service item replaces this screen with a fresh instance for that item. pay
 * reads the stored plate and passes a PayAction to checkLoginStatus instead of paying directly.
 */
package com.teldatro.inspection.modules.maintain

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.widget.TitleBar
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.SellerDetailEntity
import com.teldatro.inspection.entity.VehicleSnPref
import com.teldatro.inspection.modules.common.view.MaintainGoodsDetailHeaderView
import com.teldatro.inspection.modules.common.view.MaintainGoodsHeaderView
import com.teldatro.inspection.modules.common.view.MaintainServiceHeaderView
import com.teldatro.inspection.utils.checkLoginStatus
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_seller_detail_pay.*

@ContentLayout(R.layout.activity_seller_detail_pay)
class MaintainGoodsDetailActivity : BaseActivity() {

    // Header views added in initData sit above the goods rows this adapter binds.
    private val adapter = GoodsAdapter(R.layout.item_maintain_detail)
    internal lateinit var loadService: LoadService<*>
    internal lateinit var sellerHeaderView: MaintainGoodsHeaderView
    internal lateinit var sellerDetailHeaderView: MaintainGoodsDetailHeaderView
    internal lateinit var serviceHeaderView: MaintainServiceHeaderView
    // Null until a load fills it; it is passed on as JSON when another item is opened, and Gson
    // writes a null value as "null".
    internal var sellerDetail: SellerDetailEntity? = null

    @SuppressLint("SetTextI18n")
    internal fun reloadData() {
        launchWithLifecycle {
            LoadGoodsCoroutine(this@MaintainGoodsDetailActivity).load()
        }
    }

    // Reloading here also refreshes the list after returning from another screen, such as login or
    // payment.
    override fun onResume() {
        super.onResume()
        reloadData()
    }

    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()
            ?.setTitle(intent.getStringExtra("item_name"))
            ?.setDividerVisible(false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter

        sellerHeaderView = MaintainGoodsHeaderView(this)
        sellerDetailHeaderView = MaintainGoodsDetailHeaderView(this)
        serviceHeaderView = MaintainServiceHeaderView(this)

        // Headers show top to bottom in the order they are added: seller, seller detail, then
        // service.
        adapter.addHeaderView(sellerHeaderView)
        adapter.addHeaderView(sellerDetailHeaderView)
        adapter.addHeaderView(serviceHeaderView)

        // Opens the same activity for the tapped item, then finishes this one, so only one detail
        // screen stays on the back stack; a missing seller_id is passed on as -1.
        serviceHeaderView.setOnItemClickListener { id, itemName ->
            startActivity(MaintainGoodsDetailActivity::class.java, extras = {
                it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))//商家id 判断是那个商家
                it.putExtra("item_id", id)//商品id
                it.putExtra("item_name", itemName)//商品名字 标题栏用
                it.putExtra("seller_type", 2)//判断是那个商家 套餐又去显示什么布局
                it.putExtra("seller", Gson().toJson(sellerDetail))//传详细商家
            })
            finish()
        }
        // The load-state view wraps content_view, and its retry callback runs the same reload used
        // on resume.
        loadService = LoadUtils
            .getDefault()
            .register(content_view) {
                reloadData()
            }
    }


    // The amounts arrive as two-decimal strings; the stored plate may be null.
    fun pay(packId: Int, payable: String, preferen: String, isFlowCharge: Int) {
        val p = VehicleSnPref.getValue()//车牌号
        // PayAction captures the plate, package, flow-charge flag and both amounts at call time.
        checkLoginStatus(PayAction(this, p, packId, isFlowCharge, payable, preferen))
    }


}

package com.teldatro.inspection.modules.maintain

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getPref
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.startActivityForResult
import zenmerix.integrate.widget.TitleBar
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.SellerDetailEntity
import com.teldatro.inspection.entity.StringPref
import com.teldatro.inspection.modules.common.view.MaintainGoodsDetailHeaderView
import com.teldatro.inspection.modules.common.view.MaintainGoodsHeaderView
import com.teldatro.inspection.modules.common.view.MaintainServiceHeaderView
import com.teldatro.inspection.utils.login
import c.e.b.e_2
import kotlinx.android.synthetic.main.activity_seller_detail_pay.*

@ContentLayout(R.layout.activity_seller_detail_pay)
class MaintainGoodsDetailActivity : BaseActivity() {

    // Built before initData so the three header views can be attached to it there.
    private val adapter = MaintainGoodsDetailAdapter(R.layout.item_maintain_detail)
    private lateinit var loadService: LoadService<*>
    private lateinit var sellerHeaderView: MaintainGoodsHeaderView
    private lateinit var sellerDetailHeaderView: MaintainGoodsDetailHeaderView
    private lateinit var serviceHeaderView: MaintainServiceHeaderView
    // Stays null until the first successful load, so a service click before then passes null as
    // the "seller" extra.
    private var sellerDetail: SellerDetailEntity? = null

    @SuppressLint("SetTextI18n")
    internal fun reloadData() {
        launchWithLifecycle {
            LoadGoodsCoroutine(this@MaintainGoodsDetailActivity)()
        }
    }

    // Loads the pack for the "item_id" extra; a missing extra sends -1.
    private inner class LoadGoodsCoroutine(val activity: MaintainGoodsDetailActivity) {
        suspend operator fun invoke() {
            getService()
                .request {
                    getPack(intent.getIntExtra("item_id", -1))
                }
                .fail {
                    // Shows the error page; tapping it re-runs reloadData through the callback
                    // given to register.
                    loadService.showErrorStatus("网络不好")

                    showToast("网络不好")
                }
                .success {
                    // Stored first so later service clicks forward the latest loaded detail.
                    sellerDetail = it
                    adapter.setList(it.packs)
                    loadService.showSuccess()
                    sellerHeaderView.sellerName = "已购买的套餐"
                    sellerHeaderView.paidCount = it.paidCount.toString()

                    sellerDetailHeaderView.maintainDetail = it.maintain.type

                    serviceHeaderView.sellerName = it.name
                    serviceHeaderView.area = it.area
                    serviceHeaderView.oil = it.sellerFeatures.oil.getOil()
                    serviceHeaderView.phone = it.phone
                    serviceHeaderView.careRank = it.sellerFeatures.care.getCareRank()
                    serviceHeaderView.address = it.address
                    serviceHeaderView.stars = it.sellerFeatures.repairment.getRepairmentRank()
                    serviceHeaderView.serviceList = it.sellerServices
                }
        }
    }

    // Reloads each time the screen returns to the foreground, e.g. after login or payment. It
    // needs loadService and the header views set up in initData.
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

        // Headers appear in the order they are added: purchased packs, maintain detail, then
        // seller service.
        adapter.addHeaderView(sellerHeaderView)
        adapter.addHeaderView(sellerDetailHeaderView)
        adapter.addHeaderView(serviceHeaderView)

        // Opens the chosen item in a new copy of this screen and finishes this one, so Back skips
        // it. A missing "seller_id" is forwarded as -1.
        serviceHeaderView.setOnItemClickListener { id, itemName ->
            startActivityForResult(MaintainGoodsDetailActivity::class.java, configIntent = {
                it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))//商家id 判断是那个商家
                it.putExtra("item_id", id)//商品id
                it.putExtra("item_name", itemName)//商品名字 标题栏用
                it.putExtra("seller_type", 2)//判断是那个商家 套餐又去显示什么布局
                it.putExtra("seller", e_2().a(sellerDetail))//传详细商家
            })
            finish()
        }
        loadService = LoadUtils
            .getDefault()
            .register(content_view) {
                reloadData()
            }
    }


    // The amounts arrive as two-decimal strings; the service city pref may be null.
    fun pay(packId: Int, payable: String, preferen: String, isFlowCharge: Int) {
        val p = StringPref.SERVICE_CITY.getPref() as String?//获取地市
        login(PayOrderAction(this, p, packId, isFlowCharge, payable, preferen))
    }


}

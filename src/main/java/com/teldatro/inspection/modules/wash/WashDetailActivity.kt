/*
 * Shows a car-wash seller's detail page with the seller header, a selectable list of wash
 * services, a rating header and a paged list of reviews, all inside one RecyclerView. initData
 * builds the headers, footer, tabs and load states, and onPostInit then starts the detail request
 * and page 1 of the reviews. Picking a service stores its id and prices, and the pay button reads
 * them back to create an order. A scroll listener and the tab listener share scrollState, so tabs
 * follow the scroll position and a tap on a tab scrolls the list only while it is at rest.
 */
package com.teldatro.inspection.modules.wash

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.SparseArray
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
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
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.dpToPx
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.styled
import zenmerix.integrate.widget.TitleBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.api.WashApi
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.SellerDetailEntity
import com.teldatro.inspection.entity.SellerDiscussEntity
import com.teldatro.inspection.entity.VehicleSnPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.common.adapter.SellerDiscussAdapter
import com.teldatro.inspection.modules.common.view.SellerDetailHeaderView
import com.teldatro.inspection.modules.common.view.SellerDiscussHeaderView
import com.teldatro.inspection.modules.common.view.WashServiceHeaderView
import com.teldatro.inspection.modules.me.AddCarActivity627
import com.teldatro.inspection.modules.me.ChangeCarActivity627
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import com.teldatro.inspection.widget.imagewatcher.ImageLoader
import com.teldatro.inspection.widget.imagewatcher.ImageWatcher
import java.math.RoundingMode
import kotlinx.android.synthetic.main.activity_seller_detail_pay.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_seller_detail_pay)
class WashDetailActivity : BaseActivity() {

  /**
   * Wraps content_view; switches between loading, empty, error and success for the seller detail
   * request.
   */
  private lateinit var loadService: LoadService<*>
  private var sellerDetail: SellerDetailEntity? = null
  private lateinit var sellerHeaderView: SellerDetailHeaderView
  private lateinit var serviceHeaderView: WashServiceHeaderView
  private lateinit var sellerDiscussHeaderView: SellerDiscussHeaderView
  /**
   * Last scroll state from ScrollListener; onTabSelected scrolls the list only when this is idle.
   */
  private var scrollState = RecyclerView.SCROLL_STATE_IDLE
  private var imageWatcher: ImageWatcher? = null

  /**
   * Set by the service selection listener and read by createOrder, which refuses to order while
   * any of these three is null or empty.
   */
  private var itemId: Int? = null
  private var memberPrice: String? = null
  private var shopPrice: String? = null

  override fun onBackPressed() {
    // An open image viewer takes the back press, so the first press closes the viewer and only a
    // later press leaves the screen.
    if (imageWatcher?.isShowing() == true) {
      imageWatcher?.dismiss()
    } else {
      super.onBackPressed()
    }
  }

  override fun createTitleBar(): TitleBar? {
    return super.createTitleBar()?.apply {
      setDividerVisible(false)
    }
  }

  @SuppressLint("SetTextI18n")
  override fun initData(bundle: Bundle?) {
    recycler_view.layoutManager = LinearLayoutManager(this)
    recycler_view.adapter = discussAdapter
    recycler_view.addOnScrollListener(ScrollListener())

    sellerHeaderView = SellerDetailHeaderView(this)

    serviceHeaderView = WashServiceHeaderView(this)

    serviceHeaderView.setSelectedListener { it: SellerDetailEntity.OilType? ->
      val shopPrice = it?.shop_price?.toDoubleOrNull()
      val memberPrice = it?.member_price?.toDoubleOrNull()
      this.itemId = it?.item_id
      this.memberPrice = it?.member_price
      this.shopPrice = it?.shop_price


      if (shopPrice != null && memberPrice != null) {
        val priceText = "¥ ".styled { }
        priceText.append(memberPrice.toBigDecimal().setScale(2, RoundingMode.HALF_UP).toString()
            .styled { })
        tv_real_money.setSpannedText(priceText)
        val sale = (shopPrice - memberPrice).toBigDecimal().setScale(2, RoundingMode.HALF_UP)
            .toString()
        tv_sale_money.text = "已优惠${sale}元"
        // Stores the parsed Double's string, so a member price of "25" is sent as "25.0" when the
        // order is created.
        this.memberPrice = memberPrice.toString()
      } else {
        // A deselected item or an unparsable price clears both labels and memberPrice, which
        // blocks createOrder.
        tv_real_money.text = null
        tv_sale_money.text = null
        this.memberPrice = null
      }
    }

    sellerDiscussHeaderView = SellerDiscussHeaderView(this)
    // The order in which the headers are added matters: the tab offsets below add the header
    // heights in this same sequence.
    discussAdapter.addHeaderView(sellerHeaderView)
    discussAdapter.addHeaderView(serviceHeaderView)
    discussAdapter.addHeaderView(sellerDiscussHeaderView)
    val container = FrameLayout(this).apply {
      layoutParams = LinearLayout.LayoutParams(-1, -2)
      setBackgroundResource(R.color.colorContent)
    }
    // The reviews' load states are drawn in this footer, so the headers stay visible while the
    // review list is loading or empty.
    discussAdapter.addFooterView(container)
    discussLoadService = LoadUtils.getDefault().register(container,
        object : BaseLoadState.OnReloadListener {
          override fun onReload(c: Class<out BaseLoadState>) {
            // A retry always starts again from page 1.
            loadDiscuss(1)
          }
        })
    // The empty state of the reviews shows the comment picture and offers no refresh.
    discussLoadService.setCallback(EmptyLoadState::class.java, EmptyCommentViewInitializer)
    // A further page is requested once the end of the list comes within 3 items.
    discussAdapter.setPreLoadNumber(3)
    discussAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
      override fun onLoadMoreRequested() {
        // Increments page before the call, and loadDiscuss stores it again.
        loadDiscuss(++page)
      }
    }, recycler_view)

    discussAdapter.setClickListener { index: Int, imageView: AppCompatImageView, position: Int ->
      val imageHolderList = SparseArray<AppCompatImageView>()
      imageHolderList.put(index, imageView)
      val rawImageList = ArrayList<String>()
      val discuss = discussAdapter.data[position] as SellerDiscussEntity
      discuss.images?.forEach {
        rawImageList.add(it?.photo_url_full.toString())
      }
      imageWatcher?.show(imageView, imageHolderList, imageWatcher?.toUriList(rawImageList))
    }

    tab_layout.apply {

      tabTitles.forEach {
        addTab(newTab().apply {
          text = it
        })
      }
    }
    tab_layout.getTabAt(0)?.select()
    tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

      override fun onTabReselected(tab: TabLayout.Tab?) {
      }

      override fun onTabUnselected(tab: TabLayout.Tab?) {
      }

      override fun onTabSelected(tab: TabLayout.Tab?) {
        // The top of the header block is zero or negative once scrolled, so each target offset is
        // measured from the current position.
        val top = discussAdapter.headerLayout.top
        // Selections made by ScrollListener happen while the list moves, so this check keeps them
        // from starting a second scroll.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
          when (tab?.position) {
            0 -> {
              recycler_view.smoothScrollBy(0,
                  top - tab_layout.height + sellerHeaderView.height)
            }
            1 -> {
              recycler_view.smoothScrollBy(0,
                  top - tab_layout.height + sellerHeaderView.height + serviceHeaderView.height)
            }
          }
        }
      }

    })
    // Registered after the headers are set up; a retry on this state repeats only the seller
    // detail request.
    loadService = LoadUtils.getDefault()
        .register(content_view, object : BaseLoadState.OnReloadListener {
          override fun onReload(c: Class<out BaseLoadState>) {
            getBaseData()
          }
        })
    initListener()
    imageWatcher = ImageWatcher.create(this, ImageLoader())
    imageWatcher?.setErrorImage(R.drawable.error_picture)
  }

  override fun onPostInit(bundle: Bundle?) {
    // The detail and the first review page are requested independently and may finish in either
    // order.
    getBaseData()
    loadDiscuss(1)
  }

  private var page = 1
  internal val discussAdapter = SellerDiscussAdapter(null)
  internal lateinit var discussLoadService: LoadService<*>
  private val tabTitles = arrayListOf("洗车服务", "车主评价")

  /**
   * Keeps the tab bar in step with the list: it hides or shows the tabs and selects the tab for
   * the section under them.
   */
  private inner class ScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
      scrollState = newState
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      val headerLayout = discussAdapter.headerLayout
      val top = headerLayout.top
      val abs = Math.abs(top)

      // Tabs are hidden while the headers sit at the very top, or once more than one item has
      // scrolled past the top; they slide up by 40 dp as they fade.
      if (abs == 0 || (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 1) {
        tab_layout.alpha = 0f
        tab_layout.translationY = -dpToPx(40f).toFloat()
      } else {
        tab_layout.alpha = 1f
        tab_layout.translationY = 0f
      }

      // At the bottom of the list the review tab is forced, because a short review section may
      // never reach its range.
      if (!recycler_view.canScrollVertically(1)) {
        if (tab_layout.selectedTabPosition != 1) {
          tab_layout.getTabAt(1)?.select()
        }
      } else {
        // For example tabs 40 px, seller 300, service 200 and rating header 100 give 460 to 560:
        // offsets 1–459 select the first tab and 460–559 the second.
        val range1Start = -tab_layout.height + sellerHeaderView.height + serviceHeaderView.height
        val range1End = range1Start + sellerDiscussHeaderView.height
        when {

          // Each branch selects a tab only if it is not already selected, which avoids repeated
          // tab callbacks on every scroll event.
          abs in 1 until range1Start -> {
            if (tab_layout.selectedTabPosition != 0) {
              tab_layout.getTabAt(0)?.select()
            }

          }
          range1Start <= abs && range1End > abs -> {
            if (tab_layout.selectedTabPosition != 1) {
              tab_layout.getTabAt(1)?.select()
            }
          }
        }
      }

    }
  }

  private fun loadDiscuss(page: Int) {
    this.page = page
    // The loading state is shown only while no reviews are listed, so later pages load under the
    // reviews already shown.
    if (discussAdapter.data.isEmpty()) {
      discussLoadService.showCallback(LoadingLoadState::class.java)
    }
    launchWithLifecycle {
      DiscussPageLoader(this@WashDetailActivity, page).load()
    }
  }

  private fun getBaseData() {
    launchWithLifecycle {

      // A member id of -1 is sent as an empty string; the seller id extra falls back to -1 when it
      // is missing.
      val result = SellerApi2.instance.sellerDetail(intent.getIntExtra("seller_id", -1),
          2, LongitudePref.getValue(), LatitudePref.getValue(),
          MemberIdPref.getValue().takeIf { it != -1 }?.toString() ?: "")

      result.request({ detail, _ ->

        detail ?: throw LoadResult(LoadResult.LoadState.EMPTY)
        sellerDetail = detail
        // The header views are bound on the main thread because the request callback may run off
        // it.
        withContext(Dispatchers.Main) {
          this@WashDetailActivity.sellerHeaderView.bindData(detail, 6)
          this@WashDetailActivity.serviceHeaderView.setServiceItems(detail.oil_type)
          this@WashDetailActivity.sellerDiscussHeaderView.setRatings(detail.base?.manner, detail.base?.mass,
              detail.base?.all_score)
          titleBar?.setTitle(detail.base?.seller_name ?: "未知商家")
          loadService.showSuccess()
        }
      }, {
        withContext(Dispatchers.Main) {
          when (it.state) {
            LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java)
            LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
            else -> loadService.showCallback(ErrorLoadState::class.java, it.message)
          }
        }
      })

    }
  }

  /**
   * Checks the stored selection, calls limitDoOrder for the seller type, and only then creates the
   * wash order and opens payment.
   */
  private fun createOrder() {
    launchWithLifecycle {
      when {
        // All three checks show the same toast, so any missing part of the selection gives the
        // same message.
        itemId == null -> {
          showErrorToast("没有服务项目")
        }
        memberPrice.isNullOrEmpty() -> {
          showErrorToast("没有服务项目")
        }
        shopPrice.isNullOrEmpty() -> {
          showErrorToast("没有服务项目")
        }
        else -> {
          // The loading tip stays up across both requests and is hidden in each failure path and
          // in the third callback of the order request.
          showTipLoading()
          val result = MainApi.instance.limitDoOrder(intent.getIntExtra("seller_type", -1))
          result.request({ _, _ ->
            val orderResult = WashApi.instance.washOrder(itemId!!,
                intent.getIntExtra("seller_id", -1), memberPrice!!, shopPrice!!, VehicleSnPref.getValue() ?: "")
            orderResult.request({ order, _ ->
              startActivity(PayConfirmActivity::class.java, extras = PayIntentExtras(order))
            }, {
              hideTipLoading()
              NestedCreateOrderErrorHandler()(this, it)
            }, {
              hideTipLoading()
            })
          }, {
            withContext(Dispatchers.Main) {
              hideTipLoading()
              when (it.code) {
                // This code opens the add-car screen and passes on the seller type.
                20057 -> {
                  showToastAt(it.message)
                  startActivity(AddCarActivity627::class.java) { intent ->
                    intent.putExtra("seller_type", this@WashDetailActivity.intent.getIntExtra("seller_type", -1))
                  }
                }
                // This code first fetches the default vehicle and then opens the change-car screen
                // with its id and the seller type.
                20048 -> {
                  showToastAt(it.message)
                  this@WashDetailActivity.launchWithLifecycle {
                    MainApi.instance.getDefaultVehicle().request({ car, _ ->
                      withContext(Dispatchers.Main) {
                        startActivity(ChangeCarActivity627::class.java) { intent ->
                          intent.putExtra("vehicel_id", car?.vehicle_id)
                          intent.putExtra("seller_type",
                              this@WashDetailActivity.intent.getIntExtra("seller_type", -1))
                        }
                      }
                    }, { error ->
                      withContext(Dispatchers.Main) {
                        showErrorToast(error.message)
                      }
                    })
                  }
                }
                else -> {
                  // Any other error code only shows the server message.
                  showErrorToast(it.message)
                }
              }
            }
          })
        }
      }
    }
  }



  private fun initListener() {
    // Each tap starts a new order attempt.
    btn_pay.setOnClickListener {
      createOrder()
    }
  }
}

/*
 * Drives a restaurant search screen: every edit of the search bar restarts a paged seller query,
 * and scrolling to the end of the list asks for the next page. The query runs in getDatas, which
 * fills the shared adapter and switches the load service between loading, content, empty and error
 * states. The page counter, stored coordinates and adapter are shared by the text watcher,
 * load-more, retry and result callbacks. The load service must be registered before any query
 * runs, because getDatas uses it straight away.
 */
package com.teldatro.inspection.modules.restaurant

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.widget.TitleBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.SiteIdPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.NavigationUtils
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_search)
class RestaurantSearchActivity : BaseActivity() {

    /**
     * Wraps the recycler view, so the loading, empty and error states replace the list area while
     * they are shown.
     */
    private lateinit var loadService: LoadService<*>

    private val adapter = RestaurantActivity.Adapter()
    /**
     * These are read once when the activity is built and again only on retry, so location changes
     * in between are not picked up by new searches.
     */
    private var latitude: Double = LatitudePref.getValue()
    private var longitude: Double = LongitudePref.getValue()

    /**
     * This holds the last page that was asked for. Load-more raises it before fetching, a new
     * query resets it to 1, and a failed later page lowers it again.
     */
    private var page: Int = 1

    private var job: Job? = null

    override fun initConfig(bundle: Bundle?) {
        KeyboardUtils.showKeyboard(title_search_bar.searchEditText)
        title_search_bar.addDefaultBackButton()
        title_search_bar.setSearchHint("请输入餐饮店名称")
        title_search_bar.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Any non-empty text resets to page 1 and sends a new request. Clearing the field
            // empties the list and shows the plain content state instead of querying.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (title_search_bar.searchEditText.text.toString().isEmpty()) {
                    launchWithLifecycle(context = Dispatchers.Main) {
                        job?.cancel()
                        adapter.data.clear()
                        adapter.notifyDataSetChanged()
                        loadService.showSuccess()
                    }
                } else {
                    page = 1
                    getDatas(page)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        // The counter is raised before the call, so after page 2 the next scroll to the end
        // requests page 3.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            getDatas(++page)
        }, recycler_view)
        adapter.setOnItemClickListener { baseAdapter, view, position ->
            startActivity(RestaurantDetailsActivity1009::class.java) {
                // If seller_id is null, the lambda returns here and the name, type and address
                // extras are not added.
                it.putExtra("seller_id", adapter.data[position]?.seller_id ?: return@startActivity)
                it.putExtra("seller_name", adapter.data[position]?.seller_name ?: "未知商家")
                it.putExtra("seller_type", 6)
                it.putExtra("seller_address", adapter.data[position]?.seller_addres ?: "未知地址")
            }
        }
        adapter.setOnItemChildClickListener { baseAdapter, view, position ->
            val longitude = adapter.data[position]?.longitude?.toDoubleOrNull()
            val latitude = adapter.data[position]?.latitude?.toDoubleOrNull()
            if (longitude != null && latitude != null) {
                NavigationUtils.showNavigationDialog(this, longitude, latitude)
            } else {
                showErrorToast("商家位置不可用")
            }
        }
        loadService = LoadUtils.getDefault()
            .register(recycler_view, object : BaseLoadState.OnReloadListener {
                // Retry starts over from page 1 with freshly read coordinates, whichever error
                // state was shown.
                override fun onReload(clazz: Class<out BaseLoadState>) {
                    page = 1
                    latitude = LatitudePref.getValue()
                    longitude = LongitudePref.getValue()
                    getDatas(page)
                }
            })
        loadService.showSuccess()
    }

    /**
     * The search bar in the layout stands in for the title bar, so the base class builds none.
     */
    override fun createTitleBar(): TitleBar? {
        return null
    }

    private fun getDatas(page: Int) {
        // The full-screen loading state appears only when no rows are shown yet. Otherwise the
        // adapter's own load-more footer shows progress.
        if (adapter.data.isEmpty()) loadService.showCallback(LoadingLoadState::class.java)
        launchWithLifecycle {
            val api = SellerApi2.instance
            val deferred = api.sellerList(
                8,
                page,
                10,
                longitude,
                latitude,
                title_search_bar.searchEditText.text.toString(),
                null,
                HashMap(),
                SiteIdPref.getValue()
            )

            // A null result or empty list becomes a LoadResult with EMPTY state instead of
            // changing the adapter.
            deferred.request({ sellers, message ->
                if (sellers == null || sellers.list.isNullOrEmpty()) throw LoadResult(LoadResult.LoadState.EMPTY)
                withContext(Dispatchers.Main) {
                    // A result with fewer than 10 rows, the requested page size, ends paging. For
                    // example, 7 rows on page 1 replace the list and stop load-more.
                    if (page <= 1) {
                        adapter.setNewData(sellers.list)
                        loadService.showSuccess()
                        if (sellers.list.size < 10) adapter.loadMoreEnd()
                    } else {
                        adapter.addData(sellers.list)
                        if (sellers.list.size < 10)
                            adapter.loadMoreEnd()
                        else
                            adapter.loadMoreComplete()
                    }
                }
            }, { e ->
                withContext(Dispatchers.Main) {
                    // The retry asks for the failed page again.
                    if (page > 1 && this@RestaurantSearchActivity.page == page) this@RestaurantSearchActivity.page = page - 1
                    // With rows already on screen, even an empty later page only marks load-more
                    // as failed, and the existing rows are kept.
                    if (adapter.data.isEmpty()) {
                        when (e.state) {
                            LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java)
                            LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
                            else -> loadService.showCallback(ErrorLoadState::class.java, e.message)
                        }
                    } else adapter.loadMoreFail()


                }
            })
        }
    }
}

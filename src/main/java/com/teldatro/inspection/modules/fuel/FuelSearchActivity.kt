/*
 * Searches fuel stations by the name typed into the title search bar and shows the results in a
 * list, ten per page. Each text change starts again at page 1, and clearing the field cancels the
 * pending request and empties the list. Load-more raises the page counter before fetching, and a
 * failed later page lowers it again so a retry asks for the same page. The LoadService wraps the
 * recycler view and shows full-screen loading, empty or error states only for page 1. Item taps
 * open the station's detail screen, and child taps offer navigation to its coordinates.
 */
package com.teldatro.inspection.modules.fuel

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.startActivity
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
class FuelSearchActivity : BaseActivity() {

    /** 页面变量 */
    private val adapter = FuelActivity.Adapter()
    /**
     * Holds the Deferred of the latest request so that a new search or a cleared field can cancel
     * it.
     */
    private var job: Job? = null
    /**
     * Assigned near the end of initConfig, and both the text watcher and getDatas read it, so no
     * search may run before that assignment.
     */
    private lateinit var loadService: LoadService<*> // 加载
    /**
     * Read once when the activity is created and read again only on reload.
     */
    private var longitude = LongitudePref.getValue() // 经度
    private var latitude = LatitudePref.getValue() // 纬度
    /**
     * Last requested page: load-more raises it before fetching, and a failed later page may lower
     * it.
     */
    private var page = 1 // 请求页数
    override fun createTitleBar(): Nothing? = null

    override fun initConfig(savedIntanceState: Bundle?) {
        KeyboardUtils.showKeyboard(title_search_bar.searchEditText)
        title_search_bar.addDefaultBackButton()
        title_search_bar.setSearchHint("请输入加油站名称")

        title_search_bar.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Reads the field itself rather than the callback arguments, which gives the same
                // text getDatas sends.
                val textEt = title_search_bar.searchEditText.text.toString()
                if (textEt.isEmpty()) {
                    // Cancels the pending request before clearing, so the list and state view
                    // return to an empty success view.
                    launchWithLifecycle(context = Dispatchers.Main) {
                        job?.cancel()
                        adapter.data.clear()
                        adapter.notifyDataSetChanged()
                        loadService.showSuccess()
                    }
                } else {
                    // Every keystroke restarts at page 1, and getDatas cancels the previous job,
                    // so only the latest query is kept.
                    page = 1
                    getDatas(page)
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter

        // Pre-increments, so getDatas gets the new number: after page 1 has loaded, scrolling
        // requests page 2.
        adapter.setOnLoadMoreListener(
            { ++page; getDatas(page) }, recycler_view
        )

        adapter.setOnItemClickListener { _, _, position ->
            startActivity(
                FuelDetailActivity::class.java
            ) {
                // Extras are added only when seller_id is present; type 3 matches the type passed
                // to sellerList.
                val sellerId = adapter.data[position]?.seller_id
                if (sellerId != null) {
                    it.putExtra("seller_id", sellerId)
                    it.putExtra("seller_name", adapter.data[position]?.seller_name ?: "未知商家")
                    it.putExtra("seller_type", 3)
                    it.putExtra("seller_address", adapter.data[position]?.seller_addres ?: "未知地址")
                }
            }
        }
        // 点击标记进行导航
        adapter.setOnItemChildClickListener { _, _, position ->
            val lng = adapter.data[position]?.longitude?.toDoubleOrNull()
            // Holds the latitude, despite its name; an unparsable or missing coordinate gives null
            // and shows the toast.
            val lng1 = adapter.data[position]?.latitude?.toDoubleOrNull()
            if (lng != null && lng1 != null) {
                NavigationUtils.showNavigationDialog(this, lng, lng1)
            } else {
                showErrorToast("商家位置不可用")
            }
        }

        // A retry reads the stored coordinates again so it uses the latest saved location.
        loadService = LoadUtils.getDefault().register(recycler_view, object :
            BaseLoadState.OnReloadListener {
            override fun onReload(clazz: Class<out BaseLoadState>) {
                page = 1
                longitude = LongitudePref.getValue()
                latitude = LatitudePref.getValue()
                getDatas(page)
            }
        })
        // Starts on the success view, since no query has been sent yet.
        loadService.showSuccess()
    }

    /**
     * The page parameter hides the field; its captured value is compared to the field on failure.
     */
    private fun getDatas(page: Int) {
        job?.cancel()
        // Full-screen loading only when the list is empty; later pages rely on the adapter's
        // load-more footer.
        if (adapter.data.isEmpty()) {
            loadService.showCallback(LoadingLoadState::class.java)
        }
        launchWithLifecycle {
            val api = SellerApi2.instance
            val deferred = api.sellerList(
                3, page, 10, longitude, latitude,
                title_search_bar.searchEditText.text.toString(),
                null, HashMap(), SiteIdPref.getValue()
            )
            // Set only after sellerList returns inside the coroutine, so a cancel before this
            // point still hits the previous deferred.
            job = deferred
            deferred.request(
                onSuccess = { data, _ ->
                    val list = data?.list
                    if (list == null || list.isEmpty()) {
                        // A null or empty list is raised as the EMPTY state, which onFailure turns
                        // into the empty view on page 1 or loadMoreEnd on later pages.
                        throw LoadResult(LoadResult.LoadState.EMPTY)
                    }
                    withContext(Dispatchers.Main) {
                        if (page <= 1) {
                            adapter.setNewData(list)
                            loadService.showSuccess()
                            // Fewer than 10 rows means there is no further page: 7 results end
                            // load-more at once.
                            if (list.size < 10) {
                                adapter.loadMoreEnd()
                            }
                        } else {
                            adapter.addData(list)
                            if (list.size < 10) {
                                adapter.loadMoreEnd()
                            } else {
                                adapter.loadMoreComplete()
                            }
                        }
                    }
                }, onFailure = { e ->
                    if (job?.isCancelled == true) {
                        withContext(Dispatchers.Main) {
                            loadService.showSuccess()
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            if (page <= 1) {
                                when (e.state) {
                                    LoadResult.LoadState.EMPTY -> loadService.showCallback(
                                        EmptyLoadState::class.java, "没有找到加油站"
                                    )
                                    LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(
                                        NetworkErrorLoadState::class.java
                                    )
                                    else -> loadService.showCallback(
                                        ErrorLoadState::class.java, e.message
                                    )
                                }
                            } else if (e.state == LoadResult.LoadState.EMPTY) {
                                adapter.loadMoreEnd()
                            } else {
                                // Rolls back only if no newer load has changed the field: page 3
                                // fails while the field is 3, so it becomes 2 and the next
                                // load-more asks for 3 again.
                                if (this@FuelSearchActivity.page == page) {
                                    this@FuelSearchActivity.page = page - 1
                                }
                                adapter.loadMoreFail()
                            }
                        }
                    }
                }
            )
        }
    }
}

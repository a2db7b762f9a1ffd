/*
 * Runs a keyword search over a paged seller list and shows the results in a recycler view. Each
 * edit in the search bar restarts the search at page 1 through getDatas, and scrolling to the end
 * asks for the next page. getDatas cancels the previous request held in job before it starts a new
 * one. It then either replaces or appends adapter rows, or lets loadService swap the list for a
 * loading, empty or error view. Tapping a row opens the detail screen, and a child click in a row
 * opens a navigation dialog.
 */
package com.teldatro.inspection.modules.maintain

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.net.LoadResult.LoadState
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.SiteIdPref
import com.teldatro.inspection.entity.SellerEntity.SellerItemEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.NavigationUtils
import com.teldatro.inspection.widget.SearchTitleBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_search)
class MaintainSearchActivity : BaseActivity() {
    /**
     * Swaps the recycler view for the loading, empty and error views. It is lateinit, so it must
     * be registered, as at the end of initConfig, before getDatas or the text watcher touch it.
     */
    private lateinit var loadService: LoadService<*>
    override fun createTitleBar(): Nothing? {
        return null
    }

    override fun initConfig(savedInstanceState: Bundle?) {
        KeyboardUtils.showKeyboard(findViewById<SearchTitleBar>(R.id.title_search_bar).searchEditText)
        findViewById<SearchTitleBar>(R.id.title_search_bar).addDefaultBackButton()
        findViewById<SearchTitleBar>(R.id.title_search_bar).setSearchHint("请输入维修站名称")
        findViewById<SearchTitleBar>(R.id.title_search_bar).searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Fires on every edit, so each keystroke with a non-empty keyword starts a fresh
            // page-1 search.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val editText = findViewById<SearchTitleBar>(R.id.title_search_bar).searchEditText
                // An empty keyword cancels the running search and clears the results
                if (editText.text.toString().isEmpty()) {
                    // Runs on the main thread because it touches the adapter and the load view;
                    // cancelling job stops the request that getDatas started last.
                    this@MaintainSearchActivity.launchWithLifecycle(context = Dispatchers.Main) {
                        job?.cancel()
                        adapter.data.clear()
                        adapter.notifyDataSetChanged()
                        loadService.showSuccess()
                    }
                } else {
                    // Always asks for page 1, so typing another letter replaces the list instead
                    // of appending to it, because getDatas calls setNewData when currentPage <= 1.
                    getDatas(1)
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = this.adapter
        // The adapter calls this when the list scrolls to its end; page is advanced first, so page
        // 1 becomes 2 and the second page of ten is appended.
        this.adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                page++
                getDatas(page)
            }
        }, findViewById(R.id.recycler_view))

        // The detail screen starts in every case; the seller id, name, type 2 and address extras
        // are added only when the tapped row has a seller_id, with fallback text for a missing
        // name or address.
        this.adapter.setOnItemClickListener { adapter, view, position ->
            startActivity(MaintainDetailActivity::class.java) {
                val sellerId = (this@MaintainSearchActivity.adapter.data[position] as SellerItemEntity?)?.seller_id
                if(sellerId != null){
                    it.putExtra("seller_id", sellerId)
                    it.putExtra("seller_name", (this@MaintainSearchActivity.adapter.data[position] as SellerItemEntity?)?.seller_name ?: "未知商家")
                    it.putExtra("seller_type", 2)
                    it.putExtra("seller_address", (this@MaintainSearchActivity.adapter.data[position] as SellerItemEntity?)?.seller_addres ?: "未知地址")
                }
            }
        }

        // Coordinates are held as strings, so a value that does not parse as a Double leads to the
        // error toast instead of the dialog.
        this.adapter.setOnItemChildClickListener { adapter, view, position ->
            val longitude =
                (this@MaintainSearchActivity.adapter.data[position] as SellerItemEntity?)?.longitude?.toDoubleOrNull()
            val latitude =
                (this@MaintainSearchActivity.adapter.data[position] as SellerItemEntity?)?.latitude?.toDoubleOrNull()
            if (longitude != null && latitude != null) {
                NavigationUtils.showNavigationDialog(this, longitude, latitude,)
            } else {
                showErrorToast("商家位置不可用")
            }
        }

        // onReload runs on a retry from a callback view: it restarts at page 1 and rereads the
        // stored coordinates before requesting.
        loadService = LoadUtils.getDefault().register(
            findViewById<RecyclerView>(R.id.recycler_view),
            object : BaseLoadState.OnReloadListener {
                override fun onReload(type: Class<out BaseLoadState>) {
                    page = 1
                    longitude = LongitudePref.getValue()
                    latitude = LatitudePref.getValue()
                    getDatas(page)
                }
            }
        )
        // Starts on the empty list rather than a loading view, since no request runs until the
        // first keystroke.
        loadService.showSuccess()
    }

    /**
     * Holds the Deferred of the latest request; the failure branch reads isCancelled to tell a
     * superseded request from a real error.
     */
    private var job: Job? = null
    /**
     * Read when the activity is constructed; only onReload refreshes longitude and latitude.
     */
    private var longitude = LongitudePref.getValue()
    private var latitude = LatitudePref.getValue()
    /**
     * Requests one page of ten type-2 sellers that match the current search text near the stored
     * coordinates.
     */
    private fun getDatas(currentPage: Int) {
        job?.cancel()
        // The full-screen loading view appears only over an empty list; during load more the rows
        // stay visible.
        if (adapter.data.isEmpty()) {
            loadService.showCallback(LoadingLoadState::class.java)
        }
        launchWithLifecycle {
            val deferred = SellerApi2.instance.sellerList(
                2,
                currentPage,
                10,
                longitude,
                latitude,
                findViewById<SearchTitleBar>(R.id.title_search_bar).searchEditText.text.toString(),
                null,
                HashMap(),
                SiteIdPref.getValue(),
            )
            // job is assigned inside the coroutine once the Deferred exists, so a cancel issued
            // before this point reaches the previous request.
            job = deferred
            deferred.request({ entity, _ ->
                if (entity?.list.isNullOrEmpty()) throw LoadResult(LoadState.EMPTY)
                withContext(Dispatchers.Main) {
                    // Fewer than ten rows marks the end. A first page of 7 calls loadMoreEnd,
                    // while a later page of exactly 10 calls loadMoreComplete and allows another
                    // request.
                    if (currentPage <= 1) {
                        adapter.setNewData(entity!!.list)
                        loadService.showSuccess()
                        if (entity.list!!.size < 10) adapter.loadMoreEnd()
                    } else {
                        adapter.addData(entity!!.list!!)
                        if (entity.list!!.size < 10) adapter.loadMoreEnd() else adapter.loadMoreComplete()
                    }
                }
            }, { e ->
                if (job?.isCancelled == true) {
                    withContext(Dispatchers.Main) {
                        loadService.showSuccess()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        if (currentPage <= 1) {
                            // Only a first-page failure replaces the list with a state view, and
                            // e.state chooses which one.
                            when (e.state) {
                                LoadState.EMPTY -> {
                                    loadService.showCallback(EmptyLoadState::class.java, "没有找到维修站")
                                }

                                LoadState.ERROR_NETWORK -> {
                                    loadService.showCallback(NetworkErrorLoadState::class.java)
                                }

                                else -> {
                                    loadService.showCallback(ErrorLoadState::class.java, e.message)
                                }
                            }

                        } else {
                            // The retry asks for the failed page again.
                            page = currentPage - 1
                            adapter.loadMoreFail()
                        }
                    }
                }
            })
        }
    }

    /**
     * The next page for load more, which starts at 1; onReload sets it back to 1.
     */
    private var page = 1
    /**
     * Created with the activity, so initConfig can attach its listeners and the recycler view
     * before any data arrives.
     */
    private val adapter = MaintainActivity.Adapter()
}

/*
 * Searches wash shops by name as the user types, paging the results into a list and showing
 * loading, empty and error states through a load service. Each text change resets to page 1 and
 * calls loadData, which cancels the previous request job so that only the latest query fills the
 * list. Scrolling to the end raises the page counter and appends rows. The fields job, pageNumber,
 * longitude and latitude are shared by the text watcher, the load-more listener, the reload
 * listener and loadData, and loadService is lateinit and only set near the end of initData.
 */
package com.teldatro.inspection.modules.wash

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
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.KeyboardUtils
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
class WashSearchActivity: BaseActivity() {

    /**
     * Location is read once when the activity is created and refreshed only on reload, so the
     * searches fired by typing use these stored coordinates.
     */
    private var longitude: Double = LongitudePref.getValue()
    private var latitude: Double  = LatitudePref.getValue()

    /**
     * Handle of the latest sellerList request, cancelled by every loadData call and by clearing
     * the query.
     */
    private var job: Job? = null

    /**
     * A 1-based page index, reset to 1 on new text or on reload and raised by load-more.
     */
    private var pageNumber = 1

    private val adapter = WashActivity.Adapter()

    private lateinit var loadService: LoadService<*>

    override fun initData(savedInstanceState: Bundle?) {

        KeyboardUtils.showKeyboard(title_search_bar.searchEditText)

        title_search_bar.apply {
            addDefaultBackButton()
            setSearchHint("请输入洗车店名称")
            searchEditText.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    with(title_search_bar.searchEditText) {
                        // An empty query clears the results instead of searching
                        if (text.toString().isEmpty()) {
                            // Runs on Main because it touches the adapter and loadService;
                            // cancelling the job first keeps an in-flight response from refilling
                            // the cleared list.
                            this@WashSearchActivity.launchWithLifecycle(context = Dispatchers.Main) {

                                job?.cancel()

                                adapter.data.clear()
                                adapter.notifyDataSetChanged()

                                loadService.showSuccess()
                            }
                        } else {
                            pageNumber = 1
                            loadData(pageNumber)
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?,
                                               start: Int,
                                               count: Int,
                                               after: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }

        with(recycler_view) {
            layoutManager = LinearLayoutManager(this@WashSearchActivity)
            adapter = this@WashSearchActivity.adapter
        }

        with(adapter) {
            setOnLoadMoreListener({

                // Advances the shared counter so that loadData fetches the next page of 10.
                pageNumber++
                loadData(pageNumber)

            }, recycler_view)
            // Extras are added only when the row has a seller_id. Name and address fall back to
            // placeholder text, and seller_type is fixed at 6, the same type passed to sellerList.
            setOnItemClickListener { _, _, position ->
                startActivity(WashDetailActivity::class.java) { intent ->

                    adapter.data[position]?.seller_id
                    ?.let { sellerId ->

                        intent.putExtra("seller_id", sellerId)
                        intent.putExtra("seller_name", adapter.data[position]?.seller_name ?: "未知商家")
                        intent.putExtra("seller_type", 6)
                        intent.putExtra("seller_address", adapter.data[position]?.seller_addres ?: "未知地址")
                    }
                }
            }
            setOnItemChildClickListener { _, _, position ->
                val lng = adapter.data[position]?.longitude?.toDoubleOrNull()
                val lat = adapter.data[position]?.latitude?.toDoubleOrNull()
                if (lng == null || lat == null) {
                    showErrorToast("商家位置不可用")
                } else {
                    NavigationUtils.showNavigationDialog(this@WashSearchActivity, lng, lat)
                }
            }
        }

        // Reload restarts at page 1 and rereads the stored location before fetching.
        loadService = LoadUtils.getDefault().register(recycler_view, object: BaseLoadState.OnReloadListener {
            override fun onReload(clazz: Class<out BaseLoadState>) {

                pageNumber = 1
                longitude = LongitudePref.getValue()
                latitude  = LatitudePref.getValue()
                loadData(pageNumber)
            }
        })
        // Starts in the content state with an empty list, since no query exists yet.
        loadService.showSuccess()
    }

    /**
     * The parameter shadows the field, so the callbacks below see the page this call asked for
     * even if the field changes later.
     */
    private fun loadData(pageNumber: Int) {

        job?.cancel()
        // The full-screen loading view appears only when the list is empty, so load-more and new
        // searches keep the current rows visible until they are replaced.
        if (adapter.data.isEmpty()) {
            loadService.showCallback(LoadingLoadState::class.java)
        }

        launchWithLifecycle {
            // Passes the type 6, the page, a page size of 10, the coordinates, the query text as
            // read at request time, and the site id.
            SellerApi2.instance.sellerList(6,
                pageNumber, 10, longitude, latitude, title_search_bar.searchEditText.text.toString(),
                null, HashMap(), SiteIdPref.getValue()).apply {
                // Kept before the request so a newer search can cancel it
                job = this
                request({ entity, _ ->

                    val list = entity?.list
                    // A null or empty list is thrown as an EMPTY LoadResult instead of being shown
                    // as an empty list.
                    if (null == list || list.isEmpty()) {
                        throw LoadResult(LoadResult.LoadState.EMPTY)
                    } else {
                        withContext(Dispatchers.Main) {
                            // Page 1 replaces the data and later pages append. Fewer than 10 items
                            // marks the last page; for example, 7 items calls loadMoreEnd, so no
                            // further page is requested.
                            if (pageNumber <= 1) {
                                adapter.setNewData(list)
                                loadService.showSuccess()
                                if (list.size < 10) adapter.loadMoreEnd()
                            } else {
                                adapter.addData(list)
                                if (list.size < 10) adapter.loadMoreEnd() else adapter.loadMoreComplete()
                            }
                        }
                    }
                }, { result ->

                    if (job?.isCancelled == true) {
                        // When the current job is cancelled, the failure is not reported and the
                        // content view is shown instead.
                        withContext(Dispatchers.Main) {
                            loadService.showSuccess()
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            // A failure on page 1 replaces the list with the empty, network-error
                            // or general error view. Later pages only mark load-more as failed and
                            // keep the rows already shown.
                            if (pageNumber <= 1)
                                when(result.state) {
                                    LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java, "没有找到洗车店")
                                    LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
                                    else -> loadService.showCallback(ErrorLoadState::class.java, result.message)
                                }
                            else adapter.loadMoreFail()
                        }
                    }
                })
            }
        }
    }

    /**
     * No title bar is provided here; title_search_bar in the layout holds the back button and the
     * search field.
     */
    override fun createTitleBar(): Nothing? {
        return null
    }
}

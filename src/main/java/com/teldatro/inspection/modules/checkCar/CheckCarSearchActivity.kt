/*
 * Searches for inspection stations as the user types, and shows the paged results in a recycler
 * view with load-more. fetchSellers cancels any request still running, sends the typed text with
 * the stored coordinates and site id, then replaces the list for page 1 or appends to it for later
 * pages. On failure the first page switches loadService to an empty, network or error view, while
 * later pages step page back and mark load-more failed. Clearing the text cancels the request and
 * empties the list. loadService is assigned at the end of initData, and fetchSellers and the text
 * listener depend on it.
 */
package com.teldatro.inspection.modules.checkCar

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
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
import zenmerix.integrate.utils.dialNumber
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToast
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
class CheckCarSearchActivity:BaseActivity() {

    private lateinit var loadService: LoadService<*>
    /**
     * Holds the running request so that a new keystroke, or clearing the text, can cancel it. The
     * error callback reads its cancelled flag to tell a cancellation apart from a real failure.
     */
    private var job:Job?=null

    /**
     * The coordinates are read once when the activity is built and refreshed only by the reload
     * listener.
     */
    private var longitude:Double = LongitudePref.getValue()
    private var latitude:Double = LatitudePref.getValue()

    private fun fetchSellers(page:Int){
        // Cancelling first stops the response to an older keystroke from overwriting newer
        // results.
        job?.cancel()
        // The loading view appears only when there are no rows, so later pages and refined
        // searches keep the current rows on screen.
        if (adapter.data.isEmpty()){
            loadService.showCallback(LoadingLoadState::class.java)
        }
        launchWithLifecycle {

            // The 10 passed here is the same count the size checks below compare against. The
            // search text is read when the request is made, not when the keystroke happened.
            val resultEffect = SellerApi2.instance.sellerList(
                1,page,10,longitude,latitude,title_search_bar.searchEditText.text.toString(),
                null, HashMap(), SiteIdPref.getValue())

            // The returned request is itself the Job, so job.cancel() stops this call.
            job = resultEffect
            resultEffect.request({ entity, _ ->
                // an empty result is reported through the error path
                if (entity?.list.isNullOrEmpty()) {
                    // On page 1 the thrown EMPTY state shows the empty view with its message. On a
                    // later page it takes the same rollback as any other failure.
                    throw LoadResult(LoadState.EMPTY)
                }
                withContext(Dispatchers.Main) {
                    if (page<=1){
                        adapter.setNewData(entity!!.list)
                        loadService.showSuccess()
                        // Fewer than 10 rows means no further page, so 7 rows ends load-more. With
                        // exactly 10 rows, load-more stays enabled.
                        if (entity.list!!.size < 10){
                            adapter.loadMoreEnd()
                        }
                    }else{
                        adapter.addData(entity!!.list!!)
                        if (entity.list!!.size < 10){
                            adapter.loadMoreEnd()
                        }else{
                            adapter.loadMoreComplete()
                        }
                    }
                }
            },{ e ->
                // a cancelled request only restores the content view
                if (job?.isCancelled == true){
                    withContext(Dispatchers.Main) {
                        loadService.showSuccess()
                    }
                }else{
                    withContext(Dispatchers.Main) {
                        if (page<=1){
                            // Only the first page swaps the whole view. For example, ERROR_NETWORK
                            // shows the network error view, and any other state shows the generic
                            // error view with e.message.
                            when(e.state) {
                                LoadState.EMPTY -> {
                                    loadService.showCallback(EmptyLoadState::class.java,"没有找到检车站")
                                }
                                LoadState.ERROR_NETWORK -> {
                                    loadService.showCallback(NetworkErrorLoadState::class.java)
                                }
                                else -> {
                                    loadService.showCallback(ErrorLoadState::class.java,e.message)
                                }
                            }
                        }else{
                            // The retry asks for the failed page again.
                            this@CheckCarSearchActivity.page = page - 1
                            adapter.loadMoreFail()
                        }
                    }
                }
            })
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        KeyboardUtils.showKeyboard(
            title_search_bar.searchEditText
        )

        title_search_bar.addDefaultBackButton()
        title_search_bar.setSearchHint("请输入检车站名称")

        title_search_bar.searchEditText.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty field is handled on the main dispatcher: it cancels the pending search,
                // clears the rows in place and shows the empty content.
                if (title_search_bar.searchEditText.getText().toString().isEmpty()) {
                    launchWithLifecycle(context = Dispatchers.Main) {
                        job?.cancel()
                        adapter.getData().clear()
                        adapter.notifyDataSetChanged()
                        loadService.showSuccess()
                    }
                }else{
                    // Each change that leaves text in the field starts a new search for page 1.
                    fetchSellers(1)
                }
            }
        })

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter

        adapter.setOnLoadMoreListener({
            // ++page advances the field before the request. A failed later page steps it back, so
            // the retry asks for the same page again.
            fetchSellers(++page)
        },recycler_view)

        adapter.setOnItemClickListener { _, _, position ->
            startActivity(CheckCarDetailActivity::class.java,extras = { intent ->
                adapter.getData()[position]?.seller_id?.let {
                    intent.putExtra("seller_id",it)
                    intent.putExtra("seller_name",adapter.getData()[position]?.seller_name ?: "未知商家")
                    intent.putExtra("seller_type",1)
                    intent.putExtra("seller_address",adapter.getData()[position]?.seller_addres ?: "未知地址")
                }
            })
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            when(view.id) {
                R.id.btn_service_call -> {
                    if (adapter.getData().get(position)?.serve_tel.isNullOrEmpty()){
                        showToast("暂无客服电话")
                    }else {
                        startActivity(dialNumber(adapter.getData().get(position)!!.serve_tel!!, true))
                    }
                }
                R.id.btn_navigation -> {
                    // Both coordinates come as strings. If either is missing or cannot be parsed,
                    // the error toast appears instead of the navigation dialog.
                    val  longitude = adapter.getData().get(position)?.longitude?.toDoubleOrNull()
                    val  latitude = adapter.getData().get(position)?.latitude?.toDoubleOrNull()

                    if (longitude!=null && latitude!=null) {
                        NavigationUtils.showNavigationDialog(this@CheckCarSearchActivity,longitude,latitude)
                    } else {
                        showErrorToast("商家位置不可用")
                    }
                }
            }
        }

        // A reload starts again from page 1 and re-reads the stored coordinates, so it picks up a
        // location that changed after the activity was built.
        loadService = LoadUtils.getDefault().register(recycler_view,object : BaseLoadState.OnReloadListener {
            override fun onReload(clazz: Class<out BaseLoadState>) {
                page = 1
                longitude = LongitudePref.getValue()
                latitude = LatitudePref.getValue()
                fetchSellers(page)
            }
        })
        // The screen starts on the empty content view and sends no request until the user types.
        loadService.showSuccess()
    }

    override fun createTitleBar(): Nothing? = null

    private var page = 1
    /**
     * Uses the same row adapter as CheckCarActivity, so the child ids checked above come from that
     * adapter's row layout.
     */
    private val adapter = CheckCarActivity.Adapter()
}

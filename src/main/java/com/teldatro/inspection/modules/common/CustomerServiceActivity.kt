/*
 * Shows a list of question types fetched from the config API, with buttons to call support, open
 * an online support web page and open feedback. initData wires the recycler view and registers a
 * load service on it, and only then does onPostInit run the first fetch through getDatas. getDatas
 * puts a non-empty list into the adapter and shows success. Empty or failed results switch the
 * load service to the empty, network-error or generic error view, and a reload from any of those
 * views calls getDatas again. Tapping a row opens the detail screen with that row's status fields
 * as extras.
 */
package com.teldatro.inspection.modules.common

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.recyclerView.decoration.divider.DividerItemDecoration
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.ErrorToast
import zenmerix.integrate.utils.dialNumber
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.widget.TitleBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.ConfigApi
import com.teldatro.inspection.entity.CustomerServiceEntity
import com.teldatro.inspection.entity.ServiceTelPref
import com.teldatro.inspection.entity.OnlineServiceUrlPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.account.FeedbackActivity
import com.teldatro.inspection.modules.startWebNoTokenActivity
import kotlinx.android.synthetic.main.activity_customer_service.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_customer_service)
class CustomerServiceActivity : BaseActivity() {

    private val adapter = CustomerServiceAdapter()

    /**
     * Assigned in initData and read by the getDatas callbacks, so it must be registered before the
     * first fetch or access throws.
     */
    private lateinit var loadService: LoadService<*>

    override fun createTitleBar(): TitleBar? {
        val titleBar = super.createTitleBar()
        // The base title bar may be null; the divider is hidden only when a bar exists.
        titleBar?.setDividerVisible(false)
        return titleBar
    }

    override fun initData(savedInstanceState: Bundle?) {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        recycler_view.addItemDecoration(
            DividerItemDecoration(this)
                .drawable(R.drawable.bg_list_divider)
                .size(R.dimen.dividerSmall)
                .build()
        )

        // The state views are laid over the recycler view, and every reload retries the same
        // request whichever state class triggered it.
        loadService = LoadUtils.getDefault().register(recycler_view, object : BaseLoadState.OnReloadListener{
            override fun onReload(stateClass: Class<out BaseLoadState>?) {
                getDatas()
            }

        })


        //拨打电话
        btn_call.setOnClickListener {
            val phone = ServiceTelPref.getValue()
            // A null or empty stored number shows an error toast instead of starting a dial.
            if (phone.isNullOrEmpty()) ErrorToast.show("客服电话错误")
            else
                startActivity(phone.dialNumber(true))
        }

        //在线客服
        btn_online.setOnClickListener {
            startWebNoTokenActivity(this, OnlineServiceUrlPref.getValue().toString(), "在线客服")
        }

        btn_feedback.setOnClickListener {
            startActivity(FeedbackActivity::class.java)
        }


        adapter.setOnItemClickListener { _, _, position ->
            startActivity(CustomerServiceDetailActivity::class.java) {
                // The position is read against the adapter's current data at click time, and a
                // null status is passed through as a null extra.
                it.putExtra("ques_type", adapter.data[position]?.status)
                it.putExtra("ques_title", adapter.data[position]?.status_text)
            }
        }
    }

    override fun onPostInit(savedInstanceState: Bundle?) {
        getDatas()
    }

    private fun getDatas() {
        launchWithLifecycle {
            ConfigApi.instance.getQuestionTypes()
                .request({ list, _ ->
                    if (list.isNullOrEmpty()) throw LoadResult(LoadResult.LoadState.EMPTY)

                    // The adapter and load service are view state, so they are updated on the main
                    // dispatcher.
                    withContext(Dispatchers.Main) {
                        adapter.setNewData(list)
                        loadService.showSuccess()
                    }
                }, { result ->
                    withContext(Dispatchers.Main) {
                        // EMPTY maps to the empty view and ERROR_NETWORK maps to the network-error
                        // view. Any other state falls back to the generic error view.
                        when (result.state) {
                            LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java)
                            LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(
                                NetworkErrorLoadState::class.java
                            )
                            else -> loadService.showCallback(ErrorLoadState::class.java)
                        }
                    }
                })
        }
    }

    private class CustomerServiceAdapter :
        BaseQuickAdapter<CustomerServiceEntity, BaseViewHolder>(R.layout.item_customer_service) {
        /**
         * A null item or a null status_text falls back to the placeholder label.
         */
        override fun convert(helper: BaseViewHolder, item: CustomerServiceEntity?) {
            helper.setText(
                zenmerix.integrate.R.id.tv_name, item?.status_text ?: "未知问题"
            )
        }
    }
}

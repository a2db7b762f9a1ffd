/*
 * Shows a chat-style help screen: it first loads question titles for the "ques_type" extra, then
 * each tapped title appends the user's question, fetches its answer and appends that answer. The
 * user can mark the answer useful or useless, which adds a closing reply. All rows are appended in
 * order to one multi-type adapter, and each row's kind comes from which field of Item is set.
 * loadService wraps the recycler view to show empty or error states for the title load, and its
 * retry runs getQuesList again.
 */
package com.teldatro.inspection.modules.common

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.teldatro.inspection.entity.QuesDetailEntity
import com.teldatro.inspection.entity.QuesListEntity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.recyclerView.decoration.divider.DividerItemDecoration
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.dialNumber
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.widget.TitleBar
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.teldatro.inspection.R
import com.teldatro.inspection.api.ConfigApi
import com.teldatro.inspection.entity.ServiceTelPref
import com.teldatro.inspection.entity.UserPhotoPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_customer_service_detail)
class CustomerServiceDetailActivity : BaseActivity() {

    /**
     * Registered in initData and used by getQuesList's callbacks, so it must be registered before
     * the first list request completes, or the lateinit access throws.
     */
    private lateinit var loadService: LoadService<*>
    /**
     * Holds the whole conversation: after a successful load, row 0 is the title list, and later
     * rows are only appended.
     */
    private val itemAdapter = ItemAdapter()

    companion object {}

    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply {
            // Uses a default title when the "ques_title" extra is absent.
            setTitle(intent.getStringExtra("ques_title") ?: "常见问题")
        }
    }

    override fun onPostInit(savedInstanceState: Bundle?) {
        getQuesList()
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(this@CustomerServiceDetailActivity)
            adapter = itemAdapter
        }

        // Registering with the recycler view lets the load-state views replace it; the retry
        // callback requests the list again.
        loadService = LoadUtils.getDefault().register(findViewById<RecyclerView>(R.id.recycler_view)) { getQuesList() }


        // position is the adapter row holding the title list, and childPosition is the tapped
        // title within it. If list or that entry is null, mySend is null and the appended Item has
        // no field set, so it renders as type -1, and getQuesDetail receives null.
        itemAdapter.setItemClickListener { position, childPosition ->
            itemAdapter.addData(Item(mySend = itemAdapter.getData()[position].list?.get(childPosition)?.ques_title))
            scrollToLatest()
            getQuesDetail(itemAdapter.getData()[position].list?.get(childPosition)?.ques_id)
        }
    }

    /**
     * 拉取问题列表
     */
    private fun getQuesList() {
        launchWithLifecycle {
            // The type is -1 when the extra is missing.
            val call = ConfigApi.instance.getQuestions(intent.getIntExtra("ques_type", -1))
            call.request({ list, _ ->
                if (list.isNullOrEmpty()) {
                    // A null or empty list is thrown as a LoadResult with state EMPTY instead of
                    // being rendered; the failure branch below maps EMPTY to the empty view.
                    throw LoadResult(LoadResult.LoadState.EMPTY)
                }
                withContext(Dispatchers.Main) {
                    // setNewData replaces any earlier rows, so a retry starts again from a single
                    // title-list row.
                    itemAdapter.setNewData(mutableListOf(Item(list = list)))
                    loadService.showSuccess()
                }
            }, {
                withContext(Dispatchers.Main) {
                    // EMPTY and ERROR_NETWORK get their own views, and any other state shows the
                    // generic error view.
                    when (it.state) {
                        LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java)
                        LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
                        else -> loadService.showCallback(ErrorLoadState::class.java)
                    }
                }
            })
        }
    }


    private fun scrollToLatest() {
        // Scrolls to the newest row, which is the last one appended.
        findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(itemAdapter.data.lastIndex)
    }

    /**
     * 问题详情
     */
    private fun getQuesDetail(quesId: Int?) {
        // A null id means the tapped title had no entry; the user sees a toast and no request is
        // sent.
        if (quesId == null) {
            showErrorToast("无效问题")
            return
        }

        // The loading tip is hidden in the last callback passed to request.
        showTipLoading()

        launchWithLifecycle {
            val call = ConfigApi.instance.getQuestionDetail(quesId)
            call.request({ detail, _ ->
                if (detail != null) {
                    // Appends the answer as a type-1 row; a null detail appends nothing.
                    itemAdapter.addData(Item(detail = detail))
                    withContext(Dispatchers.Main) {
                        scrollToLatest()
                    }
                }
            }, {

            }, {
                hideTipLoading()
            })
        }

    }


    /**
     * Binds rows by getItemType. Types 1, 3 and -1 share one layout and differ only in which
     * buttons show and what text is set.
     */
    private inner class ItemAdapter : BaseMultiItemQuickAdapter<Item, BaseViewHolder>(null) {

        /**
         * Set by the activity; it receives the title-list row index and the tapped title's index.
         */
        private var itemClickListener: ((position: Int, childPosition: Int) -> Unit)? = null

        init {
            addItemType(0, R.layout.item_customer_service_detail_list)
            addItemType(1, R.layout.item_customer_service_detail_detail)
            addItemType(2, R.layout.item_customer_service_detail_my)
            addItemType(3, R.layout.item_customer_service_detail_detail)
            addItemType(-1, R.layout.item_customer_service_detail_detail)
        }

        fun setItemClickListener(block: (position: Int, childPosition: Int) -> Unit) {
            itemClickListener = block
        }

        override fun convert(helper: BaseViewHolder, item: Item) {
            when (item.itemType) {
                0 -> {
                    // Builds a nested list of titles for this row; a tap reports this row's
                    // position minus headers together with the tapped index.
                    helper.getView<RecyclerView>(R.id.rv_title).run {
                        layoutManager = LinearLayoutManager(mContext)
                        val quesTitleAdapter = QuesTitleAdapter()
                        adapter = quesTitleAdapter
                        val decoration = DividerItemDecoration(mContext)
                            .drawable(R.drawable.bg_list_divider)
                            .size(R.dimen.dividerSmall)
                            .build()
                        addItemDecoration(decoration)

                        quesTitleAdapter.setNewData(item.list)
                        quesTitleAdapter.setOnItemClickListener { adapter, view, position ->
                            itemClickListener?.invoke(helper.layoutPosition - headerLayoutCount, position)
                        }
                    }
                }

                1 -> {
                    val text = item.detail?.content.orEmpty()
                    helper.setText(R.id.tv_text, text)

                    helper.getView<Button>(R.id.btn_usefull)
                        .setOnClickListener {
                            val position = helper.layoutPosition - headerLayoutCount
                            // Only the newest answer accepts feedback. For example, with rows
                            // [list, my, detail] the detail sits at position 2, which equals
                            // lastIndex 2, so a row is appended. Once anything follows the answer,
                            // its buttons do nothing.
                            if (position == itemAdapter.data.lastIndex) {
                                // isUse = true makes getItemType return 3, the thank-you row.
                                this@ItemAdapter.addData(Item(isUse = true))
                                scrollToLatest()
                            }
                        }

                    helper.getView<Button>(R.id.btn_useless)
                        .setOnClickListener {
                            val position = helper.layoutPosition - headerLayoutCount
                            if (position == itemAdapter.data.lastIndex) {
                                // An Item with no field set falls through to type -1, the apology
                                // row with a call button.
                                this@ItemAdapter.addData(Item())
                                scrollToLatest()
                            }
                        }
                }

                2 -> {
                    helper.setText(R.id.tv_text, item.mySend)
                    // Uses an empty url when no photo is stored, so the placeholder drawable is
                    // shown.
                    helper.getView<ImageView>(R.id.iv_portrait)
                        .loadImageWithPlaceholder(UserPhotoPref.getValue() ?: "", R.drawable.ic_portrait_light)
                }

                3 -> {
                    // setGone with false hides a view, so the shared detail layout here hides all
                    // three buttons.
                    helper.setGone(R.id.btn_usefull, false)
                        .setGone(R.id.btn_useless, false)
                        .setGone(R.id.btn_service_tel, false)
                        .setText(R.id.tv_text, "感谢您的评价")
                }

                -1 -> {
                    // Of the three buttons, only the service-phone button is shown here.
                    helper.setGone(R.id.btn_usefull, false)
                        .setGone(R.id.btn_useless, false)
                        .setGone(R.id.btn_service_tel, true)
                        .setText(R.id.tv_text, "万分抱歉，我们会不断改善，您可以拨打客服电话，客服人员会尽快给您回复")

                    helper.getView<Button>(R.id.btn_service_tel).setOnClickListener {
                        // Starts the dial intent built from the stored service number, or from an
                        // empty string if none is stored.
                        this.mContext.startActivity(dialNumber(ServiceTelPref.getValue() ?: "", true))
                    }
                }
            }
        }


        /**
         * Shows each title's text on its button.
         */
        private inner class QuesTitleAdapter : BaseQuickAdapter<QuesListEntity, BaseViewHolder>(R.layout.item_customer_service_detail_item) {
            override fun convert(helper: BaseViewHolder, entity: QuesListEntity?) {
                helper.setText(R.id.btn_title, entity?.ques_title)
            }
        }
    }


    /**
     * One conversation row; callers set a single field, and getItemType picks the row kind by
     * priority.
     */
    private data class Item(
        val list: List<QuesListEntity>? = null,
        val detail: QuesDetailEntity? = null,
        val mySend: String? = null,
        val isUse: Boolean? = null
    ) : MultiItemEntity {

        /**
         * The checks run in order, so a non-empty list wins over detail. For example, Item(list =
         * emptyList()) with nothing else set fails every check and ends as -1.
         */
        override fun getItemType(): Int {
            return if (list.isNullOrEmpty().not()) {
                0 //标题
            } else if (detail != null) {
                1 //详情
            } else if (mySend.isNullOrEmpty().not()) {
                2 //我输入的问题
            } else if (isUse != null) {
                3 //是否是有用的
            } else {
                -1 //没有帮助，提示拨打客服电话
            }
        }
    }
}

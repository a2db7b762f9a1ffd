/*
 * Shows one seller's cases as swipeable tabbed pages, with a share action for the selected page.
 * On start it fetches the cases for the intent's seller_id and adds each one to cases, with a
 * matching page in fragments at the same index. It then attaches a pager adapter, links the tabs
 * and preselects the intent's position. The share menu reads both lists by the selected tab index,
 * so they must stay aligned.
 */
package com.teldatro.inspection.modules.restaurant

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.widget.TitleBar
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.SellerDetailEntity
import com.teldatro.inspection.entity.request
import kotlinx.android.synthetic.main.activity_restaurant_meal.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_restaurant_meal)
class RestaurantMealDetails : BaseActivity() {

    /**
     * Index i here must match index i in cases, because the share handler reads both lists with
     * one tab position.
     */
    private val fragments = arrayListOf<MealDetailsFrangment>()
    private var cases = arrayListOf<SellerDetailEntity.CaseNames>()
    private lateinit var adapter: MealPagerAdapter

    override fun createTitleBar(): TitleBar? {
        val titleBar = super.createTitleBar()
        titleBar?.apply {
            setTitle(intent.getStringExtra("seller_name"))
            setDividerVisible(false)

            setMenu1Icon(R.drawable.ic_share) {
                // Before data arrives, or when there are no tabs, the selected position is out of
                // range, so it returns before the loader appears.
                if (tab_layout.selectedTabPosition !in applyOrientation().indices) return@setMenu1Icon
                showTipLoading("正在获取分享数据")
                // A null case_id is passed as -1, and missing seller extras as empty strings.
                applyOrientation().run {
                    get(tab_layout.selectedTabPosition).getShareData(
                        intent.getIntExtra("seller_id", -1),
                        initParallaxBack().run {
                            get(tab_layout.selectedTabPosition)
                        }.case_id ?: -1,
                        intent.getStringExtra("seller_name") ?: "",
                        intent.getStringExtra("seller_address") ?: "",
                        intent.getStringExtra("seller_phone") ?: ""
                    )
                }
            }
        }
        return titleBar
    }

    /**
     * These return the live lists themselves, so adding through them fills the pager's data.
     */
    fun initParallaxBack() = cases
    fun applyOrientation() = fragments

    override fun initData(savedInstanceState: Bundle?) {
        getData()
    }

    private fun getData() {
        launchWithLifecycle {
            SellerApi.instance.getHotelCases(intent.getIntExtra("seller_id", -1)).request({ it, _ ->
                withContext(Dispatchers.Main) {
                    // A null result adds nothing, and the pager still gets an empty adapter.
                    it?.forEach {
                        initParallaxBack().add(it)
                        applyOrientation().add(MealDetailsFrangment(it.remark, false, it).apply {
                            setTitle(it.case_name ?: "未指定")
                        })
                    }

                    adapter = MealPagerAdapter(supportFragmentManager, applyOrientation())

                    // This keeps every page alive, for example 4 cases give 3. ViewPager raises
                    // values below 1 to 1.
                    view_pager.offscreenPageLimit = applyOrientation().size - 1
                    view_pager.adapter = adapter
                    tab_layout.setupWithViewPager(view_pager)

                    val position = intent.getIntExtra("position", 0)
                    // Position defaults to 0. A position past the end is skipped, and a negative
                    // one makes getTabAt return null, so no tab is selected.
                    if (applyOrientation().isNotEmpty() && position < applyOrientation().size) {
                        tab_layout.getTabAt(position)?.select()
                    }
                }

            }, {
                // On failure, only the error message is shown, and no pages are built.
                showErrorToast(it.message)
            })
        }
    }

    /**
     * Holds the activity's fragment list by reference; the tab titles come from each page's
     * getTitle2.
     */
    private class MealPagerAdapter(
        fm: FragmentManager,
        private val fragments: ArrayList<MealDetailsFrangment>
    ): androidx.fragment.app.FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): MealDetailsFrangment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? = fragments[position].getTitle2()
    }
}

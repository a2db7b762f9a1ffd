/*
 * Builds the check-car home screen as a tabbed pager of four child pages: a map page, two web
 * pages and an order list. The pages are created with this fragment. initData then gives them to a
 * pager adapter, links the tab strip to the pager and passes the pager to the map page.
 */
package com.teldatro.inspection.modules.main.fragment

import android.os.Bundle
import androidx.fragment.app.FragmentPagerAdapter
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.setStatusBarLightMode
import com.teldatro.inspection.R
import com.teldatro.inspection.modules.WebFragment
import com.teldatro.inspection.modules.checkCar.fragment.CheckCarMapFragment
import com.teldatro.inspection.modules.order.OrderFragment
import kotlinx.android.synthetic.main.fragment_main_check_car.*

/**
 * 首页-检车
 */
@ContentLayout(R.layout.fragment_main_check_car)
class MainCheckCarFragment : BaseFragment() {


    // List order is tab order, and initData casts index 0 to CheckCarMapFragment, so the map page
    // must stay first.
    val fragments = arrayListOf<BaseFragment>().apply {

        //检车地图页面
        add(CheckCarMapFragment())

        //须知
        add(
            WebFragment(
                "https://api.inspection.example//h5/notice.html", false,
                true
            ).apply {
                setTitle("须知")
            }
        )

        //流程
        add(
            WebFragment(
                "https://api.inspection.example//h5/process.html", false,
                false
            ).apply {
                setTitle("流程")
            }
        )

        //订单列表
        add(
            OrderFragment(1, 100, false).apply {
                (this as BaseFragment).setTitle("检车")
                setTitle("订单")
            }
        )
    }


    override fun initData(bundle: Bundle?) {

        title_bar.setDividerVisible(true)

        //设置ViewPager
        view_pager.apply {
            // With four pages this is 3, so every page stays loaded instead of being rebuilt on
            // swipe.
            offscreenPageLimit = fragments.size - 1
            adapter = object : FragmentPagerAdapter(childFragmentManager) {
                override fun getCount() = fragments.size
                // Returns the same prebuilt instances each time rather than creating new
                // fragments.
                override fun getItem(position: Int) = fragments[position]
                override fun getPageTitle(position: Int) = fragments[position].getTitle2()
            }
        }

        //绑定TabLayout
        tab_layout.setupWithViewPager(view_pager)

        //绑定检车地图页面
        (fragments[0] as CheckCarMapFragment).bindViewPager(view_pager)
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume; skipped when the fragment has no activity.
        activity?.let { setStatusBarLightMode(it, true) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

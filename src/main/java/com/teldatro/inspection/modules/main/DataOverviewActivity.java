/*
 * Shows three data-overview pages (fuel, check-car, maintain) as swipeable tabs. The constructor
 * fills the fragment list and builds a pager adapter over it. initData then attaches that adapter
 * to the ViewPager and links the TabLayout to it, so each tab's label comes from the adapter's
 * page titles. findCachedView memoizes findViewById results so the repeated lookups of the pager
 * cost one real search.
 */
package com.teldatro.inspection.modules.main;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.base.BaseFragment;
import zenmerix.integrate.utils.ContentLayout;
import zenmerix.integrate.widget.TitleBar;

import com.google.android.material.tabs.TabLayout;
import com.teldatro.inspection.R;
import com.teldatro.inspection.modules.main.fragment.DataOverviewCheckcarFragment;
import com.teldatro.inspection.modules.main.fragment.DataOverviewFuelFragment;
import com.teldatro.inspection.modules.main.fragment.DataOverviewMaintainFragment;

import java.util.ArrayList;
import java.util.HashMap;

@ContentLayout(R.layout.activity_data_overview)
public final class DataOverviewActivity extends BaseActivity {

    /**
     * List order is tab order: index 0 is fuel, 1 is check-car, 2 is maintain.
     */
    private final ArrayList<BaseFragment> fragments = new ArrayList<>();

    private final FragmentPagerAdapter pagerAdapter;

    private HashMap viewCache;

    public DataOverviewActivity() {
        fragments.add(new DataOverviewFuelFragment());
        fragments.add(new DataOverviewCheckcarFragment());
        fragments.add(new DataOverviewMaintainFragment());
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public BaseFragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // setupWithViewPager reads these titles to label the tabs, so each fragment's
                // getTitle2 becomes its tab text.
                return fragments.get(position).getTitle2();
            }
        };
    }

    @Override
    public TitleBar createTitleBar() {
        TitleBar titleBar = super.createTitleBar();
        // The base class may return no title bar, so the divider is hidden only when one exists.
        if (titleBar != null)
            titleBar.setDividerVisible(false);
        return titleBar;
    }

    @Override
    public void initData(Bundle bundle) {
        ViewPager viewPager = (ViewPager) findCachedView(R.id.view_pager);
        // The adapter is attached first so the TabLayout can build its three tabs from it when
        // linked on the next line.
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) findCachedView(R.id.tab_layout)).setupWithViewPager((ViewPager) findCachedView(R.id.view_pager));
        ViewPager viewPager1 = (ViewPager) findCachedView(R.id.view_pager);
        // With three pages, a limit of 2 keeps every page alive from any position; for example,
        // from page 0 pages 1 and 2 stay loaded, so swiping never recreates a fragment.
        viewPager1.setOffscreenPageLimit(2);
    }

    // Looks up a view by id once and keeps it for later calls.
    public View findCachedView(int id) {
        // The cache is created lazily on the first lookup.
        if (viewCache == null)
            viewCache = new HashMap();
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            // A null result is stored too, but reads back as null, so an id with no view is
            // searched again on every call.
            viewCache.put(id, view);
        }
        return view;
    }
}

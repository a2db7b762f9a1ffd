/*
 * Shows three message lists as tabs over a swipeable pager. The constructor fills the fragment
 * list in a fixed order; initData attaches a lazily created adapter that reads that list, links
 * the tab strip to the pager and opens the tab given by the intent's "position" extra. Views are
 * fetched through a per-id cache.
 */
package com.teldatro.inspection.modules.message;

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
import com.teldatro.inspection.modules.message.fragment.MessageActivityFragment;
import com.teldatro.inspection.modules.message.fragment.MessageOrderFragment;
import com.teldatro.inspection.modules.message.fragment.MessageSystemFragment;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.ArrayList;
import java.util.HashMap;

@ContentLayout(R.layout.activity_message)
public final class MessageActivity extends BaseActivity {
    /**
     * Filled in the constructor, so it is complete before initData runs; its order sets the tab
     * positions: 0 order, 1 system, 2 activity.
     */
    private final ArrayList<BaseFragment> fragments = new ArrayList<>();
    private HashMap viewCache;
    /**
     * Built on the first call to initParallaxBack; count, titles and pages are all read from the
     * fragments list.
     */
    private final Lazy<FragmentPagerAdapter> pagerAdapterLazy = LazyKt.lazy(() -> new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle2();
        }

        @Override
        public BaseFragment getItem(int position) {
            return fragments.get(position);
        }
    });

    public MessageActivity() {
        fragments.add(new MessageOrderFragment());
        fragments.add(new MessageSystemFragment());
        fragments.add(new MessageActivityFragment());
    }

    @Override
    public TitleBar createTitleBar() {
        // The base title bar may be null, so the divider is hidden only when one exists.
        TitleBar createTitleBar = super.createTitleBar();
        if (createTitleBar != null) {
            createTitleBar.setDividerVisible(false);
        }
        return createTitleBar;
    }

    @Override
    public void initData(Bundle bundle) {
        ViewPager viewPager = (ViewPager) findCachedViewById(R.id.view_pager);
        viewPager.setAdapter(initParallaxBack());
        viewPager = (ViewPager) findCachedViewById(R.id.view_pager);
        // With three pages a limit of 2 keeps all of them alive: from page 0 both pages 1 and 2
        // lie within two steps.
        viewPager.setOffscreenPageLimit(2);
        ((TabLayout) findCachedViewById(R.id.tab_layout)).setupWithViewPager((ViewPager) findCachedViewById(R.id.view_pager));
        viewPager = (ViewPager) findCachedViewById(R.id.view_pager);
        // Without the extra the pager opens on position 0, the order messages.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    private final FragmentPagerAdapter initParallaxBack() {
        return this.pagerAdapterLazy.getValue();
    }

    /**
     * Same per-id cache as in other screens: a miss calls findViewById and stores the view for
     * later calls.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}

/*
 * Order screen with four OrderMoreFragment pages in a tabbed ViewPager, all built in the
 * constructor, so the list is never empty later. initData attaches the pager adapter, links the
 * tabs and opens the page whose page type matches the "order_status" extra. onResume calls
 * onVisible on the current page once that fragment reports it is initialized. The fragments list
 * is shared by the pager adapter, initData and onResume.
 */
package com.teldatro.inspection.modules.order;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.utils.ContentLayout;
import zenmerix.integrate.widget.TitleBar;

import com.google.android.material.tabs.TabLayout;
import com.teldatro.inspection.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

@ContentLayout(R.layout.activity_order_more)
public final class OrderMoreActivity extends BaseActivity {

	private HashMap viewCache;
	/**
	 * Fixed at four entries from construction; index i is pager page i.
	 */
	private final ArrayList<OrderMoreFragment> fragments;
	private final OrderMoreActivity.OrderMorePagerAdapter pagerAdapter;

	static {
		// Creates a Companion instance and does not keep it.
		new Companion(null);
	}

	public final class OrderMorePagerAdapter extends FragmentPagerAdapter {

		@Override
		public OrderMoreFragment getItem(int position) {
			Object fragment = fragments.get(position);
			Intrinsics.checkExpressionValueIsNotNull(fragment, "fragments[position]");
			return (OrderMoreFragment) fragment;
		}

		@Override
		public String getPageTitle(int position) {
			// Tab labels come from each fragment's getTitle2.
			return ((OrderMoreFragment) fragments.get(position)).getTitle2();
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		public OrderMorePagerAdapter(FragmentManager fm) {
			super(fm);
		}
	}

	@Override
	public TitleBar createTitleBar() {
		// Hides the divider when the base class supplies a title bar; a null result is passed
		// through as null.
		TitleBar titleBar = super.createTitleBar();
		if (titleBar != null) {
			titleBar.setDividerVisible(false);
		} else {
			titleBar = null;
		}

		return titleBar;
	}

	@Override
	protected void onResume() {
		super.onResume();
		ArrayList<OrderMoreFragment> list = fragments;
		ViewPager pager = (ViewPager) getViewById(R.id.view_pager);
		Intrinsics.checkExpressionValueIsNotNull(pager, "view_pager");
		int currentItem = pager.getCurrentItem();
		// Without an empty check, this relies on the constructor having filled the list.
		if (list.get(currentItem).isInitializedState()) {
			list = fragments;
			pager = (ViewPager) getViewById(R.id.view_pager);
			Intrinsics.checkExpressionValueIsNotNull(pager, "view_pager");
			currentItem = pager.getCurrentItem();
			list.get(currentItem).onVisible();
		}

	}

	@Override
	public void initData(Bundle initBundle) {
		ViewPager pager = (ViewPager) getViewById(R.id.view_pager);
		Intrinsics.checkExpressionValueIsNotNull(pager, "view_pager");
		pager.setAdapter(pagerAdapter);
		ViewPager limitPager = (ViewPager) getViewById(R.id.view_pager);
		Intrinsics.checkExpressionValueIsNotNull(limitPager, "view_pager");
		// A limit of 3 keeps all four pages alive together.
		limitPager.setOffscreenPageLimit((fragments.size() - 1));
		((TabLayout) getViewById(R.id.tab_layout)).setupWithViewPager((ViewPager) getViewById(R.id.view_pager));
		// With no extra, the first fragment's page type is used, so the search below can match
		// index 0.
		int orderStatus = this.getIntent().getIntExtra("order_status", (fragments.get(0).getPageType()));
		int currentIndex = 0;

		// The loop has no break, so the last matching index wins, and index 0 stays when nothing
		// matches. For example, if the pages report types 10, 1, 2 and 3, an extra of 2 opens
		// index 2.
		for (int index = 0, size = fragments.size(); index < size; ++index) {
			if (orderStatus == (fragments.get(index).getPageType())) {
				currentIndex = index;
			}
		}

		limitPager = (ViewPager) getViewById(R.id.view_pager);
		Intrinsics.checkExpressionValueIsNotNull(limitPager, "view_pager");
		limitPager.setCurrentItem(currentIndex);
	}

	/**
	 * Finds each id once and serves it from viewCache afterwards; a null result is looked up again
	 * on the next call.
	 */
	public View getViewById(int resId) {
		if (viewCache == null) {
			viewCache = new HashMap();
		}
		View view = (View) viewCache.get(resId);
		if (view == null) {
			view = findViewById(resId);
			viewCache.put(resId, view);
		}
		return view;
	}

	public OrderMoreActivity() {
		//0，全部
		ArrayList<OrderMoreFragment> list = new ArrayList<>();
		// Each page gets first argument 3 and a second argument of 10, 1, 2 or 3, in tab order.
		list.add(new OrderMoreFragment(3, 10, true, true));
		list.add(new OrderMoreFragment(3, 1, true, true));
		list.add(new OrderMoreFragment(3, 2, true, true));
		list.add(new OrderMoreFragment(3, 3, true, true));
		this.fragments = list;
		// The fragment manager is taken while the activity is being constructed.
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		this.pagerAdapter = new OrderMoreActivity.OrderMorePagerAdapter(fragmentManager);
	}

	public static final class Companion {

		private Companion() {
		}

		/**
		 * The marker argument is ignored; it only delegates to the private constructor.
		 */
		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}

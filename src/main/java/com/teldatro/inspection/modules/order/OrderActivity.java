/*
 * Order screen that puts seven OrderFragment pages in a tabbed ViewPager and adds a dropdown popup
 * of four status titles that filters every page at once. The constructor creates the empty
 * fragment list, the pager adapter and the title adapter with its four titles. initData builds the
 * popup and its listeners, fills the fragment list, then attaches the pager adapter, so getCount
 * sees all seven pages. The fragments list is shared by the pager adapter, the popup click handler
 * and onResume, and its index is the pager position. The incoming "order_status" extra sets the
 * highlighted title and the status each fragment starts with.
 */
package com.teldatro.inspection.modules.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.utils.ContentLayout;
import zenmerix.integrate.utils.ResourcesKt;
import zenmerix.integrate.utils.SpannableBuilder;
import zenmerix.integrate.utils.StyledTextKt;
import zenmerix.integrate.utils.ViewUtilsKt;
import zenmerix.integrate.widget.TitleBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.teldatro.inspection.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@ContentLayout(R.layout.activity_order)
public final class OrderActivity extends BaseActivity {

	/**
	 * Maps a resource id to its View and is created on first use by getViewById; a null lookup
	 * result is stored, but get then returns null again, so that id is looked up anew on every
	 * call.
	 */
	private HashMap viewCache;
	/**
	 * Filled once in initData in a fixed order; index i is pager page i and tab i.
	 */
	private final ArrayList<OrderFragment> fragments;
	private final OrderPagerAdapter pagerAdapter;
	/**
	 * Holds four titles whose positions 0..3 map to status codes 10, 1, 2 and 3 in both the click
	 * handler and the initData switch, so the titles' order and those switches must change
	 * together.
	 */
	private final Adapter titleAdapter;

	static {
		// Creates a Companion instance and does not keep it.
		new Companion(null);
	}

	//订单类型标题适配器
	public static final class Adapter extends BaseQuickAdapter<String, BaseViewHolder> {

		/**
		 * Style for the selected row: full relative size and the textVital color, passed to
		 * StyledTextKt.styled as a one-argument Kotlin function.
		 */
		private final class SelectedTitleStyle extends Lambda implements Function1 {

			public final void applyStyle(SpannableBuilder spannableBuilder) {
				spannableBuilder.relativeSize(1.0F);
				Context context = mContext;
				Intrinsics.checkExpressionValueIsNotNull(context, "mContext");

				spannableBuilder.color(ResourcesKt.getResColor(context, R.color.textVital));
			}

			@Override
			public Object invoke(Object p1) {
				this.applyStyle((SpannableBuilder) p1);
				return Unit.INSTANCE;
			}

			SelectedTitleStyle() {
				// Arity 1 matches the single SpannableBuilder argument.
				super(1);
			}
		}

		/**
		 * Style for unselected rows: 0.9 relative size and the textGray color.
		 */
		private final class DefaultTitleStyle extends Lambda implements Function1 {

			public final void applyStyle(SpannableBuilder spannableBuilder) {
				spannableBuilder.relativeSize(0.9F);
				Context context = mContext;
				Intrinsics.checkExpressionValueIsNotNull(context, "mContext");

				spannableBuilder.color(ResourcesKt.getResColor(context, R.color.textGray));
			}

			@Override
			public Object invoke(Object p1) {
				this.applyStyle((SpannableBuilder) p1);
				return Unit.INSTANCE;
			}

			DefaultTitleStyle() {
				super(1);
			}
		}

		@Override
		protected void convert(BaseViewHolder helper, String item) {
			Intrinsics.checkParameterIsNotNull(helper, "helper");
			helper.setText(R.id.tv_order_title, item);
			// Subtracting the header count turns the row's layout position into a data index; with
			// one header, layout position 1 is data index 0, so it matches selectedPosition 0.
			if (selectedPosition == helper.getLayoutPosition() - getHeaderLayoutCount()) {
				View view = helper.getView(R.id.iv_order_title);
				Intrinsics.checkExpressionValueIsNotNull(view, "helper.getView<ImageView>(R.id.iv_order_title)");
				// Only the selected row shows the indicator image; every other row hides it in the
				// else branch.
				ViewUtilsKt.makeVisible(view);
				view = helper.getView(R.id.tv_order_title);
				Intrinsics.checkExpressionValueIsNotNull(view, "helper.getView<TextView>(R.id.tv_order_title)");
				TextView titleView = (TextView) view;
				// A null title throws a NullPointerException here, before any styling.
				if (item == null) {
					Intrinsics.throwNpe();
				}

				StyledTextKt.setSpannedText(titleView, StyledTextKt.styled(item, new SelectedTitleStyle()));
			} else {
				View view = helper.getView(R.id.iv_order_title);
				Intrinsics.checkExpressionValueIsNotNull(view, "helper.getView<ImageView>(R.id.iv_order_title)");
				ViewUtilsKt.makeInvisible(view);
				view = helper.getView(R.id.tv_order_title);
				Intrinsics.checkExpressionValueIsNotNull(view, "helper.getView<TextView>(R.id.tv_order_title)");
				TextView titleView = (TextView) view;
				if (item == null) {
					Intrinsics.throwNpe();
				}

				StyledTextKt.setSpannedText(titleView, StyledTextKt.styled(item, new DefaultTitleStyle()));
			}
		}

		/**
		 * Starts at 0, so the first title is highlighted until a caller changes it; callers must
		 * call notifyDataSetChanged afterwards for the rows to redraw.
		 */
		private int selectedPosition;

		public final void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		public Adapter() {
			super(R.layout.item_order_title_dialog);
		}
	}

	@Override
	public TitleBar createTitleBar() {
		// Returns null in place of a title bar; initData configures the title_bar view from the
		// layout.
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The empty check keeps get(currentItem) from throwing if the list has not been filled
		// yet.
		if (!fragments.isEmpty()) {
			ArrayList<OrderFragment> list = fragments;
			ViewPager pager = (ViewPager) getViewById(R.id.view_pager);
			Intrinsics.checkExpressionValueIsNotNull(pager, "view_pager");
			int currentItem = pager.getCurrentItem();
			// onVisible is called only for the current page, and only once that fragment reports
			// its initialized state.
			if (list.get(currentItem).isInitializedState()) {
				list = fragments;
				ViewPager currentPager = (ViewPager) getViewById(R.id.view_pager);
				Intrinsics.checkExpressionValueIsNotNull(currentPager, "view_pager");
				currentItem = currentPager.getCurrentItem();
				list.get(currentItem).onVisible();
			}

		}
	}

	@Override
	@SuppressLint({"InflateParams"})
	public void initData(Bundle initBundle) {
		((TitleBar) getViewById(R.id.title_bar)).setDefaultBackAction();
		((TitleBar) getViewById(R.id.title_bar)).setTitle("订单");
		// Inflated with a null parent, which is why the InflateParams lint warning is suppressed.
		final View dialogView = LayoutInflater.from((Context) this).inflate(R.layout.title_order_dialog, null);
		// -2 is WRAP_CONTENT for width and height; true makes the popup focusable.
		final PopupWindow popup = new PopupWindow(dialogView, -2, -2, true);
		RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.rv_order_dialog);
		Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_order_dialog");
		recyclerView.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager((Context) this)));
		BaseQuickAdapter.OnItemClickListener itemClickListener = (new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Dismissing first also runs the dismiss listener, which restores the window alpha
				// before the title and selection update.
				popup.dismiss();
				TextView titleView = (TextView) OrderActivity.this.getViewById(R.id.tv_order_title);
				Intrinsics.checkExpressionValueIsNotNull(titleView, "tv_order_title");
				titleView.setText((CharSequence) (OrderActivity.this.getTitleAdapter().getData().get(position)));
				OrderActivity.this.getTitleAdapter().setSelectedPosition(position);
				OrderActivity.this.getTitleAdapter().notifyDataSetChanged();
				// Maps a row to a status for every fragment, not just the visible one: 0 sets 10,
				// 1 sets 1, 2 sets 2, 3 sets 3. Any other position changes the title but sets no
				// status.
				switch (position) {
					case 0:
						Iterator iterator = fragments.iterator();

						while (iterator.hasNext()) {
							((OrderFragment) iterator.next()).setOrderStatus(10);
						}
						break;
					case 1:
						iterator = fragments.iterator();

						while (iterator.hasNext()) {
							((OrderFragment) iterator.next()).setOrderStatus(1);
						}
						break;
					case 2:
						iterator = fragments.iterator();

						while (iterator.hasNext()) {
							((OrderFragment) iterator.next()).setOrderStatus(2);
						}
						break;
					case 3:
						iterator = fragments.iterator();

						while (iterator.hasNext()) {
							((OrderFragment) iterator.next()).setOrderStatus(3);
						}
				}

			}
		});
		titleAdapter.setOnItemClickListener(itemClickListener);
		recyclerView.setAdapter((RecyclerView.Adapter) titleAdapter);
		popup.setTouchable(true);
		// Undoes the 0.5 dimming applied when the popup opens, however the popup is closed.
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public final void onDismiss() {
				Window window = OrderActivity.this.getWindow();
				Intrinsics.checkExpressionValueIsNotNull(window, "window");
				WindowManager.LayoutParams attributes = window.getAttributes();
				attributes.alpha = 1.0F;
				window = OrderActivity.this.getWindow();
				Intrinsics.checkExpressionValueIsNotNull(window, "window");
				window.setAttributes(attributes);
			}
		});
		((TextView) getViewById(R.id.tv_order_title)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				// Drops the popup below the title, shifted 200 px left, then dims the whole
				// activity window to half alpha until dismissal.
				popup.showAsDropDown((TextView) OrderActivity.this.getViewById(R.id.tv_order_title), -200, 0);
				Window window = OrderActivity.this.getWindow();
				Intrinsics.checkExpressionValueIsNotNull(window, "window");
				WindowManager.LayoutParams attributes = window.getAttributes();
				attributes.alpha = 0.5F;
				window = OrderActivity.this.getWindow();
				Intrinsics.checkExpressionValueIsNotNull(window, "window");
				window.setAttributes(attributes);
			}
		});
		// Seven pages with first arguments 3, 1, 8, 6, 2, 9 and 7 in pager order; each starts with
		// the intent's "order_status", or 10 when the extra is missing.
		ArrayList<OrderFragment> list = fragments;

		OrderFragment fragment = new OrderFragment(3, this.getIntent().getIntExtra("order_status", 10), true, false);
		list.add(fragment);

		fragment = new OrderFragment(1, this.getIntent().getIntExtra("order_status", 10), true, false);
		list.add(fragment);

		fragment = new OrderFragment(8, this.getIntent().getIntExtra("order_status", 10), true, false);
		list.add(fragment);

		fragment = new OrderFragment(6, this.getIntent().getIntExtra("order_status", 10), true, false);
		list.add(fragment);

		fragment = new OrderFragment(2, this.getIntent().getIntExtra("order_status", 10), true, false);
		list.add(fragment);

		fragment = new OrderFragment(9, this.getIntent().getIntExtra("order_status", 10), true, false);
		list.add(fragment);

		fragment = new OrderFragment(7, this.getIntent().getIntExtra("order_status", 10), true, false);
		list.add(fragment);

		ViewPager pager = (ViewPager) getViewById(R.id.view_pager);
		Intrinsics.checkExpressionValueIsNotNull(pager, "view_pager");
		pager.setAdapter(pagerAdapter);
		ViewPager limitPager = (ViewPager) getViewById(R.id.view_pager);
		Intrinsics.checkExpressionValueIsNotNull(limitPager, "view_pager");
		// A limit of size minus 1 (here 6) keeps all seven pages alive beside the current one.
		limitPager.setOffscreenPageLimit((fragments.size() - 1));
		((TabLayout) getViewById(R.id.tab_layout)).setupWithViewPager((ViewPager) getViewById(R.id.view_pager));
		// The first fragment's status is used only when the extra is missing. Statuses 1, 2 and 3
		// select the title at that index and 10 selects index 0; for example, 2 shows the third
		// title and highlights row 2. Any other value leaves the title and the highlight
		// unchanged.
		int orderStatus = this.getIntent().getIntExtra("order_status", (fragments.get(0).getOrderStatus()));
		switch (orderStatus) {
			case 1:
				TextView titleView = (TextView) getViewById(R.id.tv_order_title);
				Intrinsics.checkExpressionValueIsNotNull(titleView, "tv_order_title");
				titleView.setText((CharSequence) (titleAdapter.getData().get(1)));
				titleAdapter.setSelectedPosition(1);
				titleAdapter.notifyDataSetChanged();
				break;
			case 2:
				titleView = (TextView) getViewById(R.id.tv_order_title);
				Intrinsics.checkExpressionValueIsNotNull(titleView, "tv_order_title");
				titleView.setText((CharSequence) (titleAdapter.getData().get(2)));
				titleAdapter.setSelectedPosition(2);
				titleAdapter.notifyDataSetChanged();
				break;
			case 3:
				titleView = (TextView) getViewById(R.id.tv_order_title);
				Intrinsics.checkExpressionValueIsNotNull(titleView, "tv_order_title");
				titleView.setText((CharSequence) (titleAdapter.getData().get(3)));
				titleAdapter.setSelectedPosition(3);
				titleAdapter.notifyDataSetChanged();
				break;
			case 10:
				titleView = (TextView) getViewById(R.id.tv_order_title);
				Intrinsics.checkExpressionValueIsNotNull(titleView, "tv_order_title");
				titleView.setText((CharSequence) (titleAdapter.getData().get(0)));
				titleAdapter.setSelectedPosition(0);
				titleAdapter.notifyDataSetChanged();
		}

		ViewPager currentPager = (ViewPager) getViewById(R.id.view_pager);
		Intrinsics.checkExpressionValueIsNotNull(currentPager, "view_pager");
		// The pager always opens on page 0, whatever the status.
		currentPager.setCurrentItem(0);
	}

	/**
	 * Reads the outer fragments list on each call, so it must be attached only after initData has
	 * filled that list.
	 */
	private final class OrderPagerAdapter extends FragmentPagerAdapter {

		@Override
		public OrderFragment getItem(int position) {
			Object fragment = fragments.get(position);
			Intrinsics.checkExpressionValueIsNotNull(fragment, "fragments[position]");
			return (OrderFragment) fragment;
		}

		@Override
		public String getPageTitle(int position) {
			return ((OrderFragment) fragments.get(position)).getTitle2();
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		OrderPagerAdapter(FragmentManager fm) {
			super(fm);
		}
	}

	/**
	 * Finds each id once and serves it from viewCache afterwards.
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

	//标题适配器
	public final Adapter getTitleAdapter() {
		return titleAdapter;
	}

	public OrderActivity() {

		this.fragments = new ArrayList<>();
		// The fragment manager is taken from the activity while it is being constructed.
		this.pagerAdapter = new OrderActivity.OrderPagerAdapter(this.getSupportFragmentManager());
		this.titleAdapter = new Adapter();
		ArrayList<String> items = new ArrayList<>();
		items.add("全部类型");
		items.add("待支付");
		items.add("服务中");
		items.add("待评价");
		// Title order is index-aligned with the status codes used in the click handler and in
		// initData.
		this.titleAdapter.setNewData(items);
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

/*
 * A header layout that lists a seller's oil-type service items with single selection and reports
 * the chosen item to a listener. setServiceItems is the entry point. A null or empty list switches
 * the list to the empty load state with a message and reports null. Otherwise the data goes to the
 * adapter, which selects and reports the first item, and the load service shows the list. Tapping
 * a row moves the selection and reports that row's item. The selection drives each row's check box
 * and description visibility.
 */
package com.teldatro.inspection.modules.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenmerix.integrate.loadUtil.LoadService;
import zenmerix.integrate.loadUtil.LoadUtils;
import zenmerix.integrate.loadUtil.callback.EmptyLoadState;
import zenmerix.integrate.recyclerView.decoration.divider.DividerItemDecoration;
import zenmerix.integrate.utils.SpannableBuilder;
import zenmerix.integrate.utils.StyledTextKt;
import zenmerix.integrate.widget.SmoothCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldatro.inspection.R;
import com.teldatro.inspection.entity.SellerDetailEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class WashServiceHeaderView extends ConstraintLayout {
    /**
     * The adapter.
     */
    private final BaseQuickAdapter<SellerDetailEntity.OilType, BaseViewHolder>
            adapter = new BaseQuickAdapter<SellerDetailEntity.OilType, BaseViewHolder>(R.layout.item_wash_detail) {
        // Index into the data list, with header rows excluded. convert compares it with the layout
        // position minus the header count.
        private int selectedPosition;

        {
            // Updates the selection before calling the listener. The index i is used directly as
            // the data index.
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    setSelectedPosition(i);
                    Function1 selectedListener = WashServiceHeaderView.this.selectedListener;
                    if (selectedListener != null) {
                        Unit result = (Unit) selectedListener.invoke(getData().get(i));
                    }
                }
            });
        }

        public final void setSelectedPosition(int position) {
            this.selectedPosition = position;
            // A full rebind is needed so that both the old and the new selected rows redraw their
            // check box and description.
            notifyDataSetChanged();
        }

        @Override
        public void setNewData(List<SellerDetailEntity.OilType> data) {
            super.setNewData(data);
            // Non-empty data resets the selection to the first item and reports it. Null or empty
            // data keeps the old selectedPosition and reports nothing.
            if (!(data == null || data.isEmpty())) {
                setSelectedPosition(0);
                Function1 selectedListener = WashServiceHeaderView.this.selectedListener;
                if (selectedListener != null) {
                    Unit result = (Unit) selectedListener.invoke(data.get(0));
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, SellerDetailEntity.OilType item) {
            Intrinsics.checkParameterIsNotNull(helper, "helper");
            String item_name;
            // The name is assigned inside the condition, so the branch body is empty. A null item
            // or a null name falls back to a fixed label.
            if (item != null && (item_name = item.getItem_name()) != null) {
            } else {
                item_name = "未知项目";
            }
            // Only the selected item shows its description
            helper.setText(zenmerix.integrate.R.id.tv_name, item_name)
                    .setText(R.id.tv_content, item != null ? item.getDescrib() : null)
                    .setGone(
                            R.id.tv_content,
                            item != null && item.getDescrib() != null && item.getDescrib().length() != 0
                                    && helper.getLayoutPosition() - getHeaderLayoutCount() == this.selectedPosition);
            SmoothCheckBox view = helper.getView(R.id.check_box);
            view.setChecked(helper.getLayoutPosition() - getHeaderLayoutCount() == this.selectedPosition, true);
            TextView priceText = helper.getView(R.id.tv_price);
            Intrinsics.checkExpressionValueIsNotNull(priceText, "helper.getView<TextView>(R.id.tv_price)");
            // The price text reads: styled "¥", member price, two spaces, then "¥" plus the shop
            // price struck through. For example, member price "25" and shop price "30" give "¥25
            // ¥30".
            SpannableBuilder builder = StyledTextKt.styled("¥", PriceSymbolStyle.INSTANCE);
            if (item != null) {
                String memberPrice = item.getMember_price();
                // A non-null item and member price are required; if either is null, an NPE is
                // thrown through Intrinsics.
                if (memberPrice == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                builder.append(
                        StyledTextKt.styled(memberPrice, MemberPriceStyle.INSTANCE));
                builder.append(StyledTextKt.styled("  ", EmptyPriceStyle.INSTANCE));
                builder.append(
                        StyledTextKt.styled("¥" + item.getShop_price(), ShopPriceStyle.INSTANCE));
                StyledTextKt.setSpannedText(priceText, builder);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    };
    /**
     * Receives the selected item, or null when setServiceItems gets no items. It may be unset, and
     * then selections go unreported.
     */
    private Function1<? super SellerDetailEntity.OilType, Unit> selectedListener;
    /**
     * Created lazily by findCachedView and keyed by view id.
     */
    private HashMap viewCache;

    /**
     * Assigned in the three-argument constructor. setServiceItems throws
     * UninitializedPropertyAccessException if it is still null.
     */
    private LoadService<?> loadService;

    public WashServiceHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask replaces attrs with null, and bit 4 replaces defStyleAttr with 0. For
        // example, mask 6 = 2|4 defaults both.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void setSelectedListener(Function1<? super SellerDetailEntity.OilType, Unit> listener) {
        this.selectedListener = listener;
    }

    public WashServiceHeaderView(Context context) {
        this(context, null, 0, 6, null);
    }

    public WashServiceHeaderView(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs and defaults only defStyleAttr to 0.
        this(context, attrs, 0, 4, null);
    }

    public WashServiceHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated first so that recycler_date_view exists for the lookups
        // below.
        View.inflate(context, R.layout.header_wash_service, this);
        RecyclerView recycler_date_view = (RecyclerView) this.findCachedView(R.id.recycler_date_view);
        Intrinsics.checkExpressionValueIsNotNull(recycler_date_view, "recycler_date_view");
        recycler_date_view.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView recycler_date_view2 = (RecyclerView) this.findCachedView(R.id.recycler_date_view);
        Intrinsics.checkExpressionValueIsNotNull(recycler_date_view2, "recycler_date_view");
        recycler_date_view2.setAdapter(this.adapter);
        RecyclerView recyclerView = (RecyclerView) this.findCachedView(R.id.recycler_date_view);
        DividerItemDecoration divider = new DividerItemDecoration(context);
        divider.drawable(R.drawable.bg_list_divider);
        divider.size(R.dimen.dividerSmall);
        recyclerView.addItemDecoration(divider.build());
        // Wraps the list in a load service that can swap it for a state view. Reload requests go
        // to NoOpLoadCallback and are ignored.
        LoadService loadService = LoadUtils.getDefault().register(
                (RecyclerView) this.findCachedView(R.id.recycler_date_view), NoOpLoadCallback.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(loadService, "LoadUtils.getDefault().r…er(recycler_date_view) {}");
        this.loadService = loadService;
        // When the empty state is shown, RetryViewBinder hides its refresh button.
        loadService.setCallback(EmptyLoadState.class, RetryViewBinder.INSTANCE);
    }

    /**
     * Returns a child view by id and looks it up only once. A null lookup result is stored too,
     * but reading it back gives null again, so a missing id is searched on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View childView = (View) this.viewCache.get(id);
        if (childView == null) {
            childView = this.findViewById(id);
            this.viewCache.put(id, childView);
        }
        return childView;
    }

    /**
     * A null or empty list shows the empty state with a fixed message and reports null. Any other
     * list replaces the adapter data and shows the list.
     */
    public final void setServiceItems(List<SellerDetailEntity.OilType> items) {
        if (items == null || items.isEmpty()) {
            LoadService<?> loadService = this.loadService;
            if (loadService == null) {
                Intrinsics.throwUninitializedPropertyAccessException("loadService");
                throw null;
            }
            loadService.showCallback(EmptyLoadState.class, "暂无服务项目");
            Function1<? super SellerDetailEntity.OilType, Unit> listener = this.selectedListener;
            if (listener != null) {
                Unit result = (Unit) listener.invoke(null);
            }
        } else {
            // setNewData selects and reports the first item before the list is shown.
            this.adapter.setNewData(items);
            LoadService<?> loadService = this.loadService;
            if (loadService != null) {
                loadService.showSuccess();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("loadService");
                throw null;
            }
        }
    }
}

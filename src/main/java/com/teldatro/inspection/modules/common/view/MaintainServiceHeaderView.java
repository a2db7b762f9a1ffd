/*
 * Header view that inflates a layout with a server name and a list of service packs, showing each
 * pack's icon, name and price text. setData either gives the list to a BaseQuickAdapter or, when
 * the list is null or empty, switches the LoadService to its empty state; the server name is set
 * in both cases. The constructor registers that LoadService around the RecyclerView, and setData
 * relies on the field being set. A row click is turned into a pack id and name and handed to the
 * listener from setOnItemClickListener, if one is set.
 */
package com.teldatro.inspection.modules.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenmerix.integrate.loadUtil.LoadService;
import zenmerix.integrate.loadUtil.LoadUtils;
import zenmerix.integrate.loadUtil.callback.EmptyLoadState;
import zenmerix.integrate.utils.ResourcesKt;
import zenmerix.integrate.utils.SpannableBuilder;
import zenmerix.integrate.utils.StyledTextKt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldatro.inspection.R;
import com.teldatro.inspection.entity.SellerDetailEntity;
import com.teldatro.inspection.utils.ImageLoaderKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.HashMap;
import java.util.List;

public final class MaintainServiceHeaderView extends androidx.constraintlayout.widget.ConstraintLayout {
    /**
     * Assigned in the constructor; setData uses it without a null check.
     */
    private zenmerix.integrate.loadUtil.LoadService<?> loadService;
    /**
     * Row adapter; convert runs for each bound row and reads colors through the outer view.
     */
    private final BaseQuickAdapter<SellerDetailEntity.OilType, BaseViewHolder> adapter =
            new BaseQuickAdapter<SellerDetailEntity.OilType, BaseViewHolder>(R.layout.item_maintain_detail) {
        @Override
        protected void convert(BaseViewHolder helper, SellerDetailEntity.OilType item) {
            ImageView imageView = helper.getView(R.id.iv_image);
            // A null item or null icon text becomes an empty string, so the image loader gets a
            // non-null URL from this code.
            String iconUrl = item != null ? item.getPack_icon_text() : null;
            if (iconUrl == null) {
                iconUrl = "";
            }
            ImageLoaderKt.loadImageInto(imageView, iconUrl);
            String packName = item != null ? item.getPack_name() : null;
            if (packName == null) {
                // Fallback name for the row text; the click callback uses a different fallback
                // string.
                packName = "\u672a\u77e5\u670d\u52a1\u9879\u76ee";
            }
            helper.setText(zenmerix.integrate.R.id.tv_name, packName);
            TextView tvContent = helper.getView(R.id.tv_content);
            String salesPrice = item != null ? item.getSales_price() : null;
            // The styled price is shown only when both the sales price and the member price are
            // non-empty. For example, sales "199" with member "" falls through to the fixed text
            // below.
            if (salesPrice != null && salesPrice.length() != 0) {
                String memberPrice = item.getMember_price();
                if (memberPrice != null && memberPrice.length() != 0) {
                    // Member price highlighted, original sales price shown after it
                    tvContent.setTextColor(ResourcesKt.getViewResColor(MaintainServiceHeaderView.this, R.color.textAccentDark));
                    // Builds "¥" + member price + two spaces + "¥" + sales price. The sign is
                    // scaled by 1.1667 and the digits by 1.8334, both in the same color. The
                    // spaces are left unstyled and the sales price is struck through.
                    SpannableBuilder builder = StyledTextKt.styled("\u00a5", MemberPriceStyle.INSTANCE);
                    builder.append(StyledTextKt.styled(memberPrice, MemberPriceSizeStyle.INSTANCE));
                    builder.append(StyledTextKt.styled("  ", PlainStyle.INSTANCE));
                    builder.append(StyledTextKt.styled("\u00a5" + item.getSales_price(), ResetStyle.INSTANCE));
                    StyledTextKt.setSpannedText(tvContent, builder);
                    // Returning here skips the fixed text and color below, which would otherwise
                    // overwrite the styled price.
                    return;
                }
            }
            // Reached when either price is null or empty. Setting the color here also replaces any
            // textAccentDark color left on a recycled row by an earlier binding.
            tvContent.setText("\u9002\u5408\u5957\u9910\u5916\u7684\u7ef4\u4fee\u548c\u4fdd\u517b\u9879\u76ee\u4e0b\u5355\u652f\u4ed8");
            tvContent.setTextColor(Color.parseColor("#FF461B"));
        }
    };
    @org.jetbrains.annotations.Nullable()
    private kotlin.jvm.functions.Function2<? super java.lang.Integer, ? super java.lang.String, kotlin.Unit> itemClickListener;
    /**
     * Created lazily by findCachedViewById and maps a view id to the view found for it.
     */
    private java.util.HashMap viewCache;
    
    public final void setOnItemClickListener(@org.jetbrains.annotations.Nullable()
    kotlin.jvm.functions.Function2<? super java.lang.Integer, ? super java.lang.String, kotlin.Unit> listener) {
        this.itemClickListener = listener;
    }
    
    public MaintainServiceHeaderView(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.Nullable()
    android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.header_maintain_service, this);
        ((RecyclerView) findCachedViewById(R.id.recycler_date_view)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) findCachedViewById(R.id.recycler_date_view)).setAdapter(adapter);
        // Registering the RecyclerView lets setData switch between the list and the empty state.
        LoadService<?> service = LoadUtils.getDefault().register((RecyclerView) findCachedViewById(R.id.recycler_date_view), null);
        service.setCallback(EmptyLoadState.class, EmptyGoodsBinder.INSTANCE);
        loadService = service;
        loadService.setCallback(EmptyLoadState.class, RefreshButtonBinder.INSTANCE);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // The field is read at click time, so a listener set after construction still
                // receives clicks.
                Function2<? super Integer, ? super String, Unit> listener = itemClickListener;
                if (listener != null) {
                    SellerDetailEntity.OilType item = adapter.getData().get(position);
                    Integer packId = item != null ? item.getPack_id() : null;
                    // A null item or null pack id is reported as -1.
                    int id = packId != null ? packId : -1;
                    SellerDetailEntity.OilType namedItem = adapter.getData().get(position);
                    String packName = namedItem != null ? namedItem.getPack_name() : null;
                    if (packName == null) {
                        // Name fallback for the callback, separate from the one shown in the row.
                        packName = "\u672a\u77e5\u5546\u54c1";
                    }
                    listener.invoke(id, packName);
                }
            }
        });
    }
    
    public MaintainServiceHeaderView(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.Nullable()
    android.util.AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public MaintainServiceHeaderView(@org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        this(context, null, 0);
    }
    
    public final void setData(@org.jetbrains.annotations.Nullable()
    java.util.List<SellerDetailEntity.OilType> list, @org.jetbrains.annotations.Nullable()
    java.lang.String serverName) {
        // The adapter's data is not replaced here, so rows from an earlier call stay in the
        // adapter behind the empty state.
        if (list == null || list.isEmpty()) {
            loadService.showCallback(EmptyLoadState.class, "\u6682\u65e0\u670d\u52a1\u9879\u76ee");
        } else {
            adapter.setNewData(list);
            // Called after the data is set, so the list is revealed with its new rows.
            loadService.showSuccess();
        }
        TextView tvServerName = (TextView) findCachedViewById(R.id.tv_server_name);
        // Runs after either branch; a null serverName is passed straight to setText.
        tvServerName.setText(serverName);
    }
    
    /**
     * Looks each id up once and caches the result. A null result is stored too, but the get then
     * returns null again, so the id is searched anew on the next call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}

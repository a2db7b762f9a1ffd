/*
 * Lets the user search AMap points of interest by keyword within a chosen city and returns the
 * tapped result to the calling activity. initData wires up the views. Typing in the search field
 * builds a fresh page-1 query on the lazily created PoiSearch and starts an asynchronous search.
 * Scrolling to the end of the list raises the page number of that same query, and the city picker
 * only changes the city used by the next query. Results and failures arrive in onPoiSearched,
 * which replaces the list for the first page, appends for later pages, and switches the
 * LoadService between loading, empty, error and success views.
 */
package com.teldatro.inspection.modules.rescue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.loadUtil.LoadService;
import zenmerix.integrate.loadUtil.LoadUtils;
import zenmerix.integrate.loadUtil.callback.EmptyLoadState;
import zenmerix.integrate.loadUtil.callback.ErrorLoadState;
import zenmerix.integrate.loadUtil.callback.BaseLoadState;
import zenmerix.integrate.loadUtil.callback.LoadingLoadState;
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState;
import zenmerix.integrate.recyclerView.decoration.divider.DividerItemDecoration;
import zenmerix.integrate.utils.ContentLayout;
import zenmerix.integrate.utils.KeyboardUtils;
import zenmerix.integrate.utils.NetworkUtils;
import zenmerix.integrate.widget.TitleBar;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.teldatro.inspection.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

@ContentLayout(R.layout.activity_rescue_address)
public final class RescueAddressActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
    /**
     * City name passed to each new PoiSearch.Query. It is set from the intent in initData and
     * replaced by the city picker, and an empty value is displayed with the fallback label instead
     * of a name.
     */
    private String city;
    /**
     * Wraps the RecyclerView so it can show loading, empty or error views. It is only assigned in
     * initData, so search callbacks rely on initData having run first.
     */
    private LoadService<?> loadService;
    /**
     * Map from view id to found view, created on first use by findCachedViewById.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Holds the current list of PoiItems; onPoiSearched replaces or appends its data, and item
     * clicks read it by position.
     */
    private final AddressAdapter adapter = new AddressAdapter();

    /**
     * Binds each PoiItem's title and snippet into the item_rescue_address row.
     */
    private static final class AddressAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {
        public AddressAdapter() {
            super(R.layout.item_rescue_address);
        }

        @Override
        protected void convert(BaseViewHolder helper, PoiItem item) {
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_address, item.getSnippet());
        }
    }

    /**
     * Builds the PoiSearch on first access, with no query and this activity as listener, so every
     * asynchronous result lands in onPoiSearched. The same instance, and the query set on it, is
     * reused by typing, reload and load-more.
     */
    private final Lazy poiSearchLazy = LazyKt.lazy(new Function0<PoiSearch>() {
        @Override
        public final PoiSearch invoke() {
            PoiSearch poiSearch = new PoiSearch(RescueAddressActivity.this, null);
            poiSearch.setOnPoiSearchListener(RescueAddressActivity.this);
            return poiSearch;
        }
    });

    /**
     * Returns the single lazily built PoiSearch; callers read and change its current query in
     * place rather than keeping their own copy.
     */
    private final PoiSearch initParallaxBack() {
        return (PoiSearch) this.poiSearchLazy.getValue();
    }

    @Override
    public TitleBar createTitleBar() {
        TitleBar titleBar = super.createTitleBar();
        if (titleBar != null) {
            titleBar.setTitle(getIntent().getIntExtra("type", 0) != 2 ? "当前位置" : "终点位置");
            titleBar.setDividerVisible(false);
            return titleBar;
        }
        return null;
    }

    @Override
    public void initData(Bundle bundle) {
        // A missing city extra becomes an empty string, so later length checks and the query
        // constructor never see null.
        this.city = getIntent().getStringExtra("city");
        if (city == null) {
            city = "";
        }

        TextView cityView = (TextView) this.findCachedViewById(R.id.tv_city);
        cityView.setText(city.length() == 0 ? "全国" : city);
        ((RecyclerView) this.findCachedViewById(R.id.recycler_view)).setLayoutManager(new LinearLayoutManager(this));
        RecyclerView recyclerView = (RecyclerView) this.findCachedViewById(R.id.recycler_view);
        recyclerView.setAdapter(this.adapter);
        DividerItemDecoration divider = new DividerItemDecoration(this);
        divider.drawable(R.drawable.bg_list_divider);
        divider.size(R.dimen.dividerSmall);
        ((RecyclerView) this.findCachedViewById(R.id.recycler_view)).addItemDecoration(divider.build());
        // Retrying reruns the query currently held by PoiSearch from page 1, so a reload restarts
        // the list rather than repeating the failed page.
        this.loadService = LoadUtils.getDefault().register((RecyclerView) this.findCachedViewById(R.id.recycler_view), new BaseLoadState.OnReloadListener() {
            @Override
            public final void onReload(Class<? extends BaseLoadState> state) {
                PoiSearch.Query query = initParallaxBack().getQuery();
                query.setPageNum(1);
                initParallaxBack().searchPOIAsyn();
            }
        });
        this.loadService.showSuccess();
        ((AppCompatImageView) this.findCachedViewById(R.id.iv_clear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EditText searchView = (EditText) RescueAddressActivity.this.findCachedViewById(R.id.edit_search);
                // Clearing the text fires onTextChanged with empty text, which hides this button,
                // empties the list and restores the plain list view; the keyboard is then reopened
                // for a new search.
                searchView.setText(null);
                KeyboardUtils.showKeyboard((EditText) RescueAddressActivity.this.findCachedViewById(R.id.edit_search));
            }
        });
        EditText searchView = (EditText) this.findCachedViewById(R.id.edit_search);
        // The hint follows the same type rule as the title.
        searchView.setHint(this.getIntent().getIntExtra("type", 0) != 2 ? "输入所在位置" : "终点所在位置");
        ((LinearLayout) this.findCachedViewById(R.id.ll_city)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                JDCityPicker cityPicker = new JDCityPicker();
                // Limits the picker to province and city levels, so no district choice is offered.
                JDCityConfig cityConfig = (new JDCityConfig.Builder()).setJDCityShowType(JDCityConfig.ShowType.PRO_CITY).build();
                cityPicker.init(RescueAddressActivity.this);
                cityPicker.setConfig(cityConfig);
                cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        String name;
                        // A null city or null city name yields an empty string. Only the field and
                        // its label change; no search is rerun, so the new city applies from the
                        // next keystroke.
                        if (city == null || (name = city.getName()) == null) {
                            name = "";
                        }
                        RescueAddressActivity.this.city = name;
                        TextView cityView = (TextView) RescueAddressActivity.this.findCachedViewById(R.id.tv_city);
                        cityView.setText(RescueAddressActivity.this.city.length() == 0
                                ? "全国" : RescueAddressActivity.this.city);
                    }
                });
                KeyboardUtils.hideKeyboard(RescueAddressActivity.this);
                cityPicker.showCityPicker();
            }
        });
        EditText watchedView = (EditText) this.findCachedViewById(R.id.edit_search);
        watchedView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditText searchView = (EditText) RescueAddressActivity.this.findCachedViewById(R.id.edit_search);
                Editable text = searchView.getText();
                boolean isEmpty = text == null || text.length() == 0;

                if (isEmpty) {
                    AppCompatImageView clearView = (AppCompatImageView) RescueAddressActivity.this.findCachedViewById(R.id.iv_clear);
                    // Clickability doubles as the clear button's shown state. The button is
                    // toggled and faded only when that state actually changes, so repeated
                    // keystrokes don't restart the alpha animation.
                    if (clearView.isClickable()) {
                        clearView = (AppCompatImageView) RescueAddressActivity.this.findCachedViewById(R.id.iv_clear);
                        clearView.setClickable(false);
                        ((AppCompatImageView) RescueAddressActivity.this.findCachedViewById(R.id.iv_clear)).animate().alpha(0.0F);
                    }

                    // Empty text drops all results and shows the plain list instead of the
                    // empty-state view.
                    RescueAddressActivity.this.adapter.getData().clear();
                    RescueAddressActivity.this.adapter.notifyDataSetChanged();
                    RescueAddressActivity.this.loadService.showSuccess();
                } else {
                    AppCompatImageView clearView = (AppCompatImageView) RescueAddressActivity.this.findCachedViewById(R.id.iv_clear);
                    if (!clearView.isClickable()) {
                        clearView = (AppCompatImageView) RescueAddressActivity.this.findCachedViewById(R.id.iv_clear);
                        clearView.setClickable(true);
                        ((AppCompatImageView) RescueAddressActivity.this.findCachedViewById(R.id.iv_clear)).animate().alpha(1.0F);
                    }

                    searchView = (EditText) RescueAddressActivity.this.findCachedViewById(R.id.edit_search);
                    String keyword = searchView.getText().toString();
                    // Every keystroke replaces the query with the keyword, an empty category, the
                    // current city, 10 items per page and page 1. For example, typing three
                    // characters issues three searches, and load-more later continues from
                    // whichever query was set last.
                    PoiSearch.Query query = new PoiSearch.Query(keyword, "", RescueAddressActivity.this.city);
                    query.setPageSize(10);
                    query.setPageNum(1);
                    initParallaxBack().setQuery(query);
                    initParallaxBack().searchPOIAsyn();
                    // The loading view stays until onPoiSearched switches to another view.
                    RescueAddressActivity.this.loadService.showCallback(LoadingLoadState.class);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        this.adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public final void onLoadMoreRequested() {
                // Load-more runs only once a query exists. It raises the held query's page, for
                // example from 1 to 2, and onPoiSearched then appends the results because the page
                // is above 1.
                if (initParallaxBack().getQuery() != null) {
                    PoiSearch.Query query = initParallaxBack().getQuery();
                    query.setPageNum(query.getPageNum() + 1);
                    initParallaxBack().searchPOIAsyn();
                }
            }
        }, (RecyclerView) this.findCachedViewById(R.id.recycler_view));
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                KeyboardUtils.hideKeyboard(RescueAddressActivity.this);
                Activity activity = RescueAddressActivity.this;
                Intent intent = new Intent();
                // Returns the tapped PoiItem as the data extra with result code -1
                // (Activity.RESULT_OK), then closes the screen.
                intent.putExtra("data", (Parcelable) RescueAddressActivity.this.adapter.getData().get(position));
                activity.setResult(-1, intent);
                RescueAddressActivity.this.finish();
            }
        });
        KeyboardUtils.showKeyboard((EditText) this.findCachedViewById(R.id.edit_search));
        // A non-empty name extra pre-fills the search field. Because setText triggers the text
        // watcher, a search starts at once; the clear button is also shown here, and the cursor is
        // moved to the end of the text.
        CharSequence name = this.getIntent().getStringExtra("name");

        if (name != null && name.length() != 0) {
            ((EditText) this.findCachedViewById(R.id.edit_search)).setText(this.getIntent().getStringExtra("name"));
            AppCompatImageView clearView = (AppCompatImageView) this.findCachedViewById(R.id.iv_clear);
            clearView.setClickable(true);
            ((AppCompatImageView) this.findCachedViewById(R.id.iv_clear)).animate().alpha(1.0F);
            EditText editView = (EditText) this.findCachedViewById(R.id.edit_search);
            EditText lengthView = (EditText) this.findCachedViewById(R.id.edit_search);
            editView.setSelection(lengthView.getText().length());
        }

    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        // 1000 is the AMap success code
        if (code == 1000) {
            PoiSearch.Query resultQuery = result.getQuery();
            if (resultQuery.getPageNum() <= 1) {
                // An empty first page shows the empty-state view only while the field still has
                // text. If the field was cleared before the result arrived, the plain list stays.
                if (result.getPois().isEmpty()) {
                    EditText searchView = (EditText) this.findCachedViewById(R.id.edit_search);
                    Editable text = searchView.getText();
                    boolean isEmpty;
                    if (text != null && text.length() != 0) {
                        isEmpty = false;
                    } else {
                        isEmpty = true;
                    }

                    if (isEmpty) {
                        this.loadService.showSuccess();
                    } else {
                        this.loadService.showCallback(EmptyLoadState.class);
                    }
                } else {
                    this.adapter.setNewData(result.getPois());
                    this.loadService.showSuccess();
                }
            } else if (result.getPois().isEmpty()) {
                this.adapter.loadMoreEnd();
            } else {
                this.adapter.addData(result.getPois());
                this.adapter.loadMoreComplete();
            }
        } else {
            PoiSearch.Query query = initParallaxBack().getQuery();
            // A failed first page clears the data, then shows the network-error view when offline
            // or the generic error view with a message. A failed later page only marks load-more
            // as failed, leaving the earlier pages in place.
            if (query.getPageNum() <= 1) {
                this.adapter.getData().clear();
                if (!NetworkUtils.isNetworkConnected()) {
                    this.loadService.showCallback(NetworkErrorLoadState.class);
                } else {
                    this.loadService.showCallback(ErrorLoadState.class, "搜索出现异常");
                }
            } else {
                this.adapter.loadMoreFail();
            }
        }

    }

    /**
     * Looks up each view once per id and caches it. A null result from findViewById is stored too,
     * but because get then returns null, that id is looked up again on the next call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {
    }

    static {
        new ConstructorMarker((DefaultConstructorMarker) null);
    }

    public static final class ConstructorMarker {
        private ConstructorMarker()
        {
        }

        /**
         * Takes a DefaultConstructorMarker, which may be null as in the static initializer, and
         * only delegates to the private constructor.
         */
        public ConstructorMarker(DefaultConstructorMarker marker) {
            this();
        }
    }
}

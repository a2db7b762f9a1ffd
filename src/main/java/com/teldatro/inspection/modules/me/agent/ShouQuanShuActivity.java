/*
 * Shows an authorization view filled from seven string extras of the launching intent, with a back
 * icon that closes the screen through onBackPressed. The layout comes from the ContentLayout
 * annotation and no title bar is created.
 */
package com.teldatro.inspection.modules.me.agent;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.utils.ContentLayout;
import zenmerix.integrate.widget.TitleBar;

import com.teldatro.inspection.R;
import com.teldatro.inspection.widget.ShouQuanView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

@ContentLayout(R.layout.activity_shouquanshu)
public final class ShouQuanShuActivity extends BaseActivity {
    private HashMap viewCache;

    static {
        new Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public TitleBar createTitleBar() {
        // No title bar is returned; the layout's own iv_back icon provides the way back.
        return null;
    }

    @Override
    public void initData(Bundle bundle) {
        ((ImageView) findCachedViewById(R.id.iv_back)).setOnClickListener(view -> onBackPressed());
        ((ShouQuanView) findCachedViewById(R.id.view_shouquan)).setTexts(getIntent().getStringExtra("shouquan_no"), getIntent().getStringExtra("shouquan_name"), getIntent().getStringExtra("shouquan_membertype"), getIntent().getStringExtra("shouquan_power"), getIntent().getStringExtra("shouquan_phone"), getIntent().getStringExtra("shouquan_cardid"), getIntent().getStringExtra("shouquan_validity"));
    }

    /**
     * Builds the map on first use, then serves views by id. A miss calls findViewById and stores
     * the result, so the second request for R.id.iv_back returns the stored view. A null result is
     * stored too, but is seen as a miss again and searched anew.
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

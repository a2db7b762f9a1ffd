package com.teldatro.inspection.modules.ccb;

import android.os.Bundle;
import android.webkit.WebView;

import com.teldatro.inspection.R;

import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.utils.ContentLayout;

/**
 * The bank gateway test page: loads the address it is started with (extra "url", a
 * CharSequence).
 */
@ContentLayout(R.layout.activity_web)
public final class CCBMainActivity extends BaseActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        CharSequence url = getIntent().getCharSequenceExtra("url");
        WebView webView = findViewById(R.id.view_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url != null ? url.toString() : "");
    }
}

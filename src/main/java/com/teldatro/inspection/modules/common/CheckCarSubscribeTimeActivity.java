/*
 * Screen that shows a seller's name, address and distance taken from the launching Intent's
 * extras, and binds a subscribe header view to the seller id. Views are fetched through
 * findCachedView, which looks each id up once and keeps it in a lazily created map. When the
 * header view reports a picked time through its callback, the activity returns that timestamp and
 * text to its caller and finishes, so the caller must read the two result extras named in the
 * callback.
 */
package com.teldatro.inspection.modules.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.utils.ContentLayout;
import zenmerix.integrate.widget.TitleBar;

import com.teldatro.inspection.R;
import com.teldatro.inspection.modules.common.view.CheckCarSubscribeHeaderView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

@ContentLayout(R.layout.activity_check_car_subscribe_time)
public final class CheckCarSubscribeTimeActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    public TitleBar createTitleBar() {
        // The base title bar may be null, so the divider is hidden only when one exists.
        TitleBar titleBar = super.createTitleBar();
        if (titleBar != null) {
            titleBar.setDividerVisible(false);
        }
        return titleBar;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void initData(Bundle bundle) {
        TextView textView = (TextView) findCachedView(R.id.tv_name);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "tv_name");
        textView.setText(getIntent().getStringExtra("seller_name"));
        textView = (TextView) findCachedView(R.id.tv_address);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "tv_address");
        textView.setText(getIntent().getStringExtra("seller_address"));
        // The distance extra gets a "km" suffix by string concatenation, so "3.2" shows as "3.2km"
        // and a missing extra shows as "nullkm".
        textView = (TextView) findCachedView(R.id.tv_distance);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "tv_distance");
        textView.setText(getIntent().getStringExtra("seller_distance") + "km");
        ((CheckCarSubscribeHeaderView) findCachedView(R.id.check_car_subscribe_view)).bindData(this, getIntent().getIntExtra("seller_id", -1), 15);

        // Hands the picked time back to the caller and closes the screen
        final class SubscribeTimeCallback extends Lambda implements Function2 {
            /**
             * Generic Function2 entry point: unboxes the first argument as a Number to a long and
             * casts the second to String, then delegates to the typed overload; any other argument
             * types throw ClassCastException.
             */
            @Override
            public Object invoke(Object o, Object o1) {
                invoke(((Number) o).longValue(), (String) o1);
                return Unit.INSTANCE;
            }

            public final void invoke(long timeStamp, String time) {
                Activity activity = CheckCarSubscribeTimeActivity.this;
                Intent intent = new Intent();
                intent.putExtra("check_car_subscribe_time_stamp", timeStamp);
                intent.putExtra("check_car_subscribe_time", time);
                // -1 equals Activity.RESULT_OK, so the caller receives a success result carrying
                // both extras.
                activity.setResult(-1, intent);
                CheckCarSubscribeTimeActivity.this.finish();
            }

            SubscribeTimeCallback() {
                // Declares an arity of 2 to the Lambda base, matching Function2.
                super(2);
            }
        }
        ((CheckCarSubscribeHeaderView) findCachedView(R.id.check_car_subscribe_view)).setOnSubscribeClickListener(new SubscribeTimeCallback());
    }

    /**
     * Views are found once per id and reused afterwards; a null lookup is also stored, but because
     * get then returns null the next call looks the id up again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}

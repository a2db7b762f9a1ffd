/*
 * An edit form whose four fields are prefilled from the intent extras "kai", "acct", "phone" and
 * "address". On commit it puts the current texts back under the same keys and returns them with
 * result code 10, then finishes. Three fields get a character filter from InputFilters plus a
 * 100-character limit, and no filters are set here for the phone field.
 */
package com.teldatro.inspection.modules.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import zenmerix.integrate.base.BaseActivity;
import zenmerix.integrate.utils.ContentLayout;

import com.teldatro.inspection.R;
import com.teldatro.inspection.modules.common.InputFilters;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * The layout must contain the four EditText ids and btn_commit, since initData casts each of them.
 */
@ContentLayout(R.layout.activity_write_invoice_remarks)
public final class WriteInvoiceRemarksActivity extends BaseActivity {
    /**
     * Id-to-view map, created on the first lookup.
     */
    private HashMap _$_findViewCache;

    @Override
    public void initData(Bundle state) {
        ((EditText) _$_findCachedViewById(R.id.edit_kaihuhang)).setText(getIntent().getStringExtra("kai"));
        ((EditText) _$_findCachedViewById(R.id.edit_zhanghao)).setText(getIntent().getStringExtra("acct"));
        ((EditText) _$_findCachedViewById(R.id.edit_phone)).setText(getIntent().getStringExtra("phone"));
        ((EditText) _$_findCachedViewById(R.id.edit_dizhi)).setText(getIntent().getStringExtra("address"));
        // The filters are installed after setText, so the prefilled text is not passed through
        // them and only later edits are checked. A missing extra gives null, which shows as empty
        // text.
        EditText edit_kaihuhang = (EditText) _$_findCachedViewById(R.id.edit_kaihuhang);
        Intrinsics.checkExpressionValueIsNotNull((Object) edit_kaihuhang, "edit_kaihuhang");
        InputFilter[] inputFilterArr = new InputFilter[2];
        InputFilters inputFilters = InputFilters.instance;
        // Pairs the allowed-character pattern with a message saying that emoji and special symbols
        // are not supported.
        inputFilterArr[0] = inputFilters.createInputFilter(this, "不支持输入表情或者特殊符号", inputFilters.getAllowedRegex());
        // LengthFilter(100) caps the field at 100 characters, and input past the cap is cut to
        // fit.
        inputFilterArr[1] = new InputFilter.LengthFilter(100);
        edit_kaihuhang.setFilters(inputFilterArr);
        EditText edit_zhanghao = (EditText) _$_findCachedViewById(R.id.edit_zhanghao);
        Intrinsics.checkExpressionValueIsNotNull((Object) edit_zhanghao, "edit_zhanghao");
        InputFilter[] inputFilterArr2 = new InputFilter[2];
        InputFilters inputFilters2 = InputFilters.instance;
        inputFilterArr2[0] = inputFilters2.createInputFilter(this, "不支持输入表情或者特殊符号", inputFilters2.getAllowedRegex());
        inputFilterArr2[1] = new InputFilter.LengthFilter(100);
        edit_zhanghao.setFilters(inputFilterArr2);
        // The address field gets the same two filters, built as a fresh array.
        EditText edit_dizhi = (EditText) _$_findCachedViewById(R.id.edit_dizhi);
        Intrinsics.checkExpressionValueIsNotNull((Object) edit_dizhi, "edit_dizhi");
        InputFilter[] inputFilterArr3 = new InputFilter[2];
        InputFilters inputFilters3 = InputFilters.instance;
        inputFilterArr3[0] = inputFilters3.createInputFilter(this, "不支持输入表情或者特殊符号", inputFilters3.getAllowedRegex());
        inputFilterArr3[1] = new InputFilter.LengthFilter(100);
        edit_dizhi.setFilters(inputFilterArr3);
        ((Button) _$_findCachedViewById(R.id.btn_commit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Each field is read at click time, so the result carries the edits. An empty
                // field gives "", never null.
                Intent intent = new Intent();
                EditText edit_kaihuhang2 = (EditText) WriteInvoiceRemarksActivity.this._$_findCachedViewById(R.id.edit_kaihuhang);
                Intrinsics.checkExpressionValueIsNotNull((Object) edit_kaihuhang2, "edit_kaihuhang");
                intent.putExtra("kai", edit_kaihuhang2.getText().toString());
                EditText edit_zhanghao2 = (EditText) WriteInvoiceRemarksActivity.this._$_findCachedViewById(R.id.edit_zhanghao);
                Intrinsics.checkExpressionValueIsNotNull((Object) edit_zhanghao2, "edit_zhanghao");
                intent.putExtra("acct", edit_zhanghao2.getText().toString());
                EditText edit_phone = (EditText) WriteInvoiceRemarksActivity.this._$_findCachedViewById(R.id.edit_phone);
                Intrinsics.checkExpressionValueIsNotNull((Object) edit_phone, "edit_phone");
                intent.putExtra("phone", edit_phone.getText().toString());
                EditText edit_dizhi2 = (EditText) WriteInvoiceRemarksActivity.this._$_findCachedViewById(R.id.edit_dizhi);
                Intrinsics.checkExpressionValueIsNotNull((Object) edit_dizhi2, "edit_dizhi");
                intent.putExtra("address", edit_dizhi2.getText().toString());
                // The caller must match result code 10 and read the values back under the same
                // four keys that were used to prefill.
                WriteInvoiceRemarksActivity.this.setResult(10, intent);
                WriteInvoiceRemarksActivity.this.finish();
            }
        });
    }

    /**
     * Calls findViewById only when the id has no cached non-null view, and stores whatever it
     * finds.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }
}

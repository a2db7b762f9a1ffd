/*
 * Shows a single non-cyclic wheel of complaint-type labels and returns the chosen one as a
 * ComplaintTypeItem. That small value type uses its text both as what the wheel displays and as
 * the basis for equality. Callers create the dialog through the companion, supply items with
 * setItems before it is built, and call getSelectedItem only after createDialog has created the
 * wheel. The done and cancel buttons are passed to the base class's setClickListeners.
 */
package com.teldatro.inspection.utils.pickerDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldatro.inspection.R;
import com.teldatro.inspection.utils.BaseDialogFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import top.defaults.view.PickerView;
import top.defaults.view.PickerViewGroup;

public final class ComplaintTypeDialog extends BaseDialogFragment {
    public static final Companion companion = new Companion(null);
    private PickerView pickerView;
    private HashMap viewCache;
    /**
     * Empty until setItems is called; createDialog reads it only once.
     */
    private List<ComplaintTypeItem> items = new ArrayList<>();

    /**
     * Immutable label wrapper that the wheel can display. Two items with the same text are equal
     * and hash the same, so they are interchangeable as set members or map keys.
     */
    public static final class ComplaintTypeItem implements PickerView.PickerItem {
        private final String string;
        /**
         * Rejects a null label at construction, so every item carries text.
         */
        public ComplaintTypeItem(String string) {
            Intrinsics.checkParameterIsNotNull(string, "string");
            this.string = string;
        }

        @Override
        public String getText() {
            return this.string;
        }

        @Override
        public boolean equals(Object obj) {
            // The same instance is equal at once. Otherwise only another ComplaintTypeItem with
            // equal text matches; two separate objects built from the same string are equal.
            if (this != obj) {
                if (obj instanceof ComplaintTypeItem) {
                    String text = getText();
                    ComplaintTypeItem complaintEntity = (ComplaintTypeItem) obj;
                    if (Intrinsics.areEqual((Object) text, (Object) complaintEntity.getText())) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        @Override
        public int hashCode() {
            // Uses the label's hash, which keeps hashCode consistent with equals, since both
            // depend only on the text.
            String text = this.string;
            return text != null ? text.hashCode() : 0;
        }
        @Override
        public String toString() {
            // Prints as ComplaintTypeItem(string=<label>), which is useful in logs.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("ComplaintTypeItem(string=");
            stringBuilder.append(this.string);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }
    }

    /**
     * Returns the item under the wheel's selection. Throws if createDialog has not yet created the
     * wheel.
     */
    public final ComplaintTypeItem getSelectedItem() {
        PickerView pickerView = this.pickerView;
        if (pickerView != null) {
            PickerView.PickerItem selectedItem = pickerView.getSelectedItem(ComplaintTypeItem.class);
            Intrinsics.checkExpressionValueIsNotNull(selectedItem, "pickerView.getSelectedIt\u2026aintTypeItem::class.java)");
            return (ComplaintTypeItem) selectedItem;
        }
        Intrinsics.throwUninitializedPropertyAccessException("pickerView");
        throw null;
    }
    /**
     * Copies only the non-null elements into a new list, so [a, null, b] becomes [a, b] and later
     * edits to the caller's list are not seen. Returns this for chaining.
     */
    public final ComplaintTypeDialog setItems(List<ComplaintTypeItem> datas) {
        Intrinsics.checkParameterIsNotNull(datas, "datas");
        List<ComplaintTypeItem> arrayList = new ArrayList();
        for (ComplaintTypeItem next : datas) {
            if (next != null) {
                arrayList.add(next);
            }
        }
        this.items = arrayList;
        return this;
    }
    @Override
    protected Dialog createDialog(Bundle bundle) {
        top.defaults.view.PickerViewDialog defaults = new top.defaults.view.PickerViewDialog(getActivity());
        defaults.setContentView(R.layout.dialog_picker);
        PickerViewGroup pickerViewGroup = (PickerViewGroup) defaults.findViewById(R.id.picker_group);
        PickerView pickerView = new PickerView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2);
        layoutParams.weight = 1.0f;
        pickerView.setLayoutParams(layoutParams);
        // Non-cyclic, so scrolling stops at the first and last label.
        pickerView.setCyclic(false);
        this.pickerView = pickerView;
        pickerViewGroup.addView(pickerView);
        pickerView = this.pickerView;
        if (pickerView != null) {
            pickerView.setItems(this.items, null);
            TextView textView = (TextView) defaults.findViewById(R.id.btn_done);
            Intrinsics.checkExpressionValueIsNotNull(textView, "dialog.btn_done");
            TextView textView2 = (TextView) defaults.findViewById(R.id.btn_cancel);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "dialog.btn_cancel");
            setClickListeners(textView, textView2);
            return defaults;
        }
        Intrinsics.throwUninitializedPropertyAccessException("pickerView");
        throw null;
    }
    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        return null;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the view cache after the base teardown.
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds the fragment through the base class factory with this class and the listener; a
         * null listener is rejected first.
         */
        public final ComplaintTypeDialog newInstance(BaseDialogFragment.ActionListener actionListener) {
            Intrinsics.checkParameterIsNotNull(actionListener, "actionListener");
            return BaseDialogFragment.companion.createFragment(ComplaintTypeDialog.class, 0, actionListener);
        }

        /**
         * Ignores its marker argument; it is used with null to build the static companion.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}

/*
 * Shows a picker dialog with one non-cyclic wheel of car classes and lets the caller read back the
 * chosen class. Callers get an instance from the companion's newInstance and pass data with
 * setEntities before the dialog is built, because createDialog reads the list only once.
 * getSelectedCarClass works only after createDialog has created the wheel. The done and cancel
 * buttons from dialog_picker are passed to the base class's setClickListeners, together with the
 * ActionListener given at creation.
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
import com.teldatro.inspection.entity.CarClassEntity;
import com.teldatro.inspection.utils.BaseDialogFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import top.defaults.view.PickerView;
import top.defaults.view.PickerViewGroup;

public final class CarClassPickerDialog extends BaseDialogFragment {

    public static final Companion companion = new Companion(null);
    /**
     * Starts empty, so a dialog built without setEntities shows an empty wheel.
     */
    private List<CarClassEntity> entities = new ArrayList<>();
    /**
     * Set in createDialog and null until then, which is why the getter throws before the dialog
     * exists.
     */
    private PickerView pickerView;
    private HashMap viewCache;

    /**
     * Returns the item under the wheel's selection, cast to CarClassEntity. Throws
     * UninitializedPropertyAccessException if called before createDialog, and fails fast if the
     * library returns null.
     */
    public final CarClassEntity getSelectedCarClass() {
        PickerView pickerView = this.pickerView;
        if (pickerView != null) {
            PickerView.PickerItem selectedItem = pickerView.getSelectedItem(CarClassEntity.class);
            Intrinsics.checkExpressionValueIsNotNull(selectedItem, "pickerView.getSelectedIt\u2026rClassEntity::class.java)");
            return (CarClassEntity) selectedItem;
        }
        Intrinsics.throwUninitializedPropertyAccessException("pickerView");
        throw null;
    }

    /**
     * Copies only the non-null elements into a new list, so [A, null, B] becomes [A, B]. Later
     * edits to the caller's list are not seen. Returns this for chaining.
     */
    public final CarClassPickerDialog setEntities(List<CarClassEntity> datas) {
        Intrinsics.checkParameterIsNotNull(datas, "datas");
        List<CarClassEntity> arrayList = new ArrayList();
        for (CarClassEntity next : datas) {
            if (next != null) {
                arrayList.add(next);
            }
        }
        this.entities = arrayList;
        return this;
    }

    @Override
    protected Dialog createDialog(Bundle bundle) {
        top.defaults.view.PickerViewDialog defaults = new top.defaults.view.PickerViewDialog(getActivity());
        defaults.setContentView(R.layout.dialog_picker);
        PickerViewGroup pickerViewGroup = (PickerViewGroup) defaults.findViewById(R.id.picker_group);
        PickerView pickerView = new PickerView(getContext());
        // Width 0 with weight 1 and height -2 (wrap content) lets the single wheel take the row's
        // free width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2);
        layoutParams.weight = 1.0f;
        pickerView.setLayoutParams(layoutParams);
        // Non-cyclic, so scrolling stops at the first and last entity instead of wrapping around.
        pickerView.setCyclic(false);
        this.pickerView = pickerView;
        pickerViewGroup.addView(pickerView);
        pickerView = this.pickerView;
        if (pickerView != null) {
            pickerView.setItems(this.entities, null);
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
        public final CarClassPickerDialog newInstance(BaseDialogFragment.ActionListener actionListener) {
            Intrinsics.checkParameterIsNotNull(actionListener, "actionListener");
            return BaseDialogFragment.companion.createFragment(CarClassPickerDialog.class, 0, actionListener);
        }

        /**
         * Public constructor that ignores its marker argument; it is used with null to build the
         * static companion.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}

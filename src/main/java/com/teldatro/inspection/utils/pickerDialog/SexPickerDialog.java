/*
 * Shows a single non-cyclic wheel with three fixed choices and returns the chosen SexItem. Each
 * SexItem pairs an int id with a display name. The constructor adds ids 0, 1 and 2 in that order,
 * so each wheel position equals the id of the item at it. setSelectedIndex, called before the
 * dialog is built, sets the position that createDialog scrolls to. getSelectedItem reads the wheel
 * after createDialog has created it, and the done and cancel buttons go to the base class's
 * setClickListeners.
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

public final class SexPickerDialog extends BaseDialogFragment {
    /**
     * Value type that is equal only when both id and name match. The name is what the wheel shows,
     * and the id never appears on screen.
     */
    public static final class SexItem implements PickerView.PickerItem {
        private final int id;
        private final String name;
        public SexItem(int id, String name) {
            // A null name is rejected, so every item has text to display.
            Intrinsics.checkParameterIsNotNull(name, "name");
            this.id = id;
            this.name = name;
        }

        public final int getId() {
            return this.id;
        }

        public final String getName() {
            return this.name;
        }

        @Override
        public String getText() {
            return this.name;
        }

        @Override
        public boolean equals(Object obj) {
            // The same instance is equal at once. Otherwise the other object must be a SexItem
            // with the same id and an equal name; for example, (1, n) equals another (1, n) but
            // not (2, n).
            if (this != obj) {
                if (obj instanceof SexItem) {
                    SexItem sexItem = (SexItem) obj;
                    if (this.id == sexItem.id && Intrinsics.areEqual((Object) this.name, (Object) sexItem.name)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines both fields used by equals; for example, id 2 gives 62 plus the name's
            // hash.
            int result = this.id * 31;
            String name = this.name;
            return result + (name != null ? name.hashCode() : 0);
        }

        @Override
        public String toString() {
            // Prints as Sex(id=..., name=...) for logs.
            return "Sex(id=" + this.id + ", name=" + this.name + ")";
        }
    }

    public static final Companion companion = new Companion(null);
    private PickerView pickerView;
    /**
     * Filled once by the constructor; nothing else in the class replaces or extends it.
     */
    private List<SexItem> items = new ArrayList<>();
    /**
     * Position to pre-select; it defaults to 0, the first item, whose id is 0.
     */
    private int selectedIndex;
    private HashMap viewCache;

    /**
     * Adds the items in id order, so position n holds id n. Reordering them would break that link
     * for callers of setSelectedIndex.
     */
    public SexPickerDialog() {
        this.items.add(new SexItem(0, "保密"));
        this.items.add(new SexItem(1, "男"));
        this.items.add(new SexItem(2, "女"));
    }

    /**
     * Returns the item under the wheel's selection. Throws before createDialog has built the
     * wheel.
     */
    public final SexItem getSelectedItem() {
        PickerView pickerView = this.pickerView;
        if (pickerView != null) {
            PickerView.PickerItem selectedItem = pickerView.getSelectedItem(SexItem.class);
            Intrinsics.checkExpressionValueIsNotNull(selectedItem, "pickerView.getSelectedItem(Sex::class.java)");
            return (SexItem) selectedItem;
        }
        Intrinsics.throwUninitializedPropertyAccessException("pickerView");
        throw null;
    }


    /**
     * Only stores the value, which createDialog applies, so calling it after the dialog exists
     * does not move the wheel. No range check is done here; for example, 2 pre-selects the item
     * with id 2. It returns nothing, unlike the chaining setters in the sibling dialogs.
     */
    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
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
        pickerView.setCyclic(false);
        this.pickerView = pickerView;
        pickerViewGroup.addView(pickerView);
        pickerView = this.pickerView;
        if (pickerView != null) {
            pickerView.setItems(this.items, null);
            pickerView = this.pickerView;
            if (pickerView != null) {
                // The position is set after setItems, because it refers to the list just loaded.
                pickerView.setSelectedItemPosition(this.selectedIndex);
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
        Intrinsics.throwUninitializedPropertyAccessException("pickerView");
        throw null;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Supplies no separate view; the dialog from createDialog is the whole content.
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
        public final SexPickerDialog newInstance(BaseDialogFragment.ActionListener actionListener) {
            Intrinsics.checkParameterIsNotNull(actionListener, "actionListener");
            return BaseDialogFragment.companion.createFragment(SexPickerDialog.class, 0, actionListener);
        }

        /**
         * Ignores its marker argument; it is used with null to build the static companion.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}

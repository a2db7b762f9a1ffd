/*
 * Base for dialog fragments that a subclass builds in one of two ways, chosen by an int "type"
 * argument. Type 0 makes onCreateDialog call the subclass's createDialog, type 1 makes
 * onCreateView call createView, and any other value leaves both to DialogFragment. createFragment
 * in the companion creates the subclass by reflection, attaches an ActionListener and stores the
 * type in the arguments that onCreate later reads. setClickListeners wires confirm and cancel
 * views to the listener and then dismisses the dialog.
 */
package com.teldatro.inspection.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 基本的 DialogFragment
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * 点击 事件 接口
     */
    public interface ActionListener {
        void onConfirm(BaseDialogFragment dialogFragment);

        void onCancel(BaseDialogFragment dialogFragment);
    }

    public static final class CompanionClass {
        private CompanionClass() {
        }

        public CompanionClass(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Requires cls to have an accessible no-argument constructor. If reflection fails with
         * InstantiationException or IllegalAccessException, the method returns null, so callers
         * must check. Example: createFragment(X.class, 1, l) yields an X whose arguments hold type
         * 1 and whose listener is l.
         */
        public final <T extends BaseDialogFragment> T createFragment(Class<T> cls, int i, ActionListener actionListener) {
            BaseDialogFragment baseDialogFragment = null;
            try {
                Object newInstance = cls.newInstance();
                baseDialogFragment = (BaseDialogFragment) newInstance;
            } catch (java.lang.InstantiationException | IllegalAccessException e) {
                return null;
            }
            baseDialogFragment.setListener(actionListener);
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            baseDialogFragment.setArguments(bundle);
            return (T) baseDialogFragment;
        }
    }

    public static final CompanionClass companion = new CompanionClass(null);

    // 监听器
    private ActionListener listener;
    // 标识符，使用哪种初始化方法
    private int dialogType;
    private HashMap viewCache;

    protected final void setListener(ActionListener listener) {
        this.listener = listener;
    }

    protected final ActionListener getListener() {
        return this.listener;
    }

    protected final int getDialogType() {
        return this.dialogType;
    }

    public BaseDialogFragment() {
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // Arguments must be set before onCreate, as createFragment does; a missing "type" key
        // reads as 0.
        this.dialogType = arguments.getInt("type");
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog createDialog;
        if (this.dialogType != 0) {
            createDialog = super.onCreateDialog(bundle);
        } else {
            createDialog = createDialog(bundle);
        }
        return createDialog;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Type 0 gets a custom dialog but the default view, and type 1 the reverse.
        return this.dialogType != 1 ? super.onCreateView(layoutInflater, viewGroup, bundle) : createView(layoutInflater, viewGroup, bundle);
    }

    protected abstract Dialog createDialog(Bundle bundle);

    protected abstract View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle);

    /**
     * 两个通用的点击事件，取消和 确定
     *
     * @param done      确定
     * @param cancel    取消
     */
    protected final void setClickListeners(View done, View cancel) {
        // For each button the listener, when present, is notified before dismiss, and the dialog
        // closes even when no listener is set.
        cancel.setOnClickListener(new View.OnClickListener() {

            /**
             * 取消按钮
             */
            @Override
            public final void onClick(View view) {
                if (getListener() != null) {
                    getListener().onCancel(BaseDialogFragment.this);
                }
                BaseDialogFragment.this.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {

            /**
             * 确定按钮
             */
            @Override
            public final void onClick(View view) {
                if (getListener() != null) {
                    getListener().onConfirm(BaseDialogFragment.this);
                }
                dismiss();
            }
        });
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views are dropped once the view is destroyed, so none outlive it.
        clearViewCache();
    }
}

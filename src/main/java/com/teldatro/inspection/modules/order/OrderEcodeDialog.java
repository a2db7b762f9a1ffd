/*
 * Dialog fragment that shows a QR bitmap and an order number read from the "order_num" argument,
 * styled and animated as a bottom dialog. onCreateDialog builds and sizes the window, then
 * bindViews fills the views once. setQrBitmap must therefore be called before the dialog is
 * created, because the bitmap is read only during creation. Touching outside does not close the
 * dialog; only the close icon dismisses it.
 */
package com.teldatro.inspection.modules.order;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.teldatro.inspection.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class OrderEcodeDialog extends DialogFragment {
	private HashMap viewCache;

	//存放二维码
	private Bitmap qrBitmap;

	/**
	 * Empties the view map when the fragment's view is destroyed; the map itself is kept.
	 */
	public void clearViewCache() {
		if (viewCache != null) {
			viewCache.clear();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearViewCache();
	}


	public final void setQrBitmap(Bitmap bitmap) {
		qrBitmap = bitmap;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context ctx = this.getContext();
		if (ctx == null) {
			Intrinsics.throwNpe();
		}

		Dialog dialog = new Dialog(ctx, R.style.BottomDialog);
		// Feature 1 is Window.FEATURE_NO_TITLE, and it is requested before setContentView.
		dialog.requestWindowFeature(1);
		dialog.setContentView(R.layout.dialog_order);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		if (window == null) {
			Intrinsics.throwNpe();
		}

		window.setWindowAnimations(R.style.AnimBottom);
		// A color of 0 gives a fully transparent window background.
		window.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams params = window.getAttributes();
		// -1 is MATCH_PARENT, so the dialog spans the full width and is centered.
		params.width = -1;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		bindViews(dialog);
		return dialog;
	}

	/**
	 * 绑定视图
	 * @param holder 对话框
	 */
	private void bindViews(Dialog holder) {
		((ImageView) holder.findViewById(R.id.iv_close_dialog)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				OrderEcodeDialog.this.dismiss();
			}
		});
		((ImageView) holder.findViewById(R.id.iv_dialog)).setImageBitmap(this.qrBitmap);
		View view = holder.findViewById(R.id.tv_num_dialog);
		Intrinsics.checkExpressionValueIsNotNull(view, "dialog.findViewById<TextView>(R.id.tv_num_dialog)");
		TextView orderIdTv = (TextView) view;
		Bundle bundle = getArguments();
		// Missing arguments or a missing "order_num" key leave the number text null.
		orderIdTv.setText(bundle != null ? bundle.getString("order_num") : null);
	}
}

/*
 * Shows an advert image in a full-width, centered, untitled dialog driven by fragment arguments.
 * onCreateDialog sets up the window and layout, then initView wires the views, and the close
 * button appears once the image from picture_url_text is ready. Tapping the image reports a click
 * for advert_id, then opens url_address in WebActivity and dismisses the dialog. The close button
 * dismisses it directly.
 */
package com.teldatro.inspection.modules.main

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import zenmerix.integrate.utils.ClickThrottle
import zenmerix.integrate.utils.launchWithLifecycle
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.WebActivity
import com.teldatro.inspection.utils.loadImageAndSave
import com.teldatro.inspection.utils.loadImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainDialogAdvert : DialogFragment() {
    private fun initView(dialog: Dialog) {
        val imageView = dialog.findViewById<ImageView>(R.id.iv_main_advert)
        val dialogClose = dialog.findViewById<ImageView>(R.id.iv_main_dialog_close)
        loadImage( // Glide + 回调，用于加载完成后显示关闭按钮
            context!!,
            arguments?.getString("picture_url_text").toString(),
            block = ImageReadyCallback( // 图片加载完成的回调，用于显示关闭按钮
                imageView,
                dialogClose
            )
        )
        loadImageAndSave(imageView, arguments?.getString("picture_url_text").toString())
        // Opens the advert URL and title from the arguments in WebActivity with sharing off, then
        // dismisses this dialog so it does not stay behind the page.
        fun openAdvert() {
            Intent(context, WebActivity::class.java).apply {
                putExtra(
                    "url",
                    arguments?.getString("url_address")
                )
                putExtra("is_share", false)
                putExtra("title", arguments?.getString("advert_title"))
                startActivity(this)
                dialog.dismiss()
            }
        }
        imageView.setOnClickListener {
            ClickThrottle.throttle {
                // A missing or empty url_address makes the tap do nothing, so no click is counted
                // and no page opens.
                if (!arguments?.getString("url_address").isNullOrEmpty()) {
                    launchWithLifecycle {
                        SellerApi2.instance.addClickNum(
                            arguments?.getString("advert_id"),
                            "1"
                        ).request({ _, _ ->
                            withContext(Dispatchers.Main) {
                                openAdvert()
                            }
                        }, {
                            withContext(Dispatchers.Main) {
                                openAdvert()
                            }
                        })
                    }
                }
            }
        }
        dialogClose.setOnClickListener(CloseClickListener(dialog))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(context!!, R.style.BottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_main_advert)
        // Touches outside the window do not dismiss the advert.
        dialog.setCanceledOnTouchOutside(false)
        val windows = dialog.window!!
        windows.setWindowAnimations(R.style.AnimBottom)
        windows.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width and gravity are set on the attributes and then assigned back, because the
        // assignment is what makes the window apply them.
        val layoutParams = windows.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.CENTER
        windows.attributes = layoutParams
        // Must run after setContentView, since initView looks up the image and close views in the
        // inflated layout.
        initView(dialog)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

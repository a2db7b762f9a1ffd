/*
 * Dismisses its dialog and then opens the same single-image picker as OpenGalleryAction, with the
 * camera option, compression above 200 KB and square cropping with a circular overlay. The only
 * difference is request code 110, which lets ChangeCarActivity tell this pick's result apart from
 * one launched with 120.
 */
package com.teldatro.inspection.modules.me

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import zenmerix.integrate.engine.GlideEngine

internal class OpenGalleryAltAction(private val activity: ChangeCarActivity, private val dialog: NormalDialog) : OnBtnClickL {
    override fun onBtnClick() {
        // The dialog is closed before the picker is started, so it does not stay open behind the
        // gallery.
        dialog.dismiss()
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage()) // 图片
                .selectionMode(1)// 单选
                .loadImageEngine(GlideEngine.createEngine())
                .previewImage(false)// 是否可预览图片 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .minimumCompressSize(200) // 小于200kb的图片不压缩
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .withAspectRatio(1, 1)// 裁剪比例
                .circleDimmedLayer(true)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .compress(true)// 是否压缩
                .isDragFrame(true)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(110)
    }
}

/*
 * Serves as the second button of the two-button mismatch dialog. It dismisses the dialog and opens
 * a single-image gallery that also offers the camera, compresses images above 200 KB and crops
 * them to a square with a circular overlay. The picked image goes back to ChangeCarActivity under
 * request code 120, which sets it apart from the 110 code used by OpenGalleryAltAction.
 */
package com.teldatro.inspection.modules.me

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import zenmerix.integrate.engine.GlideEngine

internal class OpenGalleryAction(private val activity: ChangeCarActivity, private val dialog: NormalDialog) : OnBtnClickL {
    override fun onBtnClick() {
        dialog.dismiss()
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(1)
                .loadImageEngine(GlideEngine.createEngine())
                .previewImage(false)
                .isCamera(true)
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
                .forResult(120)
    }
}

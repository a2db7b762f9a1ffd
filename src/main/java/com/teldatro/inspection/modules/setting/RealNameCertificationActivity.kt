/*
 * Collects a real name, an 18-character ID number and front and back photos of the ID card, runs
 * face verification, then uploads them for real-name certification. Tapping a photo opens a
 * single-image picker with cropping under request code 1 or 2, and onActivityResult stores the
 * chosen LocalMedia in frontImage or backImage and displays it. The commit button runs
 * validateInputs, which calls realName only when every check passes. realName fetches a face ID
 * and signed parameters from MainApi, logs in to the face SDK, verifies the face, and on a pass
 * uploads the name, number, order number and both photos. When RealNameStatus already holds 1, the
 * value written after a successful upload, the photo area is hidden, the fields are locked and
 * getDatas fills them from the server.
 */
package com.teldatro.inspection.modules.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.engine.GlideEngine
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.ErrorToast
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.MaskTransformation
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.matchesText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToastAt
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.RealNameStatus
import com.teldatro.inspection.entity.UserNamePref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.entity.toRequestBody
import com.teldatro.inspection.modules.me.agent.AgentSigningActivity
import com.teldatro.inspection.utils.MaskUtils
import com.webank.facelight.contants.WbFaceError
import com.webank.facelight.contants.WbFaceVerifyResult
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener
import com.webank.facelight.tools.WbCloudFaceVerifySdk
import com.webank.facelight.ui.FaceVerifyStatus
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The layout is bound through the ContentLayout annotation, and BaseActivity calls initData once
 * the views exist, so every findViewById below runs after the content is set.
 */
@ContentLayout(R.layout.activity_real_name_certification)
class RealNameCertificationActivity : BaseActivity() {

    /**
     * Front photo chosen under request code 1; it stays null until a picker result arrives, and
     * validateInputs blocks submission while it is null.
     */
    private var frontImage: LocalMedia? = null
    /**
     * Back photo chosen under request code 2, with the same null rule as frontImage.
     */
    private var backImage: LocalMedia? = null

    override fun initData(savedInstanceState: Bundle?) {
        // The ID number field uses MaskTransformation for what it displays, while text still
        // returns the typed characters that validateInputs checks.
        findViewById<AppCompatEditText>(R.id.edit_card_id).transformationMethod = MaskTransformation()

        // Before a photo is chosen, a tap opens the picker; after that, a tap previews the stored
        // image and does not pick again.
        findViewById<AppCompatImageView>(R.id.iv_card_front).setOnClickListener {
            if (frontImage == null) {
                // The request code 1 passed to forResult is what onActivityResult matches to tell
                // a front result from a back result.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .selectionMode(PictureConfig.SINGLE)
                    .loadImageEngine(GlideEngine.createEngine())
                    .previewImage(false)//是否可预览图片
                    .isCamera(true)//是否显示拍照按钮
                    .isZoomAnim(true)//图片列表点击 缩放效果 默认true
                    .enableCrop(true)
                    .withAspectRatio(79, 50)//裁剪
                    .isDragFrame(true)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .forResult(1)
            } else {
                // The preview is given a one-element list holding the current front image,
                // starting at index 0.
                PictureSelector.create(this)
                    .externalPicturePreview(0, listOf(frontImage), 0)
            }
        }

        findViewById<AppCompatImageView>(R.id.iv_card_back).setOnClickListener {
            if (backImage == null) {
                // Same picker setup as the front photo, but forResult(2) routes the result to
                // backImage.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .selectionMode(PictureConfig.SINGLE)
                    .loadImageEngine(GlideEngine.createEngine())
                    .previewImage(false)//是否可预览图片
                    .isCamera(true)//是否显示拍照按钮
                    .isZoomAnim(true)//图片列表点击 缩放效果 默认true
                    .enableCrop(true)
                    .withAspectRatio(79, 50)//裁剪
                    .isDragFrame(true)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .forResult(2)
            } else {
                PictureSelector.create(this)
                    .externalPicturePreview(0, listOf(backImage), 0)
            }
        }

        findViewById<Button>(R.id.btn_commit).setOnClickListener {
            val name = findViewById<AppCompatEditText>(R.id.edit_real_name).text.toString()
            val cardId = findViewById<AppCompatEditText>(R.id.edit_card_id).text.toString()
            // The raw text goes to validateInputs, which checks emptiness, the ID pattern and both
            // photos before anything is sent.
            validateInputs(name, cardId)
        }

        // A value of 1 is what the upload success path writes, so a certified user gets locked,
        // prefilled fields and no photo section; the click listeners above are still attached.
        if (RealNameStatus.getValue() == 1) {
            makeGone(findViewById<LinearLayout>(R.id.ll_pic))
            findViewById<EditText>(R.id.edit_card_id).isEnabled = false
            findViewById<EditText>(R.id.edit_real_name).isEnabled = false
            getDatas()
        }
    }

    /**
     * Loads the stored certification and shows the name plus the masked card number; UI writes
     * switch to the main dispatcher inside the success callback.
     */
    private fun getDatas() {
        launchWithLifecycle {
            MainApi.instance.certificationDetail().request(onSuccess = { model, _ ->
                withContext(Dispatchers.Main) {
                    findViewById<EditText>(R.id.edit_real_name).setText(model?.user_name)
                    // MaskUtils.maskText gets the card number with start 3 and end length minus 2,
                    // so an 18-character number passes 3 and 16.
                    findViewById<EditText>(R.id.edit_card_id).setText(MaskUtils.maskText(model?.user_card,
                        3,
                        model?.user_card!!.length - 2))
                }
            }, onFailure = {
                showErrorToast(it.message)
            })
        }
    }

    /**
     * Codes 1 and 2 come from the two photo click listeners; a cancelled pick or a null intent
     * leaves the stored image unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (resultCode == RESULT_OK && data != null) {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Single selection mode is used, so only the first entry of the result list is
                    // taken.
                    frontImage = selectList[0]
                    // Takes the first non-empty path in this order: compressed, cropped, Android Q
                    // copy, original. For example, an empty compressPath with cutPath
                    // "/x/crop.jpg" yields the cropped file.
                    val path = selectList[0].compressPath.takeIf { !it.isNullOrEmpty() }
                        ?: selectList[0].cutPath.takeIf { !it.isNullOrEmpty() }
                        ?: selectList[0].androidQToPath.takeIf { !it.isNullOrEmpty() }
                        ?: selectList[0].path
                    findViewById<AppCompatImageView>(R.id.iv_card_front).setImageURI(Uri.parse(path))
                }
            }
            2 -> {
                if (resultCode == RESULT_OK && data != null) {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    backImage = selectList[0]
                    val path = selectList[0].compressPath.takeIf { !it.isNullOrEmpty() }
                        ?: selectList[0].cutPath.takeIf { !it.isNullOrEmpty() }
                        ?: selectList[0].androidQToPath.takeIf { !it.isNullOrEmpty() }
                        ?: selectList[0].path
                    // The same path fallback as the front image is applied, and the result is
                    // shown in the back image view.
                    findViewById<AppCompatImageView>(R.id.iv_card_back).setImageURI(Uri.parse(path))
                }
            }
        }
    }

    /**
     * Checks run in order and only the first failure is reported; for field errors the keyboard is
     * also opened on that field, and photo errors show only a toast.
     */
    private fun validateInputs(name: String?, cardId: String?) {
        when {
            // isNullOrEmpty carries a contract, so in the else branch name and cardId are
            // smart-cast to non-null String for realName.
            name.isNullOrEmpty() -> {
                KeyboardUtils.showKeyboard(findViewById<AppCompatEditText>(R.id.edit_real_name))
                showErrorToast("真实姓名不能为空")
            }
            cardId.isNullOrEmpty() -> {
                KeyboardUtils.showKeyboard(findViewById<AppCompatEditText>(R.id.edit_card_id))
                showErrorToast("身份证号不能为空")
            }
            // The pattern needs 18 characters: a digit 1-9, five digits, a year of 1-9 plus three
            // digits, month 01-12, a day group, three digits, then a digit or X/x. For example,
            // "123456199001011234" passes, while a 15-digit number fails.
            !cardId.matchesText("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])$") -> {
                KeyboardUtils.showKeyboard(findViewById<AppCompatEditText>(R.id.edit_card_id))
                showErrorToast("请输入正确的身份证号")
            }
            frontImage == null -> {
                showErrorToast("请上传身份证正面照片")
            }
            backImage == null -> {
                showErrorToast("请上传身份证反面照片")
            }
            else -> {
                // 进行提交操作
                realName(name, cardId)
            }
        }
    }

    /**
     * Four steps run in sequence: fetch face parameters, log in to the face SDK, run the face
     * check, then upload. Each step starts only from the success callback of the one before it.
     */
    private fun realName(name: String, cardId: String) {
        launchWithLifecycle {
            MainApi.instance.getFaceld(
                name,
                cardId
            ).request(
                onSuccess = { model, _ ->
                    withContext(Dispatchers.Main) {
                        // 获取相关参数
                        val faceId = model?.result?.faceId
                        // This result.orderNo goes to the SDK, while the later upload sends
                        // post.orderNo as outTradeNo.
                        val orderNo = model?.result?.orderNo
                        val appId = model?.post?.appId
                        val versionName = "1.0.0"
                        val nonce = model?.post?.randomStr
                        val userId = model?.post?.userId
                        val sign = model?.post?.sign
                        val compareType = FaceVerifyStatus.Mode.ACT
                        val ticket = "YOUR_KEY_LICENCE"

                        // 创建身份信息类
                        val inputData = WbCloudFaceVerifySdk.InputData(
                            faceId,
                            orderNo,
                            "ip",  // 替换为实际的 IP 地址
                            "gps",  // 替换为实际的 GPS 地址
                            appId,
                            versionName,
                            nonce,
                            userId,
                            sign,
                            compareType,
                            ticket
                        )

                        // 使用 Bundle 封装参数并传入 SDK 中
                        val bundle = Bundle()
                        // The SDK reads its settings from this bundle by key; only the failure
                        // page is shown, so on success control returns straight to onFinish.
                        bundle.putSerializable("inputData", inputData)
                        bundle.putBoolean("showSuccessPage", false)
                        bundle.putBoolean("showFailPage", true)
                        bundle.putString("colorMode", "black")
                        bundle.putBoolean("enableCloseEyes", true)

                        // initSdk runs on the main dispatcher with this activity, and verification
                        // can begin only from onLoginSuccess.
                        WbCloudFaceVerifySdk.getInstance().initSdk(this@RealNameCertificationActivity,
                            bundle,
                            object : WbCloudFaceVeirfyLoginListner {
                                override fun onLoginSuccess() {
                                    // Starts the face check on this activity; its outcome arrives
                                    // in onFinish, which checks for a null result and then
                                    // isSuccess.
                                    WbCloudFaceVerifySdk.getInstance()
                                        .startWbFaceVeirifySdk(this@RealNameCertificationActivity, object : WbCloudFaceVeirfyResultListener {
                                            override fun onFinish(result: WbFaceVerifyResult?) {
                                                result?.let {
                                                    if (it.isSuccess) {
                                                        // 刷脸成功，执行相关提交逻辑
                                                        this@RealNameCertificationActivity.launchWithLifecycle {
                                                            // The loading tip stays up until the request's third
                                                            // callback calls hideTipLoading.
                                                            showTipLoading("提交中")
                                                            // validateInputs has already required frontImage to
                                                            // be non-null, so the empty-string fallback is not
                                                            // reached on this path, and the same path order as
                                                            // onActivityResult picks the file.
                                                            val frontFile = File(frontImage?.let { media -> media.compressPath.takeIf { path -> !path.isNullOrEmpty() }
                                                                ?: media.cutPath.takeIf { path -> !path.isNullOrEmpty() }
                                                                ?: media.androidQToPath.takeIf { path -> !path.isNullOrEmpty() }
                                                                ?: media.path }?: "")
                                                            // The file is sent as a multipart/form-data body.
                                                            val frontFileBody = RequestBody.create(MultipartBody.FORM, frontFile)

                                                            val backFile = File(backImage?.let { media -> media.compressPath.takeIf { path -> !path.isNullOrEmpty() }
                                                                ?: media.cutPath.takeIf { path -> !path.isNullOrEmpty() }
                                                                ?: media.androidQToPath.takeIf { path -> !path.isNullOrEmpty() }
                                                                ?: media.path }?: "")
                                                            val backFileBody = RequestBody.create(MultipartBody.FORM, backFile)

                                                            val verifyID = HashMap<String, RequestBody>()
                                                            verifyID["image[0]\"; filename=\"${frontFile.name}"] = frontFileBody
                                                            verifyID["image[1]\"; filename=\"${backFile.name}"] = backFileBody
                                                            val realName = name.toRequestBody()
                                                            val cardIdNumber = cardId.toRequestBody()
                                                            // An absent post.orderNo is sent as an empty body,
                                                            // so the request always carries the field.
                                                            val outTradeNo = (model?.post?.orderNo ?: "").toRequestBody()

                                                            MainApi.instance.certification(
                                                                realName,
                                                                cardIdNumber,
                                                                outTradeNo,
                                                                verifyID
                                                            ).request({_, _ ->
                                                                UserNamePref.setValue(name)
                                                                // Writing 1 makes the next launch of this screen
                                                                // take the read-only branch in initData.
                                                                RealNameStatus.setValue(1)
                                                                showInfoToast("提交成功")
                                                                withContext(Dispatchers.Main) {
                                                                    // Only a launch whose intent carries type "agent"
                                                                    // moves on to AgentSigningActivity; every successful
                                                                    // upload then closes this screen.
                                                                    if (intent.getStringExtra("type") == "agent") {
                                                                        this@RealNameCertificationActivity.startActivity(AgentSigningActivity::class.java)
                                                                    }
                                                                    finish()
                                                                }
                                                            }, { message ->
                                                                showErrorToast(message.message)
                                                            }, { hideTipLoading() })
                                                        }
                                                    } else {
                                                        // 刷脸失败处理
                                                        val error = it.error
                                                        // A failed check with an error logs its domain,
                                                        // code, description and reason; a null error shows a
                                                        // toast instead.
                                                        error?.let { err ->
                                                            ErrorToast.log("刷脸失败！" +
                                                                    "domain=" + err.domain +
                                                                    " ;code= " + err.code +
                                                                    " ;desc=" + err.desc +
                                                                    ";reason=" + err.reason)
                                                            // Only for the compare-server domain are liveRate
                                                            // and similarity logged as well.
                                                            if (err.domain == "WBFaceErrorDomainCompareServer") {
                                                                ErrorToast.log("对比失败，liveRate=" + it.liveRate +
                                                                        "; similarity=" + it.similarity)
                                                            }
                                                        } ?: ErrorToast.show("sdk返回error为空！")
                                                    }
                                                } ?: ErrorToast.show("sdk返回结果为空！")
                                            }
                                        })
                                }

                                // Login failure ends the flow with no upload; a params-domain
                                // error gets a parameter message and any other domain gets a
                                // generic SDK-login message.
                                override fun onLoginFailed(e: WbFaceError?) {
                                    ErrorToast.log("onLoginFailed!")
                                    e?.let {
                                        // Both branches append the error's desc to the toast text.
                                        if (it.domain == "WBFaceErrorDomainParams") {
                                            showToastAt("传入参数有误！" + it.desc)
                                        } else {
                                            showToastAt("登录刷脸sdk失败！" + it.desc)
                                        }
                                    } ?: ErrorToast.show("sdk返回error为空！")
                                }
                            }
                        )
                    }
                },
                onFailure = {
                    showErrorToast(it.message)
                })
        }
    }

    companion object
}

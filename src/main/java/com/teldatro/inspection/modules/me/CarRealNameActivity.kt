/*
 * Collects two photos for a vehicle's real-name check, a driving licence photo in the top slot and
 * a vehicle front photo in the bottom slot, uploads them and submits them for the default vehicle.
 * On start, getCarData fetches the default vehicle and a prompt text, then sets carEntity, the two
 * stored paths, the views and clickability according to rz_status. Tapping a slot opens
 * CarRealNameModdleActivity; its result opens the picture selector, and the picked file goes
 * through vehicleUpdate to ImageUploader, which replaces licensePicPath or frontPicPath with the
 * uploaded value. The commit button requires both paths to be non-empty, then commit posts them
 * and shows the recognized data in AddCarDialog, and on confirmation recognize submits, with
 * server error codes choosing which dialog follows.
 */
package com.teldatro.inspection.modules.me

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.isDebuggable
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.startActivityForResult
import zenmerix.integrate.utils.styled
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.CarEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.fuel.FuelCreateOrderActivity
import com.teldatro.inspection.modules.setting.AddCarDialog
import com.teldatro.inspection.utils.ImageUploader
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import kotlinx.android.synthetic.main.activity_car_real_name.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import zenmerix.integrate.engine.GlideEngine

/**
 * @desc 车辆实名制
 **/
@ContentLayout(R.layout.activity_car_real_name)
class CarRealNameActivity : BaseActivity() {
    /**
     * Default vehicle from getCarData; it stays null until that call succeeds, and while null,
     * commit and recognize send vehicle id 0.
     */
    var carEntity: CarEntity? = null
    /**
     * Value submitted for the licence photo, either carEntity.ccbz_img from the server or the img
     * returned by an upload. An empty string means there is nothing to submit, and the commit
     * button refuses to proceed while it is empty.
     */
    var licensePicPath = ""
    /**
     * Same role as licensePicPath for the front photo, filled from carEntity.front_pic or from an
     * upload of the bottom slot.
     */
    var frontPicPath = ""

    /**
     * The skip menu exists only when the extra "type" equals "add"; the slot buttons, the commit
     * check and the initial fetch are set up in every case.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (intent.getStringExtra("type") == "add") {
            titleBar?.setMenuText("跳过"){
                // A missing seller_type reads as -1 and falls to else. Every branch finishes the
                // activity, and only type 3 with a seller_id may open another screen first. The
                // same choice is repeated in recognize for code 20112, so a change here has to be
                // made there as well.
                when(intent.getIntExtra("seller_type",-1)){
                    2-> {
                        finish()
                    }
                    9-> {
                        finish()
                    }
                    3->{
                        //加油
                        if (intent.getIntExtra("seller_id",-1)!=-1){
                            // Opens the fuel order screen and passes seller_id and oil_item_id on;
                            // oil_item_id is sent as -1 when absent. finish follows, so this
                            // screen is closed behind it.
                            this@CarRealNameActivity.startActivity(
                                FuelCreateOrderActivity::class.java
                            ) {
                                it.putExtra(
                                    "seller_id",
                                    intent.getIntExtra("seller_id",-1)
                                )
                                it.putExtra(
                                    "oil_item_id",
                                    intent.getIntExtra("oil_item_id",-1)
                                )
                            }
                            finish()
                        }else{
                            finish()
                        }
                    }

                    6->{
                        finish()
                    }else ->{
                    finish()
                }
                }
            }
        }
        // Request code 109 marks the top (licence) slot. onActivityResult adds one to it to tag
        // the picker, so this slot's picture comes back as 110.
        btn_real_name_top.setOnClickListener {
            this@CarRealNameActivity.startActivityForResult(
                CarRealNameModdleActivity::class.java,
                109
            ){
            }
        }

        // The bottom (front photo) slot uses 119, which becomes picker request 120 and ends up in
        // frontPicPath through vehicleUpdate.
        btn_real_name_bottom.setOnClickListener {
            this@CarRealNameActivity.startActivityForResult(
                CarRealNameModdleActivity::class.java,
                119
            ){
            }
        }

        // The licence is checked first, so when both paths are empty only the licence toast
        // appears; commit runs only when both hold a value.
        btn_commit.setOnClickListener {
            if (licensePicPath==""){
                showToast("请上传行驶证正本")
            }else if (frontPicPath==""){
                showToast("请上传车辆前脸照片")
            }else {
                commit()
            }
        }
        getCarData()
    }

    /**
     * 获取车辆实名制信息
     */
    private fun getCarData() {
        // The loading tip is hidden through the third lambda of the first request; the prompt
        // request that follows passes no such lambda.
        showTipLoading("获取车辆信息中")
        launchWithLifecycle {
            // The success lambda ignores a null entity and a finishing activity, and in that case
            // the views keep their layout defaults. The entity is stored before switching to the
            // main thread, which makes vehicle_id available to commit and recognize.
            MainApi.instance.getDefaultVehicle().request({ carEntity, _ ->
                if (carEntity != null && !isFinishing) {
                    this@CarRealNameActivity.carEntity = carEntity
                    withContext(Dispatchers.Main) {
                        // rz_status chooses the layout. With 0 the user fills both slots. With 2
                        // both stored photos are shown with edit labels and everything stays
                        // clickable. With 3 both photos are shown with the shenhe labels, and both
                        // slots and commit become unclickable. Any other value leaves the views
                        // unchanged.
                        when (carEntity.rz_status) {
                            0 -> {
                                // For status 0 only the licence may be prefilled: when ccbz_imgs
                                // is present it is displayed and ccbz_img is kept for submission.
                                // frontPicPath stays as it was, so a front photo still has to be
                                // picked.
                                if (!carEntity.ccbz_imgs.isNullOrEmpty()) {
                                    licensePicPath = carEntity.ccbz_img!!
                                    loadImageWithPlaceholder(
                                        iv_real_name_top,
                                        carEntity.ccbz_imgs
                                    )
                                    tv_real_name_top_agent.makeVisible()
                                } else {
                                    tv_real_name_top_agent.makeGone()
                                }
                                view_diver_1.makeGone()
                                tv_real_name_top_edit.makeGone()
                                view_diver_2.makeGone()
                                tv_real_name_bottom_edit.makeGone()
                                tv_real_name_bottom_agent.makeGone()
                                tv_real_name_top_shenhe.makeGone()
                                tv_real_name_bottom_shenhe.makeGone()
                                btn_real_name_bottom.setClickable(true)
                                btn_real_name_top.setClickable(true)
                                btn_commit.setClickable(true)
                            }
                            // ccbz_imgs and front_pic_full are used for display, while ccbz_img
                            // and front_pic are stored for submission. Both paths become
                            // non-empty, so commit can resubmit without new photos.
                            2 -> {
                                loadImageWithPlaceholder(
                                    iv_real_name_top,
                                    carEntity.ccbz_imgs!!
                                )
                                licensePicPath = carEntity.ccbz_img!!
                                loadImageWithPlaceholder(
                                    iv_real_name_bottom,
                                    carEntity.front_pic_full!!
                                )
                                frontPicPath = carEntity.front_pic!!
                                view_diver_1.makeVisible()
                                tv_real_name_top_edit.makeVisible()
                                tv_real_name_top_agent.makeGone()
                                view_diver_2.makeVisible()
                                tv_real_name_bottom_edit.makeVisible()
                                tv_real_name_bottom_agent.makeGone()
                                tv_real_name_top_shenhe.makeGone()
                                tv_real_name_bottom_shenhe.makeGone()
                                btn_real_name_bottom.setClickable(true)
                                btn_real_name_top.setClickable(true)
                                btn_commit.setClickable(true)
                            }
                            // Loads photos and paths the same way as status 2. setClickable(false)
                            // on the two slots and btn_commit runs after initData attached their
                            // listeners, so it blocks further changes for this status.
                            3 -> {
                                loadImageWithPlaceholder(
                                    iv_real_name_top,
                                    carEntity.ccbz_imgs!!
                                )
                                licensePicPath = carEntity.ccbz_img!!
                                loadImageWithPlaceholder(
                                    iv_real_name_bottom,
                                    carEntity.front_pic_full!!
                                )
                                frontPicPath = carEntity.front_pic!!
                                view_diver_1.makeVisible()
                                tv_real_name_top_edit.makeGone()
                                tv_real_name_top_agent.makeGone()
                                tv_real_name_top_shenhe.makeVisible()
                                tv_real_name_bottom_shenhe.makeVisible()
                                btn_real_name_bottom.setClickable(false)
                                btn_real_name_top.setClickable(false)
                                view_diver_2.makeVisible()
                                tv_real_name_bottom_edit.makeGone()
                                tv_real_name_bottom_agent.makeGone()
                                btn_commit.setClickable(false)
                            }

                        }
                    }
                }
            }, {
            }, { hideTipLoading()

            })
            // Fills the rules note and tv_scan_tip. The note joins three styled pieces whose style
            // blocks are empty. A null tip1 leaves the text view empty.
            MainApi.instance.carPrompting().request({ prompting, _ ->
                withContext(Dispatchers.Main) {
                    val rules = styled("注：") {
                    }
                    rules.append(styled("请确保您的行驶本信息和车辆信息一致，") {
                    })
                    rules.append(styled("否则无法 审核通过。") {
                    })
                    tv_rules.setSpannedText(rules)
                    tv_scan_tip.text = prompting?.tip1
                }
            }, {
            })
        }
    }

    /**
     * 提交
     */
    fun commit(){
        // The loading tip stays visible while AddCarDialog is open. It is hidden by the dialog's
        // cancel action, by the final lambda of recognize, or here on failure.
        showTipLoading("提交审核中")
        launchWithLifecycle {
            // Sends the vehicle id (0 without carEntity) and both stored paths. The response
            // carries data read from the photos, which is shown so the user can check it before
            // recognize submits.
            MainApi.instance.postUserImageInfo(carEntity?.vehicle_id?:0,licensePicPath,frontPicPath).request({ result, _ ->
                withContext(Dispatchers.Main){
                    // xinshiben goes into the licence section; chetou.txt falls back to an empty
                    // string when any part of it is missing.
                    val dialog = AddCarDialog()
                    dialog.setVehicleLicense(result?.xinshiben)
                    dialog.setFrontPlateNum(result?.chetou?.txt?:"")
                    // Confirm closes the dialog and starts recognize without a confirm flag.
                    dialog.setOnClickListener {
                        dialog.dismiss()
                        recognize()
                    }
                    dialog.setOnClickListenerQuXiao {
                        dialog.dismiss()
                        hideTipLoading()
                    }
                    dialog.show(supportFragmentManager, "show")
                }
            },{
                withContext(Dispatchers.Main){
                    hideTipLoading()
                    showErrorToast(it.message)
                }
            })
        }
    }

    /**
     * 实名制提交认证
     */
    fun recognize(confirm: Int? = null){
        // confirm starts as null. It is sent as 1 only after the user accepts the dialog for code
        // 20107 or 20108, which repeats the same request with the same paths.
        launchWithLifecycle {
            MainApi.instance.postUserInfo(carEntity?.vehicle_id?:0,licensePicPath,frontPicPath,confirm).request({ _, _ ->
                showInfoToast("认证成功")
                finish()
            }, {
                withContext(Dispatchers.Main) {
                    // The error code chooses the dialog. 20107 and 20108 offer a retry with
                    // confirm 1. 20111 closes the screen when its dialog is dismissed. 20112 runs
                    // the same exit routing as the skip menu when dismissed. Any other code only
                    // shows the message and keeps the screen open for another attempt.
                    when (it.code) {
                        20107, 20108 -> {
                            val dialog: NormalDialog =
                                NormalDialog(this@CarRealNameActivity)
                            dialog.content(it.message)
                                .style(1).title("温馨提示")
                                .btnNum(2)
                                .btnTextColor(
                                    *intArrayOf(
                                        getResColor(
                                            this@CarRealNameActivity,
                                            R.color.colorAccent
                                        ),
                                        getResColor(
                                            this@CarRealNameActivity,
                                            R.color.colorAccent
                                        )
                                    )
                                )
                                .btnText(*arrayOf("确认", "取消"))
                                .titleTextSize(23f).showAnim(BounceTopEnter())
                                .dismissAnim(SlideBottomExit())
                                .show()
                            // Confirm calls recognize(1), so the same photos are posted again with
                            // the confirmation flag; the other listener only closes the dialog.
                            dialog.setOnBtnClickL(*arrayOf(object : OnBtnClickL {
                                override fun onBtnClick() {
                                    recognize(1)
                                    dialog.dismiss()
                                }
                            }, OnBtnClickL {
                                dialog.dismiss()
                            }))
                        }
                        20111 -> {
                            val dialog: NormalDialog =
                                NormalDialog(this@CarRealNameActivity)
                            dialog.content(
                                "由于您认证失败次数过多，已为您转人工审核"
                            )
                                .style(1).title("温馨提示")
                                .btnNum(1)
                                .btnTextColor(
                                    *intArrayOf(
                                        getResColor(
                                            this@CarRealNameActivity,
                                            R.color.colorAccent
                                        )
                                    )
                                )
                                .btnText(*arrayOf("我已知晓"))
                                .titleTextSize(23f).showAnim(BounceTopEnter())
                                .dismissAnim(SlideBottomExit())
                                .show()
                            // Any dismissal of this dialog, through its button or otherwise,
                            // finishes the activity.
                            dialog.setOnDismissListener {
                                finish()
                            }
                            dialog.setOnBtnClickL(
                                *arrayOf(OnBtnClickL {
                                    dialog.dismiss()
                                })
                            )
                        }
                        20112 -> {
                            val dialog: NormalDialog =
                                NormalDialog(this@CarRealNameActivity)
                            dialog.content(
                                it.message
                            )
                                .style(1).title("温馨提示")
                                .btnNum(1)
                                .btnTextColor(
                                    *intArrayOf(
                                        getResColor(
                                            this@CarRealNameActivity,
                                            R.color.colorAccent
                                        )
                                    )
                                )
                                .btnText(*arrayOf("我已知晓"))
                                .titleTextSize(23f).showAnim(BounceTopEnter())
                                .dismissAnim(SlideBottomExit())
                                .show()
                            // Repeats the skip-menu routing from initData; without type "add" the
                            // activity simply finishes.
                            dialog.setOnDismissListener {
                                if (intent.getStringExtra("type") == "add") {
                                    when(intent.getIntExtra("seller_type",-1)){
                                        2-> {
                                            finish()
                                        }
                                        9-> {
                                            finish()
                                        }
                                        3->{
                                            //加油
                                            if (intent.getIntExtra("seller_id",-1)!=-1){
                                                this@CarRealNameActivity.startActivity(
                                                    FuelCreateOrderActivity::class.java
                                                ) {
                                                    it.putExtra(
                                                        "seller_id",
                                                        intent.getIntExtra("seller_id",-1)
                                                    )
                                                    it.putExtra(
                                                        "oil_item_id",
                                                        intent.getIntExtra("oil_item_id",-1)
                                                    )
                                                }
                                                finish()
                                            }else{
                                                finish()
                                            }
                                        }

                                        6->{
                                            finish()
                                        }else ->{
                                        finish()
                                    }
                                    }
                                } else {
                                    finish()
                                }
                            }
                            dialog.setOnBtnClickL(
                                *arrayOf(OnBtnClickL {
                                    dialog.dismiss()
                                })
                            )
                        }
                        else -> {
                            // Shows the server message and only dismisses. Photos and paths stay
                            // as they are, so the user can change a slot and commit again.
                            val dialog: NormalDialog =
                                NormalDialog(this@CarRealNameActivity)
                            dialog.content(
                                it.message
                            )
                                .style(1).title("温馨提示")
                                .btnNum(1)
                                .btnTextColor(
                                    *intArrayOf(
                                        getResColor(
                                            this@CarRealNameActivity,
                                            R.color.colorAccent
                                        )
                                    )
                                )
                                .btnText(*arrayOf("我已知晓"))
                                .titleTextSize(23f).showAnim(BounceTopEnter())
                                .dismissAnim(SlideBottomExit())
                                .show()
                            dialog.setOnBtnClickL(
                                *arrayOf(OnBtnClickL {
                                    dialog.dismiss()
                                })
                            )
                        }
                    }
                }
            },{
                // Hides the loading tip that stays visible after commit's dialog was confirmed.
                hideTipLoading()
            })
        }
    }

    /**
     * type is the picker request code: 110 updates the licence slot and any other value updates
     * the front slot. picPath is a local file that is shown in the image view, while the uploaded
     * img becomes the stored path.
     */
    private fun vehicleUpdate(type:Int,suffix:String,picPath:String){
        showTipLoading("提交中")
        // "6" and suffix, the MIME type of the picked item, are passed to ImageUploader unchanged.
        ImageUploader().upload(
            "6",
            picPath,
            suffix,
            fun (urlEntity) {
                // A response without img sets the path to empty, so the commit check asks for that
                // photo again even though the local preview still shows it.
                if (type == 110) {
                    licensePicPath = urlEntity?.img ?: ""
                    // The view changes run in a coroutine on Dispatchers.Main. They hide the
                    // divider and edit label and show the agent label for this slot.
                    launchWithLifecycle(context = Dispatchers.Main) {
                        iv_real_name_top.setImageURI(Uri.parse(picPath))
                        view_diver_1.makeGone()
                        tv_real_name_top_edit.makeGone()
                        tv_real_name_top_agent.makeVisible()
                    }
                } else {
                    frontPicPath = urlEntity?.img ?: ""
                    launchWithLifecycle (context = Dispatchers.Main){
                        iv_real_name_bottom.setImageURI(Uri.parse(picPath))
                        view_diver_2.makeGone()
                        tv_real_name_bottom_edit.makeGone()
                        tv_real_name_bottom_agent.makeVisible()
                    }
                }
                // Runs directly in the upload callback, outside the main-thread block.
                hideTipLoading()
            })
    }

    /**
     * Handles two steps: the result from CarRealNameModdleActivity opens the picture selector, and
     * the selector's own result is uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checks resultCode, not requestCode. Example: the top slot starts with 109, and if that
        // screen returns result code 109 or 119, the selector starts with 109 + 1 = 110, which the
        // branch below then picks up.
        if (resultCode == 109 || resultCode == 119) {
            // Debuggable builds open the gallery with a camera entry; other builds open the camera
            // directly. Both compress the image and use a 1:1 ratio.
            if (isDebuggable()) {
                PictureSelector.create(this@CarRealNameActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                    .loadImageEngine(GlideEngine.createEngine())
                    .previewImage(false)
                    .isCamera(true)
                    .minimumCompressSize(200)
                    .isZoomAnim(true)
                    .compress(true)
                    .withAspectRatio(1, 1)
                    .circleDimmedLayer(true)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .isDragFrame(true)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .forResult(requestCode+1)
            } else {
                PictureSelector.create(this@CarRealNameActivity)
                    .openCamera(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                    .previewImage(false)
                    .isCamera(true)
                    .minimumCompressSize(200)
                    .isZoomAnim(true)
                    .compress(true)
                    .withAspectRatio(1, 1)
                    .circleDimmedLayer(true)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .isDragFrame(true)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .forResult(requestCode+1) //结果回调onActivityResult code
            }
        }
        // When data is null nothing was picked, and nothing changes.
        if ((requestCode == 110 || requestCode == 120) && data != null) {
            // 图片、视频、音频选择结果回调
            val selectList: List<LocalMedia> =
                PictureSelector.obtainMultipleResult(data)
            // Only the first selected item is read, which matches single-selection mode.
            val suffix = selectList[0].mimeType
            // Prefers the compressed file, then the cropped one, then the Android Q copy, and
            // finally the raw path.
            val picPath = when {
                !selectList[0].compressPath.isNullOrEmpty() -> {
                    selectList[0].compressPath
                }
                !selectList[0].cutPath.isNullOrEmpty() -> {
                    selectList[0].cutPath
                }
                !selectList[0].androidQToPath.isNullOrEmpty() -> {
                    selectList[0].androidQToPath
                }
                else -> {
                    selectList[0].path
                }
            }
            // Passes 110 or 120 as the type, which decides the slot that vehicleUpdate updates.
            vehicleUpdate(requestCode,suffix,picPath)
        }
    }

}

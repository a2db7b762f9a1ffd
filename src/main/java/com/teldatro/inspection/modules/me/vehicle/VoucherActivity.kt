/*
 * Shows one voucher order and lets the user finish their step in it: in mode "2" they upload a
 * payment image, and in any other mode they confirm receipt. initData reads the "type" extra, sets
 * mode-specific labels and the click handlers, and then calls getData. getData loads the order by
 * the "id" extra and sets views, text and a countdown from its fields. Tapping the picture area
 * opens the image picker, and onActivityResult stores the chosen image in selectedMedia and shows
 * it. The confirm button asks before calling queren, which submits to OrderApi and closes the
 * screen on success; onDestroy stops the countdown.
 */
package com.teldatro.inspection.modules.me.vehicle

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.toBitmap
import zenmerix.integrate.widget.TitleBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.teldatro.inspection.R
import com.teldatro.inspection.api.OrderApi
import com.teldatro.inspection.entity.pageView
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.utils.loadImage
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import zenmerix.integrate.engine.GlideEngine

/**
 * The state below is filled in by initData, getData and onActivityResult, and it is read by the
 * click handlers and by queren.
 */
@ContentLayout(R.layout.activity_voucher)
class VoucherActivity : BaseActivity() {


    /**
     * Copied from the "type" intent extra in initData. Only the exact value "2" selects the
     * payment-upload mode; any other value, null included, selects the receipt mode.
     */
    private var type:String? = null
    private var voucherInfo: pageView?=null
    /**
     * Bitmap of the payment code image, kept once it has loaded into iv_wechat_receivables.
     */
    private var paymentCodeBitmap: Bitmap? = null
    /**
     * Held so that onDestroy can cancel it; getData assigns it each time the order loads
     * successfully.
     */
    private var countDownTimer: CountDownTimer?=null
    /**
     * Set true when the countdown finishes or when appeal is 1, and false for any other appeal
     * value. The same cases switch tv_shensu to dark or white text.
     */
    private var shensu = false
    /**
     * Image chosen in the picker, null until one is picked. It decides whether tapping rl_picture
     * opens the gallery or a preview, blocks confirmation in mode "2" while null, and is the file
     * that queren uploads.
     */
    private var selectedMedia: LocalMedia? = null


    /**
     * Shows the loading tip and fetches the order by the "id" extra. On success it stores the
     * order and rebuilds the screen inside withContext(Dispatchers.Main), so views change on the
     * UI thread. A failure shows its message as a toast, and the tip is hidden either way.
     */
    @SuppressLint("SetTextI18n")
    private fun getData() {
        showTipLoading()
        launchWithLifecycle {
            val response = OrderApi.instance.getPageView(intent.getStringExtra("id"))
            response.request(onSuccess = { data, _ ->

                voucherInfo = data
                withContext(Dispatchers.Main) {
                    findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                    // ll_bank shows only when is_view is present and not zero; null and 0 both
                    // hide it.
                    if(voucherInfo?.is_view!=null){
                        if(voucherInfo?.is_view == 0){
                            findViewById<LinearLayout>(R.id.ll_bank).visibility = View.GONE
                        }else{
                            findViewById<LinearLayout>(R.id.ll_bank).visibility = View.VISIBLE
                        }
                    }else{
                            findViewById<LinearLayout>(R.id.ll_bank).visibility = View.GONE
                    }
                    // Mode "2" fills in the counterpart's bank details and phone, and loads the
                    // payment code image, whose callback also keeps a bitmap in paymentCodeBitmap.
                    if (type == "2") {
                        findViewById<TextView>(R.id.tv_bank_zhanghao).text ="开户账号：${voucherInfo?.bank?.bank_card}"
                        findViewById<TextView>(R.id.tv_bank_name).text = "开户银行：${voucherInfo?.bank?.bank_name}"
                        findViewById<TextView>(R.id.tv_bank_zhi_name).text ="开户支行：${voucherInfo?.bank?.bank_site}"
                        findViewById<TextView>(R.id.tv_user_name).text = "开户姓名：${voucherInfo?.bank?.user_name}"
                        loadImage(this@VoucherActivity, voucherInfo?.payment_code!!) { resource, _ ->
                            paymentCodeBitmap = resource.toBitmap()
                            findViewById<ImageView>(R.id.iv_wechat_receivables).setImageBitmap(paymentCodeBitmap)
                        }
                        findViewById<TextView>(R.id.tv_bank_phone).text ="联系电话：${voucherInfo?.phone}"
                    }
                    // Counts down from the order's time value, which CountDownTimer reads as
                    // milliseconds, and writes the remaining time into tv_picture once per second.
                    countDownTimer = object : CountDownTimer(voucherInfo?.time!!, 1000) {
                        // At zero the clock shows all zeros, shensu becomes true and tv_shensu
                        // switches to dark text.
                        override fun onFinish() {
                            findViewById<TextView>(R.id.tv_picture).text = ("00：00：00")
                            findViewById<TextView>(R.id.tv_shensu).setTextColor(Color.parseColor("#333333"))
                            shensu = true
                        }

                        // Shows the remaining time as hh:mm:ss
                        override fun onTick(l: Long) {
                            // Worked example: l = 3,725,000 gives hours 1, then minute 2 (125,000
                            // ms left) and second 5 (5,000 ms left), shown as 01:02:05.
                            val hours = l / (1000 * 60 * 60)
                            val minute = (l - hours * 60 * 60 * 1000) / (1000 * 60)
                            val second = (l - hours * 60 * 60 * 1000 - minute * 60 * 1000) / 1000
                            val hours1: String
                            // A part under 10 gets a leading zero, and larger values are written
                            // as they are, so hours can run past two digits, for example
                            // 100:00:00.
                            if (hours < 10)
                                hours1 = "0$hours"
                            else if (hours.toString() + "" == "0") {
                                hours1 = "00"
                            } else {
                                hours1 = "$hours" + ""
                            }

                            val minute1: String
                            if (minute < 10)
                                minute1 = "0$minute"
                            else if (minute.toString() + "" == "0") {
                                minute1 = "00"
                            } else {
                                minute1 = "$minute" + ""
                            }
                            val second1: String
                            if (second < 10)
                                second1 = "0$second"
                            else if (second.toString() + "" == "0") {
                                second1 = "00"
                            } else {
                                second1 = "$second" + ""
                            }
                            val time = "$hours1:$minute1:$second1"
                            findViewById<TextView>(R.id.tv_picture).text = time
                        }
                    }.start()
                    // An appeal value of 1 enables the tv_shensu state at once, and any other
                    // value or null resets it. This check runs after the timer has been started.
                    if (voucherInfo?.appeal != null && voucherInfo?.appeal == 1) {
                        shensu = true
                        findViewById<TextView>(R.id.tv_shensu).setTextColor(Color.parseColor("#333333"))
                    } else {
                        this@VoucherActivity.shensu = false
                        findViewById<TextView>(R.id.tv_shensu).setTextColor(getResColor(R.color.white))
                    }
                    // Only ss_status 0 picks the first label; null or any other value picks the
                    // second.
                    if (voucherInfo?.ss_status != null && voucherInfo?.ss_status == 0) {
                        findViewById<TextView>(R.id.tv_shensu).text = "发起申诉"
                    } else {
                        findViewById<TextView>(R.id.tv_shensu).text = "查看申诉"
                    }
                    // Mode "2": a buy_status other than 1, null included, shows the waiting state
                    // with the uploaded pay_img and a contact line. A buy_status of 1 shows the
                    // upload area and the confirm button instead.
                    if(type == "2") {
                        if (voucherInfo?.buy_status != 1) {
                            findViewById<TextView>(R.id.tv_shensu).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_queren).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_time).text = "对方确认收款倒计时"
                            findViewById<TitleBar>(R.id.tb_voucher).setTitle("等待对方收款")
                            findViewById<LinearLayout>(R.id.ll_xinxi).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_picture).visibility = View.VISIBLE
                            loadImageWithPlaceholder(findViewById<ImageView>(R.id.iv_picture), voucherInfo?.pay_img!!)
                            findViewById<TextView>(R.id.tv_shuoming).text = "说明：如果对方当天零点仍未确认收款，您可以发起申诉，被申诉后他将被列入非诚信会员，禁止检车金的兑出和兑入。"
                            findViewById<RelativeLayout>(R.id.rl_picture).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_phone).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_phone).text = "联系对方 ${voucherInfo?.phone}"
                        } else {
                            findViewById<ImageView>(R.id.iv_picture).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.rl_picture).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_queren).visibility = View.VISIBLE

                            // While no image is selected, a tap opens the single-image gallery
                            // with camera and compression enabled, and the result comes back to
                            // onActivityResult with request code 1. Once an image is selected, a
                            // tap previews it instead.
                            findViewById<RelativeLayout>(R.id.rl_picture).setOnClickListener {
                                if (selectedMedia == null) {
                                    PictureSelector.create(this@VoucherActivity)
                                            .openGallery(PictureMimeType.ofImage())
                                            .selectionMode(PictureConfig.SINGLE)
                                            .loadImageEngine(GlideEngine.createEngine()).previewImage(false).isCamera(true)
                                            .minimumCompressSize(200).isZoomAnim(true)
                                            .withAspectRatio(1, 1).circleDimmedLayer(true)
                                            .showCropFrame(false).showCropGrid(false)
                                            .isDragFrame(true).compress(true)
                                            .rotateEnabled(true).scaleEnabled(true)
                                            .forResult(1)
                                } else {
                                    // The preview opens at index 0 of a one-item list that holds
                                    // the selected image.
                                    PictureSelector.create(this@VoucherActivity).externalPicturePreview(0, listOf(selectedMedia), 0)
                                }
                            }

                            findViewById<TextView>(R.id.tv_time).text = "付款倒计时"
                            findViewById<TextView>(R.id.tv_shensu).visibility = View.GONE
                            findViewById<TitleBar>(R.id.tb_voucher).setTitle("兑入付款")
                            findViewById<TextView>(R.id.tv_shuoming).text = "说明：当天零点前你没有付款给对方，此订单自动取消，你将永久不能再参与兑入和兑出。"
                            findViewById<TextView>(R.id.tv_phone).visibility = View.GONE
                        }

                    }else {
                        // Other mode: buy_status 1 waits for the counterpart to pay, with both
                        // picture areas hidden and tv_shensu shown. buy_status 2 shows the
                        // counterpart's pay_img with the confirm button. Any other value, null
                        // included, leaves the views as set earlier.
                        if (voucherInfo?.buy_status != null && voucherInfo?.buy_status == 1) {
                            findViewById<ImageView>(R.id.iv_picture).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.rl_picture).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_shensu).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_queren).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_time).text = "对方付款倒计时"
                            findViewById<TitleBar>(R.id.tb_voucher).setTitle("等待对方付款")
                            findViewById<TextView>(R.id.tv_shuoming).text = "说明：如果对方当天零点内仍未付款，您可以发起申诉，被申诉后他将被列入非诚信会员，禁止检车金的兑出和兑入。"
                            findViewById<TextView>(R.id.tv_phone).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_phone).text = "联系对方 ${voucherInfo?.phone}"

                        } else if (voucherInfo?.buy_status == 2) {
                            findViewById<RelativeLayout>(R.id.rl_picture).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_picture).visibility = View.VISIBLE
                            loadImageWithPlaceholder(findViewById<ImageView>(R.id.iv_picture), voucherInfo?.pay_img!!)
                            findViewById<TextView>(R.id.tv_queren).visibility = View.VISIBLE

                            findViewById<TextView>(R.id.tv_time).text = "确认收款倒计时"
                            findViewById<TextView>(R.id.tv_shensu).visibility = View.GONE
                            findViewById<TitleBar>(R.id.tb_voucher).setTitle("兑出收款")
                            findViewById<TextView>(R.id.tv_shuoming).text = "说明：当天零点前你还没有确认收款，此订单自动取消，你将永久不能再参与兑入和兑出。"
                            findViewById<TextView>(R.id.tv_phone).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_phone).text = "联系对方 ${voucherInfo?.phone}"

                        }
                    }
                }
            }, onFailure = {
                showErrorToast(it.message)
            }, onFinally = {
                hideTipLoading()
            })
        }


    }



    /**
     * Acts only on request codes 1 and 2 with RESULT_OK and non-null data, and only code 1 changes
     * the selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if((requestCode == 1||requestCode==2) && resultCode == Activity.RESULT_OK) {
            data?.let {
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                if (requestCode == 1) {
                    // Takes the first picked item and shows it in iv_1, using the first of
                    // compressPath, cutPath, androidQToPath and path that is not null or empty.
                    selectedMedia = selectList[0]
                    findViewById<ImageView>(R.id.iv_1).setImageURI(Uri.parse(if (!selectedMedia!!.compressPath.isNullOrEmpty()) {
                        selectedMedia!!.compressPath
                    } else if (!selectedMedia!!.cutPath.isNullOrEmpty()) {
                        selectedMedia!!.cutPath
                    } else if (!selectedMedia!!.androidQToPath.isNullOrEmpty()) {
                        selectedMedia!!.androidQToPath
                    } else selectedMedia!!.path))

                }
            }
        }
    }

    /**
     * Cancels the countdown so that no tick or finish touches views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    /**
     * The mode is read from the intent first, because the labels here and the layout choices in
     * getData both branch on it. getData is called last, after all handlers are attached.
     */
    override fun initData(bundle: Bundle?) {
        type = intent.getStringExtra("type")
        if (type == "2") {
            findViewById<LinearLayout>(R.id.ll_xinxi).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title).text = "对方收款账户"
            findViewById<TextView>(R.id.tv_queren).text = "确认付款"
        } else {
            findViewById<LinearLayout>(R.id.ll_xinxi).visibility = View.GONE
            findViewById<TextView>(R.id.tv_title).text = "兑出收款"
            findViewById<TextView>(R.id.tv_queren).text = "确认收款"
        }

        findViewById<TitleBar>(R.id.tb_voucher).setDefaultBackAction()

        // The help icon opens a fixed web page with a fixed title.
        findViewById<TitleBar>(R.id.tb_voucher).setMenu1Icon(R.drawable.ic_help) {
            startWebActivity("https://api.app.example/h5/UseQRcodeCourse.html", "检车金介绍")
        }
        // In mode "2" a selected image is required first, and without one a toast is shown.
        // Otherwise a dialog asks for confirmation: the positive button runs queren and closes the
        // dialog, and the neutral button only dismisses it through DismissDialogListener.
        findViewById<TextView>(R.id.tv_queren).setOnClickListener {
            if(type=="2"&&selectedMedia==null){
                showToastAt("请上传您的付款凭证")
                return@setOnClickListener
            }
            AlertDialog.Builder(this).setTitle("系统提示").setMessage(if (type == "2") "是否确认上传付款凭证" else "是否确认收款")
                    .setPositiveButton("是") { dialog, which ->
                        queren()
                        dialog.dismiss()
                    }
                    .setNeutralButton("否", DismissDialogListener)
                    .show()
        }
        // Tints the help icon with colorAccent so it matches the theme colour.
        findViewById<TitleBar>(R.id.tb_voucher).getMenu1ImgView().setColorFilter(getResColor(R.color.colorAccent))

        this.getData()
    }

    /**
     * Submits this order step for the "id" extra. Mode "2" uploads the selected image to payOrder
     * as a part map, and any other mode calls confirmReceipt. On success either branch closes the
     * screen with onBackPressed and then shows a toast; on failure it shows the error message.
     */
    private fun queren() {
        launchWithLifecycle {
            if (type.equals("2")) {
                showTipLoading("提交中")
                // The file sent is the one at selectedMedia.path, not the compressed or cut path
                // shown in iv_1. Its media type comes from the picked item's mimeType.
                val file = File(selectedMedia!!.path)
                val params = HashMap<String, RequestBody>()
                val requestPaymentCodeBody = RequestBody.create(MediaType.parse(selectedMedia!!.mimeType), file)
                // The key closes the quoted name and adds a filename attribute, so a part header
                // written as form-data; name="<key>" also carries the file's name.
                params["image\"; filename=\"${file.name}"] = requestPaymentCodeBody
                val body = MultipartBody.Part.createFormData("image\"; filename=\"${file.name}", file.name, requestPaymentCodeBody)

                // The multipart body is built, but the request sends the part map
                val mBody = MultipartBody.Builder()
                mBody.setType(MultipartBody.FORM)
                mBody.addFormDataPart("type","2")
                mBody.addFormDataPart("image\"; filename=\"${file.name}",file.name,requestPaymentCodeBody)
                val mMultiBodyParts = mBody.build()
                // Only this branch shows a loading tip, so only this branch hides one in
                // onFinally.
                OrderApi.instance.payOrder(params,intent.getStringExtra("id")).request(onSuccess = { _, _ ->
                    onBackPressed()
                    showErrorToast("付款成功")

                }, onFailure = {
                    showErrorToast(it.message)
                }, onFinally = {
                    hideTipLoading()
                })
            } else {
                OrderApi.instance.confirmReceipt(intent.getStringExtra("id")).request(onSuccess = { _, _ ->
                    onBackPressed()
                    showErrorToast("确认付款成功")

                }, onFailure = {
                    showErrorToast(it.message)
                })
            }
        }
    }

    /**
     * This screen's title bar is tb_voucher from the layout, set up in initData and retitled in
     * getData.
     */
    override fun createTitleBar(): TitleBar? = null
}

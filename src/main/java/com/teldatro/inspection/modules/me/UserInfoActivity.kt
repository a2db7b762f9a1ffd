/*
 * Shows and edits the user's profile screen. On every resume, getData fetches the user detail,
 * keeps it in userInfo and fills the name, nickname and phone text views, while the portrait first
 * shows the cached photo preference. Tapping the portrait opens a single-image picker with a
 * square, circular crop. Its result comes back through onActivityResult under request code 1, and
 * uploadPortrait sends it as a multipart upload that stores the returned value and closes the
 * screen. The other rows open further screens inside a checkLoginStatus block.
 */
package com.teldatro.inspection.modules.me

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.widget.CircleImageView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.UserNamePref
import com.teldatro.inspection.entity.NickNamePref
import com.teldatro.inspection.entity.UserInfoEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.entity.toRequestBody
import com.teldatro.inspection.utils.checkLoginStatus
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File
import com.teldatro.inspection.entity.RealNameStatus
import com.teldatro.inspection.entity.UserPhotoPref
import zenmerix.integrate.engine.GlideEngine

@ContentLayout(R.layout.activity_user_info)
class UserInfoActivity : BaseActivity() {

    /**
     * Stays null until the first detail request returns data, so the QR code row passes null
     * extras if it is tapped before that.
     */
    private var userInfo: UserInfoEntity? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1 matches forResult(1) in the portrait handler, so cancelled picks and results from
        // other requests are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            val selectPhotoList = PictureSelector.obtainMultipleResult(data)
            // Only the first entry is read because the picker runs in single selection mode.
            val mimeType = selectPhotoList[0].mimeType
            // Prefers the most processed file that exists: the compressed copy first, then the
            // cropped output, then the Android Q copy, and the original path last. With cropping
            // on and no compression, cutPath is the one used.
            val file = File(when {
                !selectPhotoList[0].compressPath.isNullOrEmpty() -> selectPhotoList[0].compressPath
                !selectPhotoList[0].cutPath.isNullOrEmpty() -> selectPhotoList[0].cutPath
                !selectPhotoList[0].androidQToPath.isNullOrEmpty() -> selectPhotoList[0].androidQToPath
                else -> selectPhotoList[0].path
            })
            uploadPortrait(mimeType, file)
        }
    }

    /**
     * Fetching on each resume refreshes the fields when the user comes back from the screens
     * opened here.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<CircleImageView>(R.id.iv_portrait).loadImageWithPlaceholder(UserPhotoPref.getValue("")!!, R.drawable.ic_portrait_light)

        findViewById<FrameLayout>(R.id.btn_portrait).setOnClickListener {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .loadImageEngine(GlideEngine.createEngine())
                .previewImage(false)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(true)
                .withAspectRatio(1, 1)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .isDragFrame(true)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(1)
        }

        findViewById<FrameLayout>(R.id.btn_real_name).setOnClickListener {
            // When RealNameStatus is 1, a tap on this row does nothing.
            if (RealNameStatus.getValue() != 1) {
                checkLoginStatus {
                    // The same ChangeNameActivity serves both the name row and the nickname row.
                    // Only the prefilled value and the "type" extra ("name" or "nickname") differ.
                    startActivity(ChangeNameActivity::class.java) {
                        it.putExtra("name", UserNamePref.getValue())
                        it.putExtra("title", "")
                        it.putExtra("type", "name")
                    }
                }
            }
        }

        findViewById<FrameLayout>(R.id.btn_nick_name).setOnClickListener {
            checkLoginStatus {
                startActivity(ChangeNameActivity::class.java) {
                    it.putExtra("name", NickNamePref.getValue())
                    it.putExtra("title", "")
                    it.putExtra("type", "nickname")
                }
            }
        }

        findViewById<FrameLayout>(R.id.btn_more).setOnClickListener {
            checkLoginStatus {
                startActivity(UserInvpiceActivity::class.java)
            }
        }

        findViewById<FrameLayout>(R.id.btn_wechat_account).setOnClickListener {
            checkLoginStatus {
                startActivity(MoreInformationActivity::class.java)
            }
        }

        findViewById<FrameLayout>(R.id.btn_my_code).setOnClickListener {
            checkLoginStatus {
                startActivity(MyQRCodeActivity::class.java) {
                    // Read from the last fetched detail rather than from the preferences.
                    it.putExtra("name", userInfo?.user_name)
                    it.putExtra("region_name", userInfo?.region_name)
                }
            }
        }
    }

    private fun uploadPortrait(mineType: String, file: File) {
        launchWithLifecycle {
            showTipLoading("")
            val map = hashMapOf<String, RequestBody>()
            // The content type comes from the picker's mime type for the chosen image.
            val requestBody = RequestBody.create(MediaType.parse(mineType), file)
            // The part name also carries the file name of the multipart entry
            map["image\"; filename=\"" + file.name] = requestBody
            val response = MainApi.instance.saveUserPhoto("".toRequestBody(), map)
            response.request({ data, _ ->
                showInfoToast("")
                // Switches to the main thread before it writes the preference and finishes the
                // activity.
                withContext(Dispatchers.Main) {
                    UserPhotoPref.setValue(data)
                    UserPhotoPref.setValue(data)
                    // The screen closes only after an upload succeeds; on failure it stays open
                    // with an error toast.
                    finish()
                }
            }, {
                showErrorToast(it.message)
            }, {
                // Hides the loading indicator shown at the start of the upload.
                hideTipLoading()
            })
        }
    }

    private fun getData() {
        launchWithLifecycle {
            val response = MainApi.instance.detail()
            response.request({ data, _ ->
                if (data != null) {
                    userInfo = data
                    withContext(Dispatchers.Main) {
                        findViewById<TextView>(R.id.tv_real_name).text = data.user_name
                        findViewById<TextView>(R.id.tv_nick_name).text = data.nick_name
                        // The member id row shows the phone field of the detail.
                        findViewById<TextView>(R.id.tv_member_id).text = data.phone
                    }
                }
            }, {
                showErrorToast(it.message)
            })
        }
    }

    companion object

}

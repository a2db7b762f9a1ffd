/*
 * Gets a location fix with AMapLocationClient on every resume, saves it to LongitudePref and
 * LatitudePref, then asks MainApi.oneClickRefueling for a nearby station using those saved
 * coordinates. If no seller comes back, a dialog offers FuelActivity. Otherwise limitDoOrder is
 * checked for the seller type. An empty result goes straight to FuelCreateOrderActivity, while a
 * JSON result shows a dialog offering to continue or to open CarRealNameActivity. The location
 * client lives from onResume to onPause, so each return to the screen starts a new fix and a new
 * load. The dialog and error paths close the screen through callHideSheet, which slides
 * scroll_bottom_sheet down and then finishes.
 */
package com.teldatro.inspection.modules.fuel

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.annotation.SwipeBackEnabled
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.DefaultInt
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.widget.TitleBar
import zenmerix.integrate.utils.setStatusBarLightMode
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToast
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.AutoFuelEntity
import com.teldatro.inspection.entity.FingerprintLoginPref
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.PatternLoginPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.account.FingerprintLoginActivity
import com.teldatro.inspection.modules.account.LoginManager
import com.teldatro.inspection.modules.account.PatternLoginActivity
import com.teldatro.inspection.modules.me.AddCarActivity627
import com.teldatro.inspection.modules.me.CarRealNameActivity
import kotlinx.android.synthetic.main.activity_auto_fuel.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

@ContentLayout(R.layout.activity_auto_fuel)
@DefaultInt(value = -1)
@SwipeBackEnabled(value = false)
class MainAutoFuelActivity : BaseActivity() {

    /**
     * Kept so onPause can release the client. It is null between onPause and the next onResume.
     */
    private var locationClient: AMapLocationClient? = null

    override fun onResume() {
        super.onResume()
        // The loading indicator stays up until the location fails or the station request reaches
        // onFinally.
        showTipLoading()
        val mLocationClient = AMapLocationClient(this)
        locationClient = mLocationClient
        val mLocationOption = AMapLocationClientOption()
        mLocationClient.setLocationListener {
            // An errorCode of 0 is success. Only then are the coordinates stored and the load
            // started, so callLoadData never reads coordinates from a failed fix.
            if (it.errorCode == 0) {
                LongitudePref.setValue(it.longitude)
                LatitudePref.setValue(it.latitude)
                callLoadData()
            } else {
                showToast(it.errorInfo)
                hideTipLoading()
            }
        }
        // The option is fully configured before setLocationOption and startLocation, so the first
        // fix uses the SignIn purpose.
        mLocationOption.locationPurpose =
            AMapLocationClientOption.AMapLocationPurpose.SignIn
        mLocationClient.setLocationOption(mLocationOption)
        mLocationClient.startLocation()
    }

    override fun onPause() {
        // Destroying and nulling the client stops updates while paused and keeps a second onPause
        // from destroying it twice.
        locationClient?.onDestroy()
        locationClient = null
        super.onPause()
    }

    override fun createTitleBar(): TitleBar? = null

    override fun initData(savedInstanceState: Bundle?) {
        setStatusBarLightMode(true)
        // Posted so that layout has run. Before layout measuredHeight is 0, and the sheet would
        // not be shifted at all.
        scroll_bottom_sheet.post{
            sheetHeight = scroll_bottom_sheet.measuredHeight
            // Shifts the sheet down by its own height, e.g. a 600 px sheet gets translationY 600
            // before it is made visible.
            scroll_bottom_sheet.translationY = sheetHeight.toFloat()
            scroll_bottom_sheet.makeVisible()
        }
        iv_back.setOnClickListener { callHideSheet() }
        view_bg.setOnClickListener { callHideSheet() }
    }

    /**
     * Shared by initData and callHideSheet. callHideSheet re-measures it rather than trusting the
     * value set here.
     */
    private var sheetHeight = 0

    private fun callLoadData() {
        launchWithLifecycle {
            // The coordinates are read back from the prefs, so this relies on the listener having
            // stored them first.
            MainApi.instance.oneClickRefueling(LongitudePref.getValue(), LatitudePref.getValue()).request(
                onSuccess = { data, _ ->
                    if (data == null) {
                        // A null body is turned into a thrown EMPTY LoadResult instead of reaching
                        // handleStation.
                        throw LoadResult(LoadResult.LoadState.EMPTY)
                    }
                    withContext(Dispatchers.Main) {
                        // handleStation builds dialogs, so it runs on Dispatchers.Main.
                        handleStation(data)
                    }
                },
                onFailure = {
                    withContext(Dispatchers.Main) {
                        handleLoadError(it)
                    }
                },
                onFinally = { hideTipLoading() }
            )
        }
    }

    private fun handleStation(autoFuelEntity: AutoFuelEntity) {
        // A null seller means no station can be offered. A null or empty distance picks the
        // generic message; otherwise the distance is shown in metres, e.g. "500" gives a 500 metre
        // message.
        if (autoFuelEntity.seller == null) {
            val distance = autoFuelEntity.distance
            AlertDialog.Builder(this).apply {
                setMessage("${if (distance.isNullOrEmpty()) "您附近没有发现加油站" else "距您${autoFuelEntity.distance}米范围内没有发现加油站"}，以为您推荐了附近其他加油站，快去看看吧。")
                // This button opens FuelActivity and then closes this screen. The other button
                // only closes it.
                setNegativeButton("去看看") { dialog, _ ->
                    dialog.dismiss()
                    startActivity(FuelActivity::class.java)
                    callHideSheet();
                }
                setPositiveButton("知道了") { dialog, _ ->
                    dialog.dismiss()
                    callHideSheet()
                }
                create().show()
            }
        } else {
            // sellerOrder suspends, so it needs its own coroutine here.
            launchWithLifecycle {
                sellerOrder(autoFuelEntity)
            }
        }
    }

    private suspend fun sellerOrder(autoFuelEntity: AutoFuelEntity) {
        // seller_type is parsed to Int, with -1 for null or non-numeric text, e.g. "2" gives 2 and
        // "a" gives -1.
        MainApi.instance.limitDoOrder(
                autoFuelEntity.seller?.seller_type?.toIntOrNull() ?: -1
            ).request(
            onSuccess = { result, _ ->
                withContext(Dispatchers.Main) {
                    // A null or empty result means no restriction, so the order screen opens at
                    // once and this screen closes.
                    if (result.isNullOrEmpty()) {
                        startCreateOrder(autoFuelEntity)
                        callHideSheet()
                    } else {
                        // A non-empty result must be a JSON object with a msg key; otherwise
                        // org.json throws here.
                        val jsonObject = JSONObject(result)
                        com.flyco.dialog.widget.NormalDialog(this@MainAutoFuelActivity).apply {
                            this@apply.content(jsonObject.getString("msg"))
                            style(1)
                            title("温馨提示")
                            btnNum(2)
                            this@apply.btnTextColor(
                                *intArrayOf(
                                    getResColor(R.color.colorAccent),
                                    getResColor(R.color.colorAccent)
                                )
                            )
                            btnText("继续加油", "立即认证")
                            this@apply.titleTextSize(23f)
                            showAnim(com.flyco.animation.BounceEnter.BounceTopEnter())
                            dismissAnim(com.flyco.animation.SlideExit.SlideBottomExit())
                            show()
                            // Any dismissal, including the dismiss() in both button handlers, runs
                            // callHideSheet. So choosing either button also finishes this
                            // activity.
                            setOnDismissListener {
                                callHideSheet()
                            }
                            // The listeners map in order to the btnText labels: the first
                            // continues to order creation and the second opens
                            // CarRealNameActivity.
                            setOnBtnClickL(object : com.flyco.dialog.listener.OnBtnClickL {
                                override fun onBtnClick() {
                                    dismiss()
                                    startCreateOrder(autoFuelEntity)
                                }
                            }, object :
                                com.flyco.dialog.listener.OnBtnClickL {
                                override fun onBtnClick() {
                                    dismiss()
                                    this@MainAutoFuelActivity.startActivity(
                                        CarRealNameActivity::class.java
                                    ) {
                                        // Each id falls back to -1 when it is missing or not a
                                        // number, the same as in startCreateOrder.
                                        it.putExtra("type", "add")
                                        it.putExtra(
                                            "seller_type",
                                            autoFuelEntity.seller?.seller_type?.toIntOrNull() ?: -1
                                        )
                                        it.putExtra(
                                            "seller_id",
                                            autoFuelEntity.seller?.seller_id?.toIntOrNull() ?: -1
                                        )
                                        it.putExtra(
                                            "oil_item_id",
                                            autoFuelEntity.item_id?.item_id?.toIntOrNull() ?: -1
                                        )
                                    }
                                }
                            })
                        }
                    }
                }
            },
            onFailure = { error ->
                if (error.code == 20057) {
                    // For failure code 20057, AddCarActivity627 opens with seller_type. The sheet
                    // is not hidden, so this activity stays behind it and reloads on return.
                    this@MainAutoFuelActivity.startActivity(
                        AddCarActivity627::class.java
                    ) {
                        it.putExtra(
                            "seller_type",
                            autoFuelEntity.seller?.seller_type?.toIntOrNull() ?: -1
                        )
                    }
                } else {
                    // Any other failure only shows a toast, and the screen stays open.
                    showErrorToast(error.message)
                }
            }
        )
    }

    /**
     * Passes seller_id and oil_item_id as Int with -1 fallbacks and opens with the swipeback enter
     * and exit animations.
     */
    private fun startCreateOrder(autoFuelEntity: AutoFuelEntity) {
        val intent = Intent(this, FuelCreateOrderActivity::class.java)
        intent.putExtra("seller_id", autoFuelEntity.seller?.seller_id?.toIntOrNull() ?: -1)
        intent.putExtra("oil_item_id", autoFuelEntity.item_id?.item_id?.toIntOrNull() ?: -1)
        startActivity(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.swipeback_open_enter,
                R.anim.swipeback_open_exit
            ).toBundle()
        )
    }

    /**
     * NOT_LOGIN picks a login screen. The fingerprint pref "1" wins over the pattern pref "1", and
     * phone verification is the fallback. The sheet stays, and onResume reloads after login.
     */
    private fun handleLoadError(it: LoadResult) {
        when (it.state) {
            LoadResult.LoadState.NOT_LOGIN -> {
                when {
                    FingerprintLoginPref.getValue() == "1" -> startActivity(
                        Intent(
                            this,
                            FingerprintLoginActivity::class.java
                        )
                    )
                    PatternLoginPref.getValue() == "1" -> startActivity(
                        Intent(
                            this,
                            PatternLoginActivity::class.java
                        )
                    )
                    else -> LoginManager.showPhoneVerificationLogin()
                }
            }
            else -> {
                showErrorToast(it.message)
                callHideSheet()
            }
        }
    }

    private fun callHideSheet() {
        // Re-measured in case the sheet's height changed since initData.
        sheetHeight = scroll_bottom_sheet.measuredHeight
        // Setting a listener replaces any previous listener on the sheet's animator. The
        // ViewPropertyAnimator starts on its own.
        scroll_bottom_sheet.animate()
            .translationY(sheetHeight.toFloat())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {
                    // The activity finishes only when the slide completes. A cancelled animation
                    // leaves it open.
                    finish()
                }

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationRepeat(animation: Animator?) {}
            })
    }

}

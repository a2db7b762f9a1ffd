/*
 * Lets the user set a gesture unlock pattern and, once it is accepted, sends a digest of it to the
 * server. Each completed drawing goes to a PatternStore through recordPattern, and the result sets
 * the error state of the locker and indicator views. updateMsg then checks the store: if it is
 * verified, the pattern is uploaded and the screen closes on success; otherwise the store's
 * message is shown. patternHelper is created in initData and is shared by all the listener
 * callbacks.
 */
package com.teldatro.inspection.modules.setting

import android.os.Bundle
import android.widget.TextView

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToast

import com.github.ihsg.patternlocker.DefaultLockerNormalCellView
import com.github.ihsg.patternlocker.PatternIndicatorView
import com.github.ihsg.patternlocker.PatternLockerView
import com.github.ihsg.patternlocker.OnPatternChangeListener
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.Md5Utils
import com.teldatro.inspection.utils.security.PatternCellPainter
import com.teldatro.inspection.utils.security.PatternStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 设置手势解锁
 */
@ContentLayout(R.layout.activity_set_pattern)
class SetPatternActivity : BaseActivity() {

    override fun createTitleBar(): Nothing? {
        return null
    }

    /**
     * Assigned at the end of initData. Every later access uses !!, so this relies on no pattern
     * callback arriving before initData has run.
     */
    private var patternHelper: PatternStore? = null

    override fun initData(savedInstanceState: Bundle?) {
        // Takes the default cell's style so that hit cells drawn by PatternCellPainter use the
        // same error and hit colors as the library's normal cells.
        val style = (findViewById<PatternLockerView>(R.id.patternLockerView).normalCellView as DefaultLockerNormalCellView).styleDecorator
        findViewById<PatternLockerView>(R.id.patternLockerView).setHitCellView(
            PatternCellPainter().apply {
                setWrongColor(style.errorColor)
                setRightColor(style.hitColor)
            })
        findViewById<PatternLockerView>(R.id.patternLockerView)!!.setOnPatternChangedListener(
            object : OnPatternChangeListener {
                override fun onComplete(view: PatternLockerView, hitIndexList: List<Int>) {
                    // result is the store's consistency after recording. A false result passes
                    // true to both views, so this attempt is drawn in their error state.
                    val result = recordPattern(hitIndexList)
                    view.updateStatus(!result)
                    findViewById<PatternIndicatorView>(R.id.patternIndicatorView)!!.updateState(hitIndexList, !result)
                    updateMsg()
                }

                override fun onStart(view: PatternLockerView) {
                    // If the store already reports verified when a new drawing starts, the screen
                    // closes instead of recording another pattern.
                    initParallaxBack()
                }

                override fun onClear(view: PatternLockerView) {

                }

                override fun onChange(view: PatternLockerView, hitIndexList: List<Int>) {
                }
            })
        findViewById<TextView>(R.id.textMsg).text = "设置解锁图案"
        patternHelper = PatternStore()
    }

    private fun initParallaxBack() {
        if (patternHelper!!.isVerified())
            finish()
    }

    private fun updateMsg() {
        if (patternHelper!!.isVerified()) {
            showTipLoading()
            val params = HashMap<String, Any>()
            // The stored pattern string is joined with PhonePref's value and passed through
            // Md5Utils.md5, so the request carries that digest rather than the raw pattern.
            params["shoushi_info"] = Md5Utils.md5(patternHelper!!.pattern() + PhonePref.getValue().toString())
            params["shoushi_login"] = "1"
            launchWithLifecycle {
                MainApi.instance.appendUser(params).request(onSuccess = { _, _ ->
                    withContext(Dispatchers.Main) {
                        finish()
                        showInfoToast("设置成功")
                    }
                }, onFailure = { e ->
                    showErrorToast(e.message)
                }, onFinally = { hideTipLoading() })
            }
        } else {
            // When the store is not yet verified, a consistent state shows its message as the
            // on-screen prompt; otherwise the same message appears only as a toast.
            if (patternHelper!!.isConsistent())
                findViewById<TextView>(R.id.textMsg).text = patternHelper!!.message
            else
                showToast(patternHelper!!.message)
        }
    }

    /**
     * 记录图案
     *
     * @param indexList 图案
     * @return 与上次记录的图案是否一致
     */
    private fun recordPattern(indexList: List<Int>): Boolean {
        // Recording comes first so that isConsistent reflects the drawing just completed.
        patternHelper!!.record(indexList)
        return patternHelper!!.isConsistent()
    }
}

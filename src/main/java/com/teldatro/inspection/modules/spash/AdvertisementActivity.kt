/*
 * Shows an advertisement image loaded from a URL passed in the intent, then sends the user to
 * MainActivity. There are three ways out: tapping the skip label, tapping the image when a target
 * address was supplied, or letting a countdown coroutine run out. Each tick, the countdown loop
 * checks isEnableCountDown and isFinishing. The image-tap path clears that flag so the loop cannot
 * open MainActivity a second time.
 */
package com.teldatro.inspection.modules.spash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.widget.TitleBar
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.startActivity
import com.teldatro.inspection.R
import com.teldatro.inspection.modules.main.MainActivity
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_advertisement)
class AdvertisementActivity : BaseActivity() {

    /**
     * Millisecond timestamp of the last accepted image tap. Starting at 0 lets the first tap
     * through.
     */
    private var lastNavigateTime = 0L
    private var url = ""
    private var isEnableCountDown = true

    override fun createTitleBar(): TitleBar? = null

    // Runs the block only if more than 4 seconds have passed since the last run.
    fun runThrottled(block: () -> Unit) {
        val currentTime: Long = System.currentTimeMillis()
        // The test is strictly greater, so a tap exactly 4000 ms after the last one is dropped.
        // The timestamp is updated before block runs, so a block that returns early still uses up
        // the window.
        if (currentTime - lastNavigateTime > 4000) {
            lastNavigateTime = currentTime
            block()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        val imageUrl = intent.getStringExtra("url") ?: ""
        url = imageUrl
        val webView = findViewById<ImageView>(R.id.web_view)
        loadImageWithPlaceholder(webView, url)

        findViewById<TextView>(R.id.tv_advert).setOnClickListener {
            startActivity(MainActivity::class.java, 2)
            finish()
        }

        findViewById<ImageView>(R.id.web_view).setOnClickListener {
            runThrottled {
                val url = intent.getStringExtra("url_address")
                // With no target address, the tap does nothing except start the throttle window.
                if (url.isNullOrEmpty()) {
                    return@runThrottled
                }
                val mainIntent = Intent(this, MainActivity::class.java).apply {
                    putExtra("url_address", intent.getStringExtra("url_address"))
                    putExtra("type", "advert")
                    putExtra("advert_id", intent.getStringExtra("advert_id"))
                }
                startActivity(mainIntent)
                isEnableCountDown = false
                finish()
            }
        }

        // Calling equals on a null String gives false, so a missing "jump" extra hides the label.
        if (intent.getStringExtra("jump").equals("1")) {
            findViewById<TextView>(R.id.tv_advert).makeVisible()
        } else {
            findViewById<TextView>(R.id.tv_advert).makeGone()
        }

        // A missing "second" extra counts as zero.
        val second = intent.getStringExtra("second") ?: "0"

        var minusSecond = second.toInt()

        launchWithLifecycle {
            // The count drops before it is drawn. With "3", the label shows 2, 1 and 0 about a
            // second apart, and the next tick reaches -1 and opens MainActivity. With "0",
            // MainActivity opens at once.
            while (minusSecond >= 0 && !isFinishing && isEnableCountDown) {
                minusSecond--
                withContext(Dispatchers.Main) {
                    if (minusSecond >= 0) {
                        val text = "跳过${minusSecond}s"
                        findViewById<TextView>(R.id.tv_advert).text = text
                    } else {
                        this@AdvertisementActivity.startActivity(MainActivity::class.java, 2)
                        finish()
                    }
                }
                delay(1000)
            }
        }
    }
}

/*
 * Builds a title bar by inflating the view_titlebar layout into this ConstraintLayout and exposing
 * chainable setters for its back button, title, subtitle, menu items and progress bar. During
 * construction the background is resolved first, and elevation, foreground colour and status bar
 * style are then derived from it. Views are always looked up by id on each call rather than
 * cached. The progress bar stays inert until setProgressMax has been called, which turns on the
 * handling in setProgressPosition. The icon and text setters treat -1, or null or empty text, as
 * "hide this item and drop its listener".
 */
package zenmerix.integrate.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import zenmerix.integrate.R
import zenmerix.integrate.utils.getActivityLabel
import zenmerix.integrate.utils.getStatusBarHeight
import zenmerix.integrate.utils.getViewResColor
import zenmerix.integrate.utils.getViewResDimen
import zenmerix.integrate.utils.getViewResDimenSize
import zenmerix.integrate.utils.ColorUtils
import zenmerix.integrate.utils.isTranslucentStatus
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setStatusBarLightMode
import zenmerix.integrate.widget.autofit.AutofitTextView

class TitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Last position accepted by setProgressPosition; it stays 0 until progress is enabled.
     */
    private var progress = 0

    /**
     * Set only by setProgressMax; while false, setProgressPosition ignores every call.
     */
    private var progressEnabled = false

    /**
     * When true, the bar is hidden once the position equals the ProgressBar max.
     */
    private var progressHideWhenFull = false

    init {
        View.inflate(context, R.layout.view_titlebar, this)

        // With a translucent status bar the layout draws under it, so the spacer view and the
        // minimum height grow by its height. For example, a 24px status bar plus a 56px
        // titleBarHeight gives a minimum height of 80.
        val minHeight: Int
        if (context.isTranslucentStatus()) {
            val statusBarHeight = getStatusBarHeight()
            val statusView = findViewById<Space>(R.id.view_status)
            statusView.layoutParams = (statusView.layoutParams as ConstraintLayout.LayoutParams).apply {
                height = statusBarHeight
            }
            minHeight = statusBarHeight + getViewResDimenSize(
                R.dimen.titleBarHeight
            )
        } else {
            minHeight = getViewResDimenSize(
                R.dimen.titleBarHeight
            )
        }
        setMinHeight(minHeight)

        // A bar created in code (no attrs) with no background gets colorPrimary. This must happen
        // before the steps below, because each of them reads the background.
        if (attrs == null && background == null) {
            setBackgroundResource(R.color.colorPrimary)
        }

        applyElevation()
        applyTextColorForBackground()

        updateStatusBarStyle()

        // Only a bar created in code takes its title from the activity label. A null label becomes
        // "", which hides the title view.
        if (attrs == null) {
            val label = context.getActivityLabel()
            setTitle(label ?: "")
        }
    }

    fun getBackImgView(): AppCompatImageView =
        findViewById(R.id.iv_back)

    fun getBackTextView(): TextView =
        findViewById(R.id.tv_back)

    fun getTitleView(): AutofitTextView =
        findViewById(R.id.tv_title)

    fun getSubtitleView(): AutofitTextView =
        findViewById(R.id.tv_subtitle)

    fun getMenu1ImgView(): AppCompatImageView =
        findViewById(R.id.iv_menu1)

    fun getMenu2ImgView(): AppCompatImageView =
        findViewById(R.id.iv_menu2)

    fun getMenuTextView(): TextView =
        findViewById(R.id.tv_menu)

    fun getTitle(): CharSequence =
        findViewById<AutofitTextView>(R.id.tv_title).text

    fun getSubtitle(): CharSequence =
        findViewById<AutofitTextView>(R.id.tv_subtitle).text

    /**
     * Besides setting the text, it collapses the title view when the text is null or empty, so an
     * empty title takes no space.
     */
    fun setTitle(title: CharSequence?): TitleBar {
        findViewById<AutofitTextView>(R.id.tv_title).apply {
            text = title

            if (title.isNullOrEmpty()) {
                makeGone()
            } else {
                makeVisible()
            }
        }
        return this
    }

    /**
     * The cast is safe-called, so if the context is not an Activity the icon still shows but
     * clicking it does nothing.
     */
    fun setDefaultBackAction(): TitleBar {
        return setBackIcon(R.drawable.ic_title_back) {
            (context as? Activity)?.onBackPressed()
        }
    }

    fun setBackClickListener(listener: ((View) -> Unit)?): TitleBar {
        return setBackIcon(R.drawable.ic_title_back, listener)
    }

    /**
     * The text-style back view is always hidden here. A res of -1 hides the icon and clears its
     * listener; any other value is treated as a drawable resource.
     */
    fun setBackIcon(res: Int, listener: ((View) -> Unit)?): TitleBar {
        findViewById<TextView>(R.id.tv_back).makeGone()
        if (res == -1) {
            findViewById<AppCompatImageView>(R.id.iv_back).apply {
                setOnClickListener(null)
                makeGone()
            }
        } else {
            findViewById<AppCompatImageView>(R.id.iv_back).apply {
                setOnClickListener(listener)
                setImageResource(res)
                makeVisible()
            }
        }
        return this
    }

    fun setMenu1Icon(res: Int, listener: ((View) -> Unit)?): TitleBar {
        if (res == -1) {
            findViewById<AppCompatImageView>(R.id.iv_menu1).apply {
                setOnClickListener(null)
                makeGone()
            }
        } else {
            findViewById<AppCompatImageView>(R.id.iv_menu1).apply {
                setImageResource(res)
                setOnClickListener(listener)
                makeVisible()
            }
        }
        return this
    }

    fun setMenu2Icon(res: Int, listener: ((View) -> Unit)?): TitleBar {
        if (res == -1) {
            findViewById<AppCompatImageView>(R.id.iv_menu2).apply {
                setOnClickListener(null)
                makeGone()
            }
        } else {
            findViewById<AppCompatImageView>(R.id.iv_menu2).apply {
                setImageResource(res)
                setOnClickListener(listener)
                makeVisible()
            }
        }
        return this
    }

    /**
     * Here -1 is the hide sentinel; any other value is passed to setText as a string resource id.
     */
    fun setMenuTextRes(res: Int, listener: ((View) -> Unit)?): TitleBar {
        if (res == -1) {
            findViewById<TextView>(R.id.tv_menu).apply {
                setOnClickListener(null)
                makeGone()
            }
        } else {
            findViewById<TextView>(R.id.tv_menu).apply {
                setOnClickListener(listener)
                setText(res)
                makeVisible()
            }
        }
        return this
    }

    fun setMenuText(text: CharSequence?, listener: ((View) -> Unit)?): TitleBar {
        if (text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_menu).apply {
                setOnClickListener(null)
                makeGone()
            }
        } else {
            findViewById<TextView>(R.id.tv_menu).apply {
                setText(text)
                setOnClickListener(listener)
                makeVisible()
            }
        }
        return this
    }

    fun getProgressPosition() = progress

    /**
     * For example, after setProgressMax(100, true), a position of 100 hides the bar and 40 shows
     * it again. With hideWhenFull false, visibility is left unchanged.
     */
    fun setProgressPosition(pos: Int) {
        if (progressEnabled) {
            progress = pos
            findViewById<ProgressBar>(R.id.progress_view).setProgress(pos)
            if (progressHideWhenFull) {
                if (pos == findViewById<ProgressBar>(R.id.progress_view).max) {
                    findViewById<ProgressBar>(R.id.progress_view).makeGone()
                } else {
                    findViewById<ProgressBar>(R.id.progress_view).makeVisible()
                }
            }
        }
    }

    /**
     * This must be called before setProgressPosition has any effect. It enables progress
     * permanently; no method shown turns it back off.
     */
    fun setProgressMax(max: Int, hideWhenFull: Boolean): TitleBar {
        this.progressEnabled = true

        this.progressHideWhenFull = hideWhenFull

        findViewById<ProgressBar>(R.id.progress_view).apply {
            setMax(max)
        }

        return this
    }

    /**
     * It tints only the title, subtitle, back text and back icon. The menu views keep their own
     * colours.
     */
    fun setForegroundColor(color: Int): TitleBar {
        findViewById<AutofitTextView>(R.id.tv_title).setTextColor(color)
        findViewById<AutofitTextView>(R.id.tv_subtitle).setTextColor(color)
        findViewById<TextView>(R.id.tv_back).setTextColor(color)
        findViewById<AppCompatImageView>(R.id.iv_back).setColorFilter(color)
        return this
    }

    fun setDividerVisible(visibility: Boolean): TitleBar {
        setShowDivider(visibility)
        return this
    }

    /**
     * On Lollipop and above the bar gets d4 elevation whenever a background exists. Below that,
     * only a plain white ColorDrawable gets the divider view; other backgrounds get nothing.
     */
    private fun applyElevation() {
        if (background != null) {
            // Elevation for Lollipop and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                elevation = getViewResDimen(R.dimen.d4)
            } else {
                // Elevation simulation
                when (background) {
                    is ColorDrawable -> { // a white background gets a divider
                        if ((background as ColorDrawable).color == Color.WHITE) {
                            setShowDivider(true)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * On Lollipop and above, the "divider" is expressed as d4 elevation or none, and divider_view
     * is left untouched. On older versions, only divider_view is toggled.
     */
    private fun setShowDivider(visibility: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = if (visibility) {
                getViewResDimen(R.dimen.d4)
            } else {
                0f
            }
        } else {
            if (visibility) {
                findViewById<View>(R.id.divider_view).makeVisible()
            } else {
                findViewById<View>(R.id.divider_view).makeGone()
            }
        }
    }

    /**
     * It acts only when the context is an Activity and the background is a ColorDrawable. A colour
     * of exactly Color.WHITE selects light mode, and every other colour turns light mode off.
     */
    private fun updateStatusBarStyle() {
        if (context is Activity && background is ColorDrawable) {
            if ((background as ColorDrawable).color == Color.WHITE)
                setStatusBarLightMode(context as Activity, true)
            else
                setStatusBarLightMode(context as Activity, false)
        }
    }

    /**
     * Backgrounds that are not a ColorDrawable leave the foreground colours as the layout defines
     * them.
     */
    private fun applyTextColorForBackground() {
        if (background is ColorDrawable) {
            if (ColorUtils.isLightColor((background as ColorDrawable).color)) {
                setForegroundColor(Color.WHITE)
            } else {
                setForegroundColor(getViewResColor(R.color.textVital))
            }
        }
    }
}

/*
 * A white title bar with a search field, a clear icon and a back icon, inflated from a layout into
 * this ConstraintLayout. Construction pads the top for a translucent status bar, switches the
 * status bar to light mode when the bar sits in an Activity, and wires the text watcher. Each text
 * change passes the whole field text to the listener given through setTextChangeListener and fades
 * the clear icon in or out. The back icon and hint are set with setters that return this for
 * chaining.
 */
package com.teldatro.inspection.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import zenmerix.integrate.utils.getStatusBarHeight
import zenmerix.integrate.utils.isTranslucentStatus
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setStatusBarLightMode
import com.teldatro.inspection.R

class SearchTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Looked up with findViewById on every access rather than cached.
     */
    val searchEditText: AppCompatEditText
        get() = findViewById(R.id.edit_search)

    /**
     * Read at each text change, so it can be set, replaced or cleared with null at any time.
     */
    private var textChangeListener: ((String) -> Unit)? = null

    fun setTextChangeListener(listener: ((String) -> Unit)?) {
        textChangeListener = listener
    }

    init {
        inflate(context, R.layout.view_titlebar_search, this)

        // Top padding equal to the status bar height keeps the content from being drawn under it.
        if (context.isTranslucentStatus()) {
            setPaddingRelative(0, getStatusBarHeight(), 0, 0)
        }
        setBackgroundColor(Color.WHITE)
        // The background is the ColorDrawable set just above, so light mode depends only on the
        // context being an Activity; any other context skips it.
        val drawable = background
        if (context is Activity && drawable is ColorDrawable) {
            //背景为白色时状态栏使用浅色模式
            if (drawable.color == Color.WHITE) {
                context.setStatusBarLightMode(true)
            }
        }
        findViewById<AppCompatEditText>(R.id.edit_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (textChangeListener != null) {
                    // Sends the field's full current text, so an emptied field delivers "".
                    textChangeListener?.invoke(
                        (findViewById<AppCompatEditText>(R.id.edit_search)).text.toString()
                    )
                }

                val search = findViewById<AppCompatEditText>(R.id.edit_search)
                // With no text the clear icon fades to alpha 0 and stops taking clicks; it still
                // keeps its place in the layout.
                if (search.text.isNullOrEmpty()) {
                    findViewById<AppCompatImageView>(R.id.iv_clear).apply {
                        isClickable = false
                        animate().alpha(0f)
                    }
                } else {
                    findViewById<AppCompatImageView>(R.id.iv_clear).apply {
                        isClickable = true
                        animate().alpha(1f)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        findViewById<AppCompatImageView>(R.id.iv_clear).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.edit_search).apply {
                // Clearing triggers onTextChanged, so the listener receives "" and the clear icon
                // fades out.
                text = null
            }
        }
    }

    fun addDefaultBackButton(): SearchTitleBar {
        return setBackIconAction(R.drawable.ic_title_back) {
            // The back action calls onBackPressed only when the context is an Activity; otherwise
            // the click does nothing.
            val context = context
            (context as? Activity)?.onBackPressed()
        }
    }

    fun setBackIconAction(
        @DrawableRes iconResId: Int,
        iconClickAction: ((View) -> Unit)?
    ): SearchTitleBar {
        val backTextView = findViewById<TextView>(R.id.tv_back)
        backTextView.makeGone()
        // The text back view is always hidden; View.NO_ID also hides the icon and removes its
        // click listener.
        if (iconResId == View.NO_ID) {
            val imageView = findViewById<AppCompatImageView>(R.id.iv_back)
            imageView.setOnClickListener(null)
            imageView.makeGone()
        } else {
            val imageView = findViewById<AppCompatImageView>(R.id.iv_back)
            // A null action leaves the icon visible but with no click listener.
            imageView.setOnClickListener(iconClickAction?.let { View.OnClickListener(it) })
            imageView.setImageResource(iconResId)
            imageView.makeVisible()
        }
        return this
    }

    fun setSearchHint(hint: CharSequence?): SearchTitleBar {
        findViewById<EditText>(R.id.edit_search).apply {
            setHint(hint)
        }
        return this
    }
}

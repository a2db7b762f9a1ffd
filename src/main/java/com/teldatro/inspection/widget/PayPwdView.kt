/*
 * Collects up to six digits, pushed by the input method view, into a buffer. It draws one box per
 * slot, with a dot for each filled one. The callback fires on the input that fills the sixth slot;
 * deleting and then re-entering fires it again. clear empties the buffer without calling it.
 */
package com.teldatro.inspection.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The six boxes of the pay password: each entered digit shows as a dot. Digits come from a
 * [PwdInputMethodView] (tag "-1" deletes); the sixth digit hands the password to [InputCallBack].
 */
class PayPwdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface InputCallBack {
        fun onInputFinish(result: String, payPwdView: PayPwdView)
    }

    private val password = StringBuilder()
    private var callBack: InputCallBack? = null

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.LTGRAY
        strokeWidth = context.resources.displayMetrics.density
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }

    fun setInputCallBack(callBack: InputCallBack?) {
        this.callBack = callBack
    }

    fun setInputMethodView(inputMethodView: PwdInputMethodView) {
        inputMethodView.setInputReceiver(object : PwdInputMethodView.InputListener {
            override fun onInput(input: String) {
                // A delete on an empty buffer does nothing.
                if (input == DELETE) {
                    if (password.isNotEmpty()) password.deleteCharAt(password.length - 1)
                } else if (password.length < LENGTH) {
                    password.append(input)
                    if (password.length == LENGTH) {
                        callBack?.onInputFinish(password.toString(), this@PayPwdView)
                    }
                }
                // Redraws after every input, even one that changed nothing.
                invalidate()
            }
        })
    }

    /** The digits entered so far. */
    fun getPassword(): String = password.toString()

    fun clear() {
        password.setLength(0)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Example: a view 600 px wide gives cells of 100 px, with dots of radius 12.5 centred at x
        // = 50, 150 and so on.
        val cell = width / LENGTH.toFloat()
        for (i in 0 until LENGTH) {
            canvas.drawRect(i * cell, 0f, (i + 1) * cell, height.toFloat(), borderPaint)
            if (i < password.length) {
                canvas.drawCircle(i * cell + cell / 2, height / 2f, cell / 8, dotPaint)
            }
        }
    }

    private companion object {
        const val LENGTH = 6
        const val DELETE = "-1"
    }
}

/*
 * A numeric keypad view that inflates its key layout into itself and sends clicks from ten digit
 * keys and a delete key to one handler. That handler passes each key's String tag to the single
 * registered listener. setInputReceiver must be called before any key is tapped, because onClick
 * dereferences the listener with !!.
 */
package com.teldatro.inspection.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.teldatro.inspection.R

class PwdInputMethodView : LinearLayout, View.OnClickListener {
    interface InputListener {
        fun onInput(input: String)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        // The inflate has to happen before initButtons, because findViewById only finds the keys
        // once this layout is attached to the view.
        LayoutInflater.from(context).inflate(R.layout.view_password_input, this)


        initButtons()
    }

    private var listener: InputListener? = null
    private fun initButtons() {

        this.findViewById<View>(R.id.btn_1).setOnClickListener(this)
        this.findViewById<View>(R.id.btn_2).setOnClickListener(this)
        this.findViewById<View>(R.id.btn_3).setOnClickListener(this)
        this.findViewById<View>(R.id.btn_4).setOnClickListener(this)
        this.findViewById<View>(R.id.btn_5).setOnClickListener(this)
        this.findViewById<View>(R.id.btn_6).setOnClickListener(this)
        this.findViewById<View>(R.id.btn_7).setOnClickListener(this)
        this.findViewById<View>(R.id.btn_8).setOnClickListener(this)
        this.findViewById<View>(R.id.btn_9).setOnClickListener(this)
        this.findViewById<View>(R.id.btn_0).setOnClickListener(this)
        this.findViewById<View>(R.id.btn_del).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Each key carries its input value as a String tag
        val s = v.tag as String
        // The delete key goes through this same call, so the listener can tell deletion from
        // digits only by the tag string.
        listener!!.onInput(s)

    }

    /**
     * This replaces any earlier receiver, since only one listener is held at a time.
     */
    fun setInputReceiver(receiver: InputListener) {
        listener = receiver
    }
}

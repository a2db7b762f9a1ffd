package com.teldatro.inspection.wxapi

/**
 * Result of a payment made in the WeChat mini program: [code] ("1" paid, "999" failed ...),
 * [msg] and [extra] (an order number) as the mini program hands them back.
 */
fun interface OnWxPayResultListener {
    fun onResult(code: String?, msg: String?, extra: String?)
}

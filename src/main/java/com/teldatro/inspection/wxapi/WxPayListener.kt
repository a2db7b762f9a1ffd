package com.teldatro.inspection.wxapi

/**
 * Result of a WeChat app payment: the errCode WeChat returns (0 paid, -1 failed, -2 cancelled).
 */
fun interface WxPayListener {
    fun onResult(result: Int)
}

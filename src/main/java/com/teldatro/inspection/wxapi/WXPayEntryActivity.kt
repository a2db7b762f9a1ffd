/*
 * Receives WeChat's return from an app payment: each intent, the first or a later one, is handed
 * to the IWXAPI, which reports a pay response to onResp, and the screen closes right after. Only a
 * pay-type response reaches the listener that the paying screen stored in the companion.
 */
package com.teldatro.inspection.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The screen WeChat returns to after an app payment (PayReq); the listener set by the paying
 * screen gets WeChat's errCode.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID, false)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent() in step with the intent that is about to be handled.
        setIntent(intent)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            listener?.onResult(resp.errCode)
        }
    }

    companion object {
        /**
         * Held statically so it outlives this short-lived screen; it stays set after a result
         * until setWxPay replaces or clears it.
         */
        private var listener: WxPayListener? = null

        /** The paying screen's listener. */
        @JvmStatic
        fun setWxPay(pay: WxPayListener?) {
            listener = pay
        }
    }
}

package com.teldatro.inspection.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

/**
 * The screen WeChat returns to after the app opened its mini program (payments). WeChat hands
 * back the mini program's extMsg, a JSON object with "code", "msg" and "order_no"; the listener
 * set by the paying screen gets those three values.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, APP_ID, false)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        if (resp is WXLaunchMiniProgram.Resp) {
            deliver(resp.extMsg)
        }
    }

    companion object {
        const val APP_ID = "YOUR_WECHAT_APP_ID"

        private var listener: OnWxPayResultListener? = null

        /** The paying screen's listener; null clears the one a previous screen left. */
        @JvmStatic
        fun setCallback(callback: OnWxPayResultListener?) {
            listener = callback
        }

        /**
         * Hands the mini program's extMsg to the listener. Text that is not a JSON object is
         * passed on as the message with no code.
         */
        @JvmStatic
        fun deliver(extMsg: String?) {
            val target = listener ?: return
            val json = try {
                JSONObject(extMsg ?: "")
            } catch (e: Exception) {
                null
            }
            if (json == null) {
                target.onResult(null, extMsg, null)
            } else {
                target.onResult(json.optString("code", null), json.optString("msg", null), json.optString("order_no", null))
            }
        }
    }
}

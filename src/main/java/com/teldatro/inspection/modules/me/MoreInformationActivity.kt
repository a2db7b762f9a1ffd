/*
 * Shows the WeChat and Alipay accounts kept in stored preferences. onResume reads both again, so a
 * value the editor saved appears when the user comes back.
 */
package com.teldatro.inspection.modules.me

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.WeixinCodePref
import com.teldatro.inspection.entity.ZhifubCodePref

/**
 * 更多信息: the WeChat and Alipay accounts linked to the user. Each row edits its account in
 * ChangeNameActivity (types "wechat" and "alipay"), which stores the new value on success.
 */
@ContentLayout(R.layout.activity_more_information)
class MoreInformationActivity : BaseActivity() {

    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tv_wechat_account).text = WeixinCodePref.getValue()
        findViewById<TextView>(R.id.tv_alipay_account).text = ZhifubCodePref.getValue()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Each row passes the stored value as "name" so the editor opens filled in. It also sends
        // a title and the type naming which account is being edited.
        findViewById<LinearLayout>(R.id.btn_wechat_account).setOnClickListener {
            startActivity(Intent(this, ChangeNameActivity::class.java)
                .putExtra("name", WeixinCodePref.getValue())
                .putExtra("title", "绑定微信号")
                .putExtra("type", "wechat"))
        }
        findViewById<LinearLayout>(R.id.btn_alipay_account).setOnClickListener {
            startActivity(Intent(this, ChangeNameActivity::class.java)
                .putExtra("name", ZhifubCodePref.getValue())
                .putExtra("title", "绑定支付宝")
                .putExtra("type", "alipay"))
        }
    }
}

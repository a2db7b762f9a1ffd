/*
 * Lets the user edit one profile text value, chosen by the "type" extra ("name", "nickname",
 * "wechat" or "alipay"), with the screen title taken from the "title" extra and the current value
 * from the "name" extra. The title bar's menu action passes the typed text to commit. commit stops
 * on empty or unchanged input; otherwise it sends a one-entry map through
 * MainApi.instance.appendUser. On success it stores the value in the Pref object that matches the
 * type and closes the screen.
 */
package com.teldatro.inspection.modules.me

import android.os.Bundle
import android.widget.EditText
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.widget.TitleBar
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.NickNamePref
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.teldatro.inspection.entity.UserNamePref
import com.teldatro.inspection.entity.WeixinCodePref
import com.teldatro.inspection.entity.ZhifubCodePref

@ContentLayout(R.layout.activity_change_name)
class ChangeNameActivity : BaseActivity() {
    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply {
            // The text is read when the menu item is tapped, so commit gets what the user typed
            // rather than the starting "name" extra.
            setMenuTextRes(R.string.ok) {
                commit(this@ChangeNameActivity.findViewById<EditText>(R.id.edit_text).text.toString())
            }
            setTitle(intent.getStringExtra("title"))
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // With no current value, only a hint is set, chosen by type, and a type outside the four
        // listed gets no hint; otherwise the field is filled with the existing value.
        if (intent.getStringExtra("name").isNullOrEmpty()) {
            if (intent.getStringExtra("type")=="name") {
                findViewById<EditText>(R.id.edit_text).hint = "请填写真实姓名"
            } else if (intent.getStringExtra("type")=="nickname"){
                findViewById<EditText>(R.id.edit_text).hint = "请填写您喜欢的昵称"
            } else if (intent.getStringExtra("type")=="wechat"){
                findViewById<EditText>(R.id.edit_text).hint = "请填写您的微信账号"
            } else if (intent.getStringExtra("type")=="alipay"){
                findViewById<EditText>(R.id.edit_text).hint = "请填写您的支付宝账号"
            }
        } else {
            findViewById<EditText>(R.id.edit_text).setText(intent.getStringExtra("name"))
        }
    }

    /**
     * Takes one of three paths: empty input, input equal to the "name" extra (nothing changed), or
     * a submit.
     */
    private fun commit(name: String) {
        if (name.isEmpty()) {
            if (intent.getStringExtra("type")=="name") {
                showToast("请填写您的真实姓名")
            } else if (intent.getStringExtra("type")=="nickname") {
                showToast("请填写您的昵称")
            } else if (intent.getStringExtra("type")=="wechat") {
                findViewById<EditText>(R.id.edit_text).hint = "请填写您的微信账号"
            } else if (intent.getStringExtra("type")=="alipay") {
                findViewById<EditText>(R.id.edit_text).hint = "请填写您的支付宝账号"
            }
        } else if (name == intent.getStringExtra("name")) {
            if (intent.getStringExtra("type")=="name") {
                showToast("您的真实姓名未做修改")
            } else if (intent.getStringExtra("type")=="nickname") {
                showToast("您的昵称未做修改")
            } else if (intent.getStringExtra("type")=="wechat") {
                showToast("您的微信账号未做修改")
            } else if (intent.getStringExtra("type")=="alipay") {
                showToast("您的支付宝账号未做修改")
            }
        } else {
            // The map key depends on the type, for example "nickname" maps to "nick_name", so only
            // the field being edited is sent.
            var map = HashMap<String,Any>()
            if (intent.getStringExtra("type")=="name") {
                map.put("user_name",name)
            } else if (intent.getStringExtra("type")=="nickname"){
                map.put("nick_name",name)
            } else if (intent.getStringExtra("type")=="wechat"){
                map.put("weixin_code",name)
            } else if (intent.getStringExtra("type")=="alipay"){
                map.put("zhifub_code",name)
            }
            // This loading tip is hidden by the third callback passed to request below.
            showTipLoading("提交中")
            launchWithLifecycle {
                MainApi.instance.appendUser(map).request( { _, _ ->
                    withContext(Dispatchers.Main){
                        if (intent.getStringExtra("type")=="name") {
                            UserNamePref.setValue(name)
                        } else if (intent.getStringExtra("type")=="nickname"){
                            NickNamePref.setValue(name)
                        } else if (intent.getStringExtra("type")=="wechat"){
                            WeixinCodePref.setValue(name)
                        } else if (intent.getStringExtra("type")=="alipay"){
                            ZhifubCodePref.setValue(name)
                        }
                        finish()
                        showInfoToast("修改成功")
                    }
                }, { e -> showErrorToast(e.message) }, { hideTipLoading() })

            }

        }
    }
}

/*
 * Collects a feedback opinion and an optional phone number, keeps a live character counter beside
 * the opinion box, and submits both through the feedback endpoint. The submit button reads both
 * fields and passes them to commit, which checks the opinion before it starts a lifecycle-bound
 * request behind a loading tip. Success closes the screen.
 */
package com.teldatro.inspection.modules.account

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.widget.TitleBar
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 意见反馈
 */
@ContentLayout(R.layout.activity_feedback)
class FeedbackActivity : BaseActivity() {
    /**
     * Keeps the base title bar but hides its divider, and returns null if the base creates none.
     */
    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply { setDividerVisible(false) }
    }

    override fun initData(savedInstanceState: Bundle?) {
        //反馈意见监听
        findViewById<EditText>(R.id.edit_opinion).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter reads the field itself rather than the callback text, so typing
                // twelve characters shows 12/500.
                findViewById<TextView>(R.id.tv_words_num).text =
                    "${findViewById<EditText>(R.id.edit_opinion).text?.length ?: 0}/500"
            }

            override fun afterTextChanged(editable: Editable?) = Unit
        })
        //提交
        findViewById<Button>(R.id.btn_commit).setOnClickListener {
            val opinion = findViewById<EditText>(R.id.edit_opinion).text.toString()
            val phone = findViewById<EditText>(R.id.edit_phone).text.toString()
            FeedbackActivity@ commit(opinion, phone)
        }
    }

    //提交
    private fun commit(opinion: String?, phone: String?) {
        // Only the opinion is required: an empty one refocuses that field with the keyboard
        // instead of sending, while a blank phone is sent as is.
        if (opinion.isNullOrEmpty()) {
            KeyboardUtils.showKeyboard(findViewById<EditText>(R.id.edit_opinion))
            showErrorToast("请告诉我们您对安途宝的建议和意见")
        } else {
            launchWithLifecycle {
                showTipLoading("提交中")
                // The third callback hides the loading tip, and a null phone is sent as an empty
                // string.
                MainApi.instance.feedBack(opinion, phone.orEmpty()).request(
                    { _, _ ->
                        showInfoToast("感谢您反馈宝贵的意见")
                        withContext(Dispatchers.Main) { finish() }
                    },
                    { abstractMessage ->
                        showErrorToast(abstractMessage.message)
                    },
                    { hideTipLoading() }
                )
            }
        }
    }
}

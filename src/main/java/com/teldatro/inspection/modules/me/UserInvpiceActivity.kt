/*
 * Loads the user's saved invoice details, lets the user edit them, and submits them back through
 * OilApi. When the screen opens, getData fetches the saved record and fills the title, tax number,
 * type checkboxes and four extra fields. The two SmoothCheckBoxes act as a radio pair, and their
 * listeners set invoiceType. The four extra fields live in activity properties. They are passed to
 * WriteInvoiceRemarksActivity and read back under request code 10, then sent with the form on
 * commit.
 */
package com.teldatro.inspection.modules.me

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.startActivityForResult
import zenmerix.integrate.widget.SmoothCheckBox
import com.teldatro.inspection.R
import com.teldatro.inspection.api.OilApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.common.InputFilters
import com.teldatro.inspection.modules.pay.WriteInvoiceRemarksActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import zenmerix.integrate.utils.AllCapsTransformationMethod

@ContentLayout(R.layout.activity_user_invoice)
class UserInvpiceActivity : BaseActivity() {
    /**
     * Stays 0 until a checkbox listener sees a check. It is 1 for personal and 2 for firm, and is
     * sent as the invoice type on commit.
     */
    var invoiceType = 0
    /**
     * These four hold the extra fields shown joined in tv_more. They are filled from the fetched
     * record or from the remarks screen result.
     */
    var bankName = ""
    var account = ""
    var phone = ""
    var address = ""

    override fun initConfig(bundle: Bundle?) {
        getData()
        // Tapping the whole row checks its box. That box's listener then unchecks the other one.
        findViewById<LinearLayout>(R.id.ll_personal).setOnClickListener {
            findViewById<SmoothCheckBox>(R.id.radio_personal).setChecked(true, true)
        }

        findViewById<LinearLayout>(R.id.ll_firm).setOnClickListener {
            findViewById<SmoothCheckBox>(R.id.radio_firm).setChecked(true, true)
        }
        // Both fields reject input that does not match InputFilters.allowedRegex and show a toast.
        // Length is capped at 39 characters for the title and 20 for the tax number.
        findViewById<EditText>(R.id.edit_title).filters = arrayOf(InputFilters.createCompanyInputFilter(this, "不支持输入表情或者特殊符号", InputFilters.allowedRegex), InputFilter.LengthFilter(39))
        findViewById<EditText>(R.id.edit_num).filters = arrayOf(InputFilters.createCompanyInputFilter(this, "不支持输入表情或者特殊符号", InputFilters.allowedRegex), InputFilter.LengthFilter(20))
        // This only changes how the tax number is displayed. text.toString() at commit still
        // returns the characters as typed.
        findViewById<EditText>(R.id.edit_num).transformationMethod = AllCapsTransformationMethod()
        // Both boxes start unchecked, before their listeners are attached.
        findViewById<SmoothCheckBox>(R.id.radio_personal).setChecked(false, true)
        findViewById<SmoothCheckBox>(R.id.radio_firm).setChecked(false, true)
        findViewById<SmoothCheckBox>(R.id.radio_personal).setOnCheckedChangeListener(object : SmoothCheckBox.OnCheckedChangeListener {
            override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
                // Only a check acts here. Unchecking the other box makes its listener run with
                // isChecked false, which does nothing, so the pair does not keep toggling each
                // other.
                if (isChecked) {
                    findViewById<SmoothCheckBox>(R.id.radio_firm).setChecked(false, true)
                    invoiceType = 1
                }
            }
        })

        findViewById<SmoothCheckBox>(R.id.radio_firm).setOnCheckedChangeListener(object : SmoothCheckBox.OnCheckedChangeListener {
            override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<SmoothCheckBox>(R.id.radio_personal).setChecked(false, true)
                    invoiceType = 2
                }
            }
        })
        findViewById<LinearLayout>(R.id.btn_more).setOnClickListener {
            // Passes the current values so the remarks screen opens prefilled. Its result returns
            // to onActivityResult under the same request code 10.
            startActivityForResult(WriteInvoiceRemarksActivity::class.java, 10) {
                it.putExtra("kai", bankName)
                it.putExtra("acct", account)
                it.putExtra("phone", phone)
                it.putExtra("address", address)
            }
        }
        findViewById<Button>(R.id.btn_commit).setOnClickListener {
            if (findViewById<EditText>(R.id.edit_title).text.isNullOrEmpty()) {
                showToastAt("请填写公司名称")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.edit_num).text.isNullOrEmpty()) {
                showToastAt("请填写纳税人识别号")
                return@setOnClickListener
            }
            if (!findViewById<SmoothCheckBox>(R.id.radio_personal).isChecked && !findViewById<SmoothCheckBox>(R.id.radio_firm).isChecked) {
                showToastAt("请选择发票类型")
                return@setOnClickListener
            }
            // The third callback passed to request hides this loading tip.
            showTipLoading("提交中")
            launchWithLifecycle {
                OilApi.instance.invoice(invoiceType, findViewById<EditText>(R.id.edit_title).text.toString(), findViewById<EditText>(R.id.edit_num).text.toString(), bankName, account, phone, address).request({ _, _ ->
                    withContext(Dispatchers.Main) {
                        showInfoToast("保存成功")
                        finish()
                    }
                }, {
                    showErrorToast(it.message)
                }, { hideTipLoading() })
            }
        }

    }

    private fun getData() {
        // Called first in initConfig, so the saved record starts loading while the views are being
        // set up.
        showTipLoading("正在获取您的发票信息")
        launchWithLifecycle {
            OilApi.instance.getInvoice().request({ t, _ ->
                withContext(Dispatchers.Main) {
                    // Any type other than "2", including a null record, selects personal.
                    if (t?.type == "2") {
                        findViewById<SmoothCheckBox>(R.id.radio_firm).setChecked(true, true)
                    } else {
                        findViewById<SmoothCheckBox>(R.id.radio_personal).setChecked(true, true)
                    }
                    findViewById<EditText>(R.id.edit_title).setText(t?.tai)
                    findViewById<EditText>(R.id.edit_num).setText(t?.shui)
                    bankName = t?.kai ?: ""
                    account = t?.acct ?: ""
                    phone = t?.phone ?: ""
                    address = t?.address ?: ""
                    // For example, if every field is empty the text shown is ",,,".
                    findViewById<TextView>(R.id.tv_more).text = bankName + "," + account + "," + phone + "," + address
                }

            }, {
                // errors with code -2 are not shown to the user
                if (it.code != -2) {
                    showErrorToast(it.message)
                }
            }, { hideTipLoading() })

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must be 10; any other result leaves the fields
        // unchanged. Missing extras become empty strings, and tv_more is rebuilt the same way as
        // in getData.
        if (requestCode == 10 && resultCode == 10) {
            data?.let {
                bankName = it.getStringExtra("kai") ?: ""
                account = it.getStringExtra("acct") ?: ""
                phone = it.getStringExtra("phone") ?: ""
                address = it.getStringExtra("address") ?: ""
                findViewById<TextView>(R.id.tv_more).text = bankName + "," + account + "," + phone + "," + address
            }

        }
    }

}

/*
 * Lets the user pick a personal, firm or no-invoice option, fills the title and number from a
 * server fetch, and reports the choice to the caller with result code 100. Four extra fields are
 * edited in WriteInvoiceRemarksActivity under request code 10, and tv_more shows them joined by
 * commas. The three radio buttons behave as one exclusive group only through the listeners set in
 * initConfig. The fetch starts before those listeners exist, but its result is applied later on
 * the main thread, so they fire when it sets a button.
 */
package com.teldatro.inspection.modules.pay

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.AllCapsTransformationMethod
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.startActivityForResult
import com.teldatro.inspection.R
import com.teldatro.inspection.api.OilApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.common.InputFilters
import kotlinx.android.synthetic.main.activity_write_invoice.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_write_invoice)
class WriteInvoiceActivity : BaseActivity() {
    /**
     * Stays 0 until the personal listener sets 1 or the firm listener sets 2, and it is sent as-is
     * when the invoice is submitted.
     */
    var invoiceType = 0
    var invoiceHeader = ""
    var bankAccount = ""
    var phone = ""
    var address = ""
    private fun getData() {
        showTipLoading("正在获取您的发票信息")
        launchWithLifecycle {
            OilApi.instance.getInvoice().request({ entity, _ ->
                withContext(Dispatchers.Main) {
                    // Only the type "2" selects the firm option; any other value, including a null
                    // entity, selects personal.
                    if (entity?.type == "2") {
                        radio_firm.setChecked(true, true)
                    } else {
                        radio_personal.setChecked(true, true)
                    }
                    edit_title.setText(entity?.tai)
                    edit_num.setText(entity?.shui)
                    invoiceHeader = entity?.kai ?: ""
                    bankAccount = entity?.acct ?: ""
                    phone = entity?.phone ?: ""
                    address = entity?.address ?: ""
                    // All four values are joined with commas, so four empty values display as
                    // ",,,".
                    tv_more.text = "$invoiceHeader,$bankAccount,$phone,$address"
                }
            }, { e ->
                // errors with code "-2" are not shown
                if (e.code != -2) {
                    showErrorToast(e.message)
                }
            }, {
                // Runs after the success or error branch and dismisses the loading tip shown at
                // the start.
                hideTipLoading()
            })
        }
    }

    override fun initConfig(bundle: Bundle?) {
        getData()
        ll_personal.setOnClickListener {
            radio_personal.setChecked(true, true)
        }
        ll_firm.setOnClickListener {
            radio_firm.setChecked(true, true)
        }
        ll_invoice.setOnClickListener {
            radio_invoice.setChecked(true, true)
        }
        // The title is capped at 39 characters and the number at 20, each combined with the same
        // InputFilters filter and message.
        edit_title.filters = arrayOf(InputFilters.createInputFilter(this, "不支持输入表情或者特殊符号", InputFilters.allowedRegex), InputFilter.LengthFilter(39))
        edit_num.filters = arrayOf(InputFilters.createInputFilter(this, "不支持输入表情或者特殊符号", InputFilters.allowedRegex), InputFilter.LengthFilter(20))
        edit_num.transformationMethod = AllCapsTransformationMethod()
        radio_personal.setChecked(false, true)
        radio_firm.setChecked(false, true)
        // These calls run before any listener is attached, so starting on the no-invoice option
        // clears nothing.
        radio_invoice.setChecked(true, true)
        radio_personal.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                radio_invoice.setChecked(false, true)
                radio_firm.setChecked(false, true)
                invoiceType = 1
            }
        }
        radio_firm.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                radio_invoice.setChecked(false, true)
                radio_personal.setChecked(false, true)
                invoiceType = 2
            }
        }
        // Choosing no invoice clears the title, number and the four extra fields, so switching
        // back to personal or firm starts blank.
        radio_invoice.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                radio_personal.setChecked(false, true)
                radio_firm.setChecked(false, true)
                edit_title.setText("")
                edit_num.setText("")
                invoiceHeader = ""
                bankAccount = ""
                phone = ""
                address = ""
            }
        }
        btn_more.setOnClickListener {
            // Sends the current extra values so the remarks screen opens prefilled; its reply
            // arrives in onActivityResult under request code 10.
            startActivityForResult(WriteInvoiceRemarksActivity::class.java, 10) {
                it.putExtra("kai", invoiceHeader)
                it.putExtra("acct", bankAccount)
                it.putExtra("phone", phone)
                it.putExtra("address", address)
            }
        }
        btn_commit.setOnClickListener {
            // The no-invoice path returns iskai "0" at once with no network call. Otherwise the
            // title is checked before the number, and only one toast shows per tap.
            if (radio_invoice.isChecked) {
                val intent = Intent()
                intent.putExtra("iskai", "0")
                setResult(100, intent)
                finish()
            } else {
                if (edit_title.text.isNullOrEmpty()) {
                    showToast("请填写公司名称")
                } else if (edit_num.text.isNullOrEmpty()) {
                    showToast("请填写纳税人识别号")
                } else {
                    showTipLoading("提交中")
                    launchWithLifecycle {
                        OilApi.instance.invoice(
                            invoiceType,
                            edit_title.text.toString(),
                            edit_num.text.toString(),
                            invoiceHeader,
                            bankAccount,
                            phone,
                            address
                        ).request({ _, _ ->
                            withContext(Dispatchers.Main) {
                                // On success the caller gets iskai "1" plus the title as "name",
                                // always under result code 100.
                                val intent = Intent()
                                intent.putExtra("iskai", "1")
                                intent.putExtra("name", edit_title.text.toString())
                                setResult(100, intent)
                                finish()
                            }
                        }, { e ->
                            showErrorToast(e.message)
                        }, {
                            hideTipLoading()
                        })
                    }
                }
            }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The reply counts only when both request and result codes are 10. It then replaces all
        // four extra fields and refreshes the tv_more summary in the same comma format.
        super.onActivityResult(requestCode, resultCode, data)
        // extras returned by WriteInvoiceRemarksActivity
        if (requestCode == 10 && resultCode == 10 && data != null) {
            invoiceHeader = data.getStringExtra("kai")
            bankAccount = data.getStringExtra("acct")
            phone = data.getStringExtra("phone")
            address = data.getStringExtra("address")
            tv_more.text = "$invoiceHeader,$bankAccount,$phone,$address"
        }
    }
}

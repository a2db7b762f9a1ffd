/*
 * Loads the contract picture into the one image view. The picture's url comes from
 * AgentApi.showContractPic, asked with the contract extra and the stored phone; a missing extra or
 * phone is sent as an empty string.
 */
package com.teldatro.inspection.modules.me.agent

import android.os.Bundle
import android.widget.ImageView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.R
import com.teldatro.inspection.api.AgentApi
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.loadImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 推广合同: the signed agent contract. AgentActivity passes the contract number as "contract"; the
 * server answers the picture of that contract for the logged-in phone.
 */
@ContentLayout(R.layout.activity_agent_img)
class AgentImgActivity : BaseActivity() {

    override fun initData(savedInstanceState: Bundle?) {
        showTipLoading()
        // The tip is shown before the request, and the third callback hides it after success or
        // failure. A null url loads an empty address.
        launchWithLifecycle {
            AgentApi.instance.showContractPic(intent.getStringExtra("contract") ?: "", PhonePref.getValue() ?: "")
                .request({ url, _ ->
                    withContext(Dispatchers.Main) {
                        findViewById<ImageView>(R.id.iv_contract).loadImage(url ?: "")
                    }
                }, {
                    showErrorToast(it.message)
                }, {
                    hideTipLoading()
                })
        }
    }
}

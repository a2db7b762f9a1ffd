/*
 * Shows one text view that opens the CCB main screen on click and also displays a value fetched
 * from a servlet call. Setup registers the click handler first, then starts the request in
 * launchWithLifecycle, so the text sent on click depends on whether the response has arrived yet.
 */
package com.teldatro.inspection.modules.main

import android.os.Bundle
import android.widget.TextView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.R
import com.teldatro.inspection.api.CcbServletApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.ccb.CCBMainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_ccb_ceshi)
class CCBCESHIActivity : BaseActivity() {
    override fun initConfig(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_ccb_ceshi).setOnClickListener {
            this.startActivity(CCBMainActivity::class.java){
                // The text is read when the click happens, so it carries the servlet result once
                // that has loaded.
                it.putExtra("url", findViewById<TextView>(R.id.tv_ccb_ceshi).text)
            }
        }

        // Load the value from the server and show it in the text view on the main thread
        launchWithLifecycle {
            CcbServletApi.instance.callServlet().request({data, _ ->
                withContext(Dispatchers.Main){
                    findViewById<TextView>(R.id.tv_ccb_ceshi).text = data.toString()
                }
            },{
                // On failure only a toast appears, and the view keeps its earlier text.
                showErrorToast(it.message)
            })
        }
    }

}

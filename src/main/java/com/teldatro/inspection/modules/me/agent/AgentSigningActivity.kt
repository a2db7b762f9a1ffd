/*
 * Hosts a web fragment for agent signing and shows a dialog first. When the dialog's listener
 * fires, getData requests the signing data through AgentApi and loads the returned URL into the
 * fragment's WebView on the UI thread. Cancelling the dialog closes the activity, and a failed
 * request shows a toast and is logged.
 */
package com.teldatro.inspection.modules.me.agent

import android.os.Bundle
import android.util.Log

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.widget.TitleBar

import com.teldatro.inspection.R
import com.teldatro.inspection.api.AgentApi
import com.teldatro.inspection.entity.request

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import zenmerix.integrate.utils.FragmentUtils

@ContentLayout(R.layout.activity_agent_signing)
class AgentSigningActivity : BaseActivity() {
    /**
     * Assigned in initData before the dialog is shown, so getData, which is reached only through
     * the dialog listener, finds it initialised.
     */
    private lateinit var webFragment: AgentWebFragment
    private var realNameDialog: RealNameDialog? = null

    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply {
            setDividerVisible(false)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        webFragment = AgentWebFragment(null, true, false)
        FragmentUtils.addFragments(supportFragmentManager, listOf(webFragment), R.id.container1, 0)

        realNameDialog = RealNameDialog().apply {
            arguments = Bundle().apply {
                putString("url", "https://api.inspection-app.example/h5/ssqian.html")
            }
            setListener {
                getData()
            }
            setCancelListener {
                finish()
            }
        }
        // The non-null assertion holds because the field was assigned just above.
        realNameDialog!!.show(supportFragmentManager, "show")
    }

    private fun getData() {
        launchWithLifecycle {
            AgentApi.instance.agentSign()
                .request({ sign, _ ->
                    runOnUiThread {
                        // WebView calls belong on the main thread; a null sign or url falls back
                        // to an empty string.
                        webFragment.webView.loadUrl(sign?.url.orEmpty())
                    }
                }, { e ->
                    showToast(e.message)
                    withContext(Dispatchers.Main) {
                        Log.e("tag", "ppp", e)
                    }
                })
        }
    }
}

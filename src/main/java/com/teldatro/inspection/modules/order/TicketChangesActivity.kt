/*
 * Loads a seller's details and then has the booking view fill itself for that seller, so the user
 * can pick a new date and slot for an existing order. On submit, the picked date and slot are sent
 * as a change request for the order. Both calls read "seller_id" from the launching intent, and
 * the submit also reads "order_id". A missing extra falls back to -1.
 */
package com.teldatro.inspection.modules.order

import android.os.Bundle
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.DateUtils
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToast
import com.teldatro.inspection.R
import com.teldatro.inspection.api.CheckOrderApi
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.request
import kotlinx.android.synthetic.main.activity_ticket_changes.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Locale

@ContentLayout(R.layout.activity_ticket_changes)
class TicketChangesActivity : BaseActivity() {

    /**
     * The response body is only checked for null, which ends the load as EMPTY. Otherwise the view
     * binds itself from the seller id and the fixed arguments 15 and 1.
     */
    private fun getData() {
        launchWithLifecycle {
            SellerApi2.instance.sellerDetail(intent.getIntExtra("seller_id", -1),
                1, LongitudePref.getValue(), LatitudePref.getValue(),
                // -1 means no logged-in member, sent as "".
                if (MemberIdPref.getValue() == -1) "" else MemberIdPref.getValue().toString())
                .request({ result, _ ->
                    result ?: throw LoadResult(LoadResult.LoadState.EMPTY)
                    // the header view has to be bound on the main thread
                    withContext(Dispatchers.Main) {
                        checkCarSubscribeView.bindDataWithPosition(this@TicketChangesActivity,
                            intent.getIntExtra("seller_id", -1), 15, 1)
                    }
                }, { it -> showErrorToast(it.message) })
        }
    }

  /**
   * The date is sent as a yyyy-MM-dd string in the default locale. The third callback hides the
   * loading tip shown before the request starts.
   */
  private fun checkChange() {
      showTipLoading("提交中")
      launchWithLifecycle {
          CheckOrderApi.instance.checkChange(
              intent.getIntExtra("order_id", -1), intent.getIntExtra("seller_id", -1),
              DateUtils.format(checkCarSubscribeView.getDataAdapterSelected(),
                  SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())),
              checkCarSubscribeView.getAdapterSelected())
              .request({ _, _ ->
                  showToast("改签成功")
                  // The screen closes only after a successful change.
                  finish()
              }, {
                  showErrorToast(it.message)
              }, {
                  hideTipLoading()
              })
      }
  }

  /**
   * The seller load starts before the submit button is wired.
   */
  override fun initData(savedInstanceState: Bundle?) {
      getData()
      btn_ticket_changes.setOnClickListener {
          checkChange()
      }
  }


}

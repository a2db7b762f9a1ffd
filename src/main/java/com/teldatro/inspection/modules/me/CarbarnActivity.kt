/*
 * Shows the user's vehicles in a list and lets them set one as default, edit it or delete it, with
 * full-screen load states wrapped around the list. initData attaches the adapter and builds
 * loadService. initParallaxBack sends row button clicks to setDefaultCar, delectCar or the edit
 * screen. getData fetches the list, saves the default vehicle's sn in VehicleSnPref and maps the
 * outcome to a load state. The add and edit screens both use request code 1, and they trigger a
 * refetch only by returning is_refresh=true. loadService is lateinit, so getData and delectCar
 * must not run before initData has assigned it.
 */
package com.teldatro.inspection.modules.me

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.startActivityForResult
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.widget.loadstate.EmptyWidgetLoadState
import kotlinx.android.synthetic.main.activity_carbarn.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.teldatro.inspection.entity.VehicleSnPref

@ContentLayout(R.layout.activity_carbarn)
class CarbarnActivity : BaseActivity() {
    companion object
    /**
     * Assigned once in initData. getData, delectCar and the reload listener all read it.
     */
    private lateinit var loadService: LoadService<*>
    /**
     * Its data list is shared by the click handlers and the network callbacks, and positions from
     * clicks index straight into it.
     */
    private val adapter = CarbarnAdapter(R.layout.item_carbarn)

    private fun setDefaultCar(position: Int) {
        // A flag of 0 sends the request and 1 only shows a notice. Null or any other value shows
        // an error toast, and that is where a null flag passed in from the radio click ends up.
        when (adapter.data[position]?.is_default) {
            0 -> {
                showTipLoading("更改中")
                launchWithLifecycle {
                    // This branch is reached only when is_default was 0, so the row itself is
                    // non-null, but vehicle_id is still asserted.
                    val sn = adapter.data[position]!!.vehicle_id!!
                    MainApi.instance.vehicleDefault(sn).request({ _, _ ->
                        showInfoToast("更改成功")
                        // The list is changed and the adapter is notified on the main thread.
                        withContext(Dispatchers.Main) {
                            adapter.data.forEach {
                                // The flags are updated locally instead of refetching. For
                                // example, ids [5, 8] with sn 8 give flags [0, 1].
                                it?.is_default = (if (it?.vehicle_id == sn) 1 else 0)
                            }
                            adapter.notifyDataSetChanged()
                        }
                    }, {
                        showErrorToast(it.message)
                    }, {
                        // Hides the spinner shown before the request.
                        hideTipLoading()
                    })
                }
            }
            1 -> {
                showInfoToast("已设为默认")
            }
            else -> {
                showErrorToast("车辆信息异常")
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter

        // An EmptyWidgetLoadState reload opens the add screen, and every other state's reload
        // retries getData.
        loadService = LoadUtils.Builder()
            .register(EmptyLoadState())
            .register(EmptyWidgetLoadState())
            .register(ErrorLoadState())
            .register(NetworkErrorLoadState())
            .build()
            .register(recycler_view, object : BaseLoadState.OnReloadListener {
                override fun onReload(stateClass: Class<out BaseLoadState>) {
                    if (stateClass == EmptyWidgetLoadState::class.java) {
                        // Shares request code 1 with the edit screen, so onActivityResult handles
                        // both screens the same way.
                        this@CarbarnActivity.startActivityForResult(
                            AddCarActivity627::class.java,
                            1
                        ) {
                            it.putExtra("seller_type", -1)
                        }
                    }else{
                        getData()
                    }
                }
            })
        initParallaxBack()
    }

    private fun initParallaxBack() {
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.btn_update -> {
                    this@CarbarnActivity.startActivityForResult(
                        ChangeCarActivity627::class.java, 1
                    ) {
                        // Falls back to -1 when the row has no vehicle_id.
                        it.putExtra("vehicel_id", adapter.data[position]?.vehicle_id ?: -1)
                        it.putExtra("seller_type", -1)
                    }
                }
                R.id.radio_default -> {
                    // A null flag counts as 0, so setDefaultCar still runs for it.
                    if ((adapter.data[position]?.is_default ?: 0) == 0) {
                        setDefaultCar(position)
                    }
                }
                R.id.btn_delete -> {
                    delectCar(position)
                }
            }
        }
    }

    /**
     * Asks for confirmation first, and only the positive button sends the delete request.
     */
    private fun delectCar(position: Int) {
        val dialog = AlertDialog.Builder(this)
            .setMessage("你确定要删除这辆车吗？")
            .setNegativeButton("再想想") { d, _ ->
                d.dismiss()
            }
            .setPositiveButton("删除") { d, _ ->
                d.dismiss()
                showTipLoading("删除中")
                launchWithLifecycle {
                    // Reads the row when the coroutine runs, using the position captured at click
                    // time, with -1 if the id is missing.
                    val id = adapter.data[position]?.vehicle_id ?: -1
                    MainApi.instance.vehicleDel(id).request({ _, _ ->
                        showInfoToast("删除成功")
                        withContext(Dispatchers.Main) {
                            // When the last row is deleted, the list switches to the empty view,
                            // whose reload opens the add screen.
                            adapter.remove(position)
                            if (adapter.data.isEmpty()) {
                                loadService.showCallback(EmptyWidgetLoadState::class.java)
                            }
                        }
                    }, {
                        showErrorToast(it.message)
                    }, {
                        hideTipLoading()
                    })
                }
            }.create().apply { show() }
        // The buttons are looked up after show(), because the dialog's buttons are only built once
        // it is shown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(this.getResColor(R.color.textGray))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(this.getResColor(R.color.textAccent))
    }

    //<editor-fold desc="车辆列表">
    private fun getData() {
        // Only when there are no rows does the empty state cover the list during the fetch. On a
        // refresh, the existing rows stay visible.
        if (adapter.data.isEmpty()) {
            loadService.showCallback(EmptyLoadState::class.java)
        }
        launchWithLifecycle {
            MainApi.instance.getVehicleList().request({ data, _ ->
                if (data.isNullOrEmpty()) {
                    // An empty result clears the saved sn. Throwing skips setNewData, so the
                    // previous rows are kept, and the final callback maps an EMPTY state to the
                    // add-vehicle empty view.
                    VehicleSnPref.setValue(null)
                    throw LoadResult(LoadResult.LoadState.EMPTY)
                } else {
                    // Every default row with a non-empty sn writes the preference, so the last one
                    // wins. If there is no such row, the saved value stays unchanged.
                    data.forEach { item ->
                        if (item?.is_default == 1 && !item.vehicle_sn.isNullOrEmpty()) {
                            VehicleSnPref.setValue(item.vehicle_sn)
                        }
                    }
                }
                withContext(Dispatchers.Main) {
                    adapter.setNewData(data)
                }
            }, {
            }, {
                withContext(Dispatchers.Main) {
                    // A null result shows the list, EMPTY shows the add view and a network error
                    // shows its own view. Any other error shows ErrorLoadState with its message.
                    when (it?.state) {
                        null -> loadService.showSuccess()
                        LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyWidgetLoadState::class.java)
                        LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
                        else -> loadService.showCallback(ErrorLoadState::class.java, it.message)
                    }
                }
            })
        }
    }
    //</editor-fold>

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                // A missing result Intent or a false flag means no refetch.
                if (data?.getBooleanExtra("is_refresh", false) == true) getData()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetches only while the list is empty, so coming back to this screen does not reload rows
        // that are already shown.
        if (adapter.data.isEmpty()) getData()
    }
}

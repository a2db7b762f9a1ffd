/*
 * Shows an alert asking the user to add vehicle details before calling rescue; the positive button
 * opens the add-car screen and the negative one only dismisses. Any other result code produces
 * nothing.
 */
package com.teldatro.inspection.modules.rescue

import androidx.appcompat.app.AlertDialog
import zenmerix.integrate.net.LoadResult

internal class MissingCarDialogCoroutine(
    private val main: MainDispatchCoroutine,
    private val it: LoadResult,
) {
    fun showMissingCarDialog() {
        // Only code 20057 (no vehicle added) shows a dialog here.
        if (it.code == 20057) {
            main.task.activity.also { activity ->
                AlertDialog.Builder(activity)
                    .setMessage("未添加车辆信息，请添加车辆信息后呼叫救援")
                    .setPositiveButton("去添加", AddCarClickListener(activity))
                    .setNegativeButton("不去了", DismissClickListener)
                    .show()
            }
        }
    }
}

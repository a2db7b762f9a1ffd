/*
 * Turns a failed LoadResult into a load-state page on the activity, which it reaches through the
 * LoadResultCoroutine and then its GetDataCoroutine.
 */
package com.teldatro.inspection.modules.order

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState

class LoadStateCoroutine(private val resultCoroutine: LoadResultCoroutine,private val loadResult: LoadResult){
    fun invoke(){
        val activity = resultCoroutine.getData.activity
        // The state picks the page: EMPTY shows the empty page and ERROR_NETWORK the network-error
        // page, neither with a message.
        when (loadResult.state) {
            LoadResult.LoadState.EMPTY -> activity.loadService.showCallback(EmptyLoadState::class.java)
            LoadResult.LoadState.ERROR_NETWORK -> activity.loadService.showCallback(NetworkErrorLoadState::class.java)
            else -> activity.loadService.showCallback(ErrorLoadState::class.java, loadResult.message)
        }
    }
}

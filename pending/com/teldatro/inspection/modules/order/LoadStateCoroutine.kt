package com.teldatro.inspection.modules.order

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.g.EmptyLoadState
import zenmerix.integrate.loadUtil.g.ErrorLoadState
import zenmerix.integrate.loadUtil.g.NetworkErrorLoadState

class LoadStateCoroutine(private val resultCoroutine: LoadResultCoroutine,private val loadResult: LoadResult){
    fun invoke(){
        val activity = resultCoroutine.getData.activity
        // EMPTY and ERROR_NETWORK get their own state classes. Every other state falls to
        // ErrorLoadState, which is the only branch that passes loadResult.message.
        when (loadResult.state) {
            LoadResult.LoadState.EMPTY -> activity.loadService.a(EmptyLoadState::class.java)
            LoadResult.LoadState.ERROR_NETWORK -> activity.loadService.a(NetworkErrorLoadState::class.java)
            else -> activity.loadService.a(ErrorLoadState::class.java, loadResult.message)
        }
    }
}

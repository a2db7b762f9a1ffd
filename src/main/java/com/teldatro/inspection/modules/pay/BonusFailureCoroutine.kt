/*
 * Failure callback that reacts to a load result only when its code is -2; any other code does
 * nothing.
 */
package com.teldatro.inspection.modules.pay

import zenmerix.integrate.net.LoadResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// outer: BonusListCoroutine
internal class BonusFailureCoroutine(private val outer: BonusListCoroutine) : suspend (CoroutineScope, LoadResult) -> Unit {
    override suspend operator fun invoke(p1: CoroutineScope, p2: LoadResult) {
        if (p2.code == -2) {
            // outer.outer is the GetDataCoroutine that created the BonusListCoroutine; the UI call
            // must run on Main.
            withContext(Dispatchers.Main) { outer.outer.activity.noCouponUi() }
        }
    }
}

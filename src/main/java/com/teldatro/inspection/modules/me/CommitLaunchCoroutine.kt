/*
 * Switches to the main dispatcher, then runs the post-submit result handling there.
 */
package com.teldatro.inspection.modules.me

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun commitLaunch(submit: CommitCarSubmit) {
    withContext(Dispatchers.Main) {
        commitResult(submit)
    }
}

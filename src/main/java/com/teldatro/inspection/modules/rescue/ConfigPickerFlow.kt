package com.teldatro.inspection.modules.rescue

import zenmerix.integrate.net.LoadResult
import kotlinx.coroutines.CoroutineScope

// Receives the load result; nothing is done with it.
internal val configPickerFlow: suspend CoroutineScope.(LoadResult) -> Unit = { }

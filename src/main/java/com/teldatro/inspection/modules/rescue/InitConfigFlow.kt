package com.teldatro.inspection.modules.rescue

import kotlinx.coroutines.CoroutineScope

// Receives the picked text and its index; nothing is done with them.
internal val initConfigFlow: suspend CoroutineScope.(String, Int) -> Unit = { _, _ -> }

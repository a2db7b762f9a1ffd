package zenmerix.integrate.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * 实现一种可以根据当前组件生命周期执行，结束事件可以在组件生命周期中Destroy时也自动结束
 *
 * 可以使用会随着当前activity消失而消失的协程控制器
 */
/**
 * Mask bit 1 defaults the cancel event to ON_DESTROY, bit 2 the context to
 * EmptyCoroutineContext, and bit 4 the start to DEFAULT. The receiver and block have no
 * defaults.
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
@JvmOverloads
fun LifecycleOwner.launchWithLifecycle(
    cancelEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job {
    // Launched in GlobalScope, so the job has no parent. Only the observer below links it to
    // the lifecycle, and the returned job can still be cancelled earlier.
    val job = GlobalScope.launch(context, start, block)
    // The observer gets the job and cancelEvent after launch. With a DEFAULT start, the block
    // may already be running.
    // Lifecycle 2.3+ takes observers on the main thread only; callers may be on any thread.
    val observer = LifecycleCoroutineListener(job, cancelEvent)
    if (Looper.myLooper() == Looper.getMainLooper()) lifecycle.addObserver(observer)
    else Handler(Looper.getMainLooper()).post { lifecycle.addObserver(observer) }
    return job
}

package zenmerix.integrate.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;

/**
 * 实现一种可以根据当前组件生命周期执行，结束事件可以在组件生命周期中Destroy时也自动结束
 * <p>
 * 可以使用会随着当前activity消失而消失的协程控制器
 */
public final class LifecycleLaunchKt {
    /**
     * Mask bit 1 defaults the cancel event to ON_DESTROY, bit 2 the context to
     * EmptyCoroutineContext, and bit 4 the start to DEFAULT. The receiver and block have no
     * defaults.
     */
    public static Job launchWithLifecycle$default(LifecycleOwner lifecycleOwner, Lifecycle.Event event, CoroutineContext coroutineContext, CoroutineStart coroutineStart, Function2 block, int mask, Object handler) {
        if ((mask & 1) != 0) {
            event = Lifecycle.Event.ON_DESTROY;
        }
        if ((mask & 2) != 0) {
            coroutineContext = (CoroutineContext) EmptyCoroutineContext.INSTANCE;
        }
        if ((mask & 4) != 0) {
            coroutineStart = CoroutineStart.DEFAULT;
        }
        return launchWithLifecycle(lifecycleOwner, event, coroutineContext, coroutineStart, block);
    }

    @NotNull
    public static final Job launchWithLifecycle(@NotNull LifecycleOwner receiver, @NotNull Lifecycle.Event cancelEvent, @NotNull CoroutineContext context, @NotNull CoroutineStart start, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$launchWithLifecycle");
        Intrinsics.checkParameterIsNotNull(cancelEvent, "cancelEvent");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(start, "start");
        Intrinsics.checkParameterIsNotNull(block, "block");
        // Launched in GlobalScope, so the job has no parent. Only the observer below links it to
        // the lifecycle, and the returned job can still be cancelled earlier.
        Job job = BuildersKt.launch(GlobalScope.INSTANCE, context, start, block);
        // The observer gets the job and cancelEvent after launch. With a DEFAULT start, the block
        // may already be running.
        receiver.getLifecycle().addObserver(new LifecycleCoroutineListener(job, cancelEvent));
        return job;
    }
}

/*
 * Cancels a coroutine Job when a chosen lifecycle event reaches this observer. Each annotated
 * method forwards its own event to handleLifecycleEvent, which cancels the job only when the event
 * matches cancelEvent and the job is not already cancelled. Nothing runs until the observer is
 * added to a Lifecycle.
 */
package zenmerix.integrate.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Job;

public final class LifecycleCoroutineListener implements LifecycleObserver {

    private final Lifecycle.Event cancelEvent;
    private final Job job;

    public LifecycleCoroutineListener(Job job, Lifecycle.Event cancelEvent) {
        Intrinsics.checkParameterIsNotNull(job, "job");
        Intrinsics.checkParameterIsNotNull(cancelEvent, "cancelEvent");
        this.job = job;
        this.cancelEvent = cancelEvent;
    }

    // cancels the job when the configured lifecycle event arrives
    private final void handleLifecycleEvent(Lifecycle.Event event) {
        if (event == this.cancelEvent && !this.job.isCancelled()) {
            // A null cause makes the job use the default cancellation exception.
            this.job.cancel((java.util.concurrent.CancellationException) null);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public final void any() {
        handleLifecycleEvent(Lifecycle.Event.ON_ANY);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void create() {
        handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void destroy() {
        handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void pause() {
        handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void resume() {
        handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void start() {
        handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void stop() {
        handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }
}

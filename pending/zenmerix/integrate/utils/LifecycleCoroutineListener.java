package zenmerix.integrate.utils;

import kotlinx.coroutines.m1;

@d.j
public final class LifecycleCoroutineListener implements androidx.lifecycle.g_2 {

    private final androidx.lifecycle.e_2.a cancelEvent;
    private final m1 job;

    public LifecycleCoroutineListener(m1 job, androidx.lifecycle.e_2.a cancelEvent) {
        d.b0.d.j.b(job, "job");
        d.b0.d.j.b(cancelEvent, "cancelEvent");
        this.job = job;
        this.cancelEvent = cancelEvent;
    }

    // cancels the job when the configured lifecycle event arrives
    private final void handleLifecycleEvent(androidx.lifecycle.e_2.a event) {
        // Once the job is cancelled, further matching events do nothing.
        if (event == this.cancelEvent && !this.job.isCancelled()) {
            m1.a.a(this.job, null, 1, null);
        }
    }

    /**
     * The ON_ANY handler passes ON_ANY, so it cancels only when cancelEvent is ON_ANY; the other
     * handlers match only their own event.
     */
    @androidx.lifecycle.o(androidx.lifecycle.e_2.a.ON_ANY)
    public final void any() {
        handleLifecycleEvent(androidx.lifecycle.e_2.a.ON_ANY);
    }

    @androidx.lifecycle.o(androidx.lifecycle.e_2.a.ON_CREATE)
    public final void create() {
        handleLifecycleEvent(androidx.lifecycle.e_2.a.ON_CREATE);
    }

    @androidx.lifecycle.o(androidx.lifecycle.e_2.a.ON_DESTROY)
    public final void destroy() {
        handleLifecycleEvent(androidx.lifecycle.e_2.a.ON_DESTROY);
    }

    @androidx.lifecycle.o(androidx.lifecycle.e_2.a.ON_PAUSE)
    public final void pause() {
        handleLifecycleEvent(androidx.lifecycle.e_2.a.ON_PAUSE);
    }

    @androidx.lifecycle.o(androidx.lifecycle.e_2.a.ON_RESUME)
    public final void resume() {
        handleLifecycleEvent(androidx.lifecycle.e_2.a.ON_RESUME);
    }

    @androidx.lifecycle.o(androidx.lifecycle.e_2.a.ON_START)
    public final void start() {
        handleLifecycleEvent(androidx.lifecycle.e_2.a.ON_START);
    }

    @androidx.lifecycle.o(androidx.lifecycle.e_2.a.ON_STOP)
    public final void stop() {
        handleLifecycleEvent(androidx.lifecycle.e_2.a.ON_STOP);
    }
}

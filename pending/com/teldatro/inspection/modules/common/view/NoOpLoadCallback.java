package com.teldatro.inspection.modules.common.view;

import zenmerix.integrate.loadUtil.callback.LoadCallback;

/**
 * Ignores reload requests, so the wrapped list never reloads itself.
 */
final class NoOpLoadCallback implements LoadCallback.Listener {
    public static final NoOpLoadCallback INSTANCE = new NoOpLoadCallback();

    @Override
    public final void onReload(Class<? extends LoadCallback> cls) {
    }
}

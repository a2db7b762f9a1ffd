/*
 * Reload listener that ignores every reload request; WashServiceHeaderView registers its list with
 * it.
 */
package com.teldatro.inspection.modules.common.view;

import zenmerix.integrate.loadUtil.callback.BaseLoadState;

final class NoOpLoadCallback implements BaseLoadState.OnReloadListener {
    public static final NoOpLoadCallback INSTANCE = new NoOpLoadCallback();

    @Override
    public final void onReload(Class<? extends BaseLoadState> cls) {
    }
}

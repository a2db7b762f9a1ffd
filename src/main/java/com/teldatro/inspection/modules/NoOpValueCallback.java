/*
 * Supplies one shared ValueCallback that ignores every string result, for callers needing no
 * result.
 */
package com.teldatro.inspection.modules;

import android.webkit.ValueCallback;

final class NoOpValueCallback<T> implements ValueCallback<String> {
	public static final NoOpValueCallback INSTANCE = new NoOpValueCallback();

	@Override
	public final void onReceiveValue(String value) {
	}
}

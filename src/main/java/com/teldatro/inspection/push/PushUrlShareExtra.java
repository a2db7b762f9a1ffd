/*
 * Same as PushUrlExtra except that "is_share" is set to true: putExtras copies the payload's
 * "push_url" into "url", and invoke casts its argument to Intent and returns Unit.
 */
package com.teldatro.inspection.push;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.json.JSONException;
import org.json.JSONObject;

final class PushUrlShareExtra extends Lambda implements Function1 {
    /**
     * Payload kept from the constructor and read only when the callback runs, so the URL is looked
     * up at that point.
     */
    final JSONObject json;

    PushUrlShareExtra(JSONObject jSONObject) {
        super(1);
        this.json = jSONObject;
    }

    public final void putExtras(Intent it) {
        try {
            it.putExtra("url", this.json.getString("push_url"));
            it.putExtra("is_share", true);
        } catch (JSONException e) {
            // rethrow never returns; the throw keyword here only marks this branch as ending.
            throw rethrow(e);
        }
    }

    @Override
    public Object invoke(Object obj) {
        putExtras((Intent) obj);
        return Unit.INSTANCE;
    }

    // Rethrows the checked exception unchanged so the caller can still catch JSONException
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

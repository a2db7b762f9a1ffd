package com.teldatro.inspection.modules.ccb.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a serialized request body for the gateway's encodedBody parameter: Base64 of its UTF-8
 * bytes, on one line.
 */
public final class BodyEncoder {
    private BodyEncoder() {
    }

    public static String encode(Context context, String body) {
        return Base64.encodeToString(body.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}

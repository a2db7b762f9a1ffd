/*
 * Turns a RequestData into JSON text with one shared Gson instance; by default Gson leaves out
 * null fields.
 */
package com.teldatro.inspection.modules.ccb.util;

import com.google.gson.Gson;
import com.teldatro.inspection.modules.ccb.model.RequestData;

/**
 * Serializes a request body to JSON.
 */
public final class RequestSerializer {
    private static final Gson GSON = new Gson();

    private RequestSerializer() {
    }

    public static String serialize(RequestData data) {
        return GSON.toJson(data);
    }
}

package com.teldatro.inspection.modules.ccb.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldatro.inspection.modules.ccb.model.TxnParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns the transaction parameters into name/value pairs: one entry per non-null field, under the
 * field's name, with the value as text.
 */
public final class ParamsConverter {
    private static final Gson GSON = new Gson();

    private ParamsConverter() {
    }

    public static Map<String, String> toMap(TxnParams params) {
        Map<String, String> map = new LinkedHashMap<>();
        JsonObject json = GSON.toJsonTree(params).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement value = entry.getValue();
            map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }
}

/*
 * Turns transaction parameters plus optional request data into a map of form fields for an HTTP
 * request. Both builders serialize the request data, encode it with the context and store the
 * result in params.encodedBody, then flatten params through ParamsConverter.toMap and copy every
 * entry into a new HashMap. buildEncryptedParams wraps each value as an OkHttp RequestBody and
 * buildParams keeps plain strings. The two differ only in how a null value is handled.
 */
package com.teldatro.inspection.modules.ccb;

import android.content.Context;

import com.teldatro.inspection.entity.BaseResponseKt;
import com.teldatro.inspection.modules.ccb.model.TxnParams;
import com.teldatro.inspection.modules.ccb.model.RequestData;
import com.teldatro.inspection.modules.ccb.util.ParamsConverter;
import com.teldatro.inspection.modules.ccb.util.BodyEncoder;
import com.teldatro.inspection.modules.ccb.util.RequestSerializer;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.Map;

public final class RequestBuilder {

    /**
     * Writes params.encodedBody before converting, so the caller's params object is changed and
     * the returned map reflects the new encoded body.
     */
    public static final HashMap<String, RequestBody> buildEncryptedParams(Context context, TxnParams params, RequestData requestBody) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        HashMap<String, RequestBody> encryptedParams = new HashMap<>();
        // If either context or request data is null, encodedBody keeps its earlier value and the
        // fields are converted as they stand.
        if (requestBody != null && context != null) {
            String body = RequestSerializer.serialize(requestBody);
            Intrinsics.checkExpressionValueIsNotNull((Object) body, "body");
            if (body.contains("base64_Ecrp_Txn_Inf")) {
                int startIndex = 0;
                int endIndex = body.indexOf("base64_Ecrp_Txn_Inf");
                // The prefix is computed but not used; the whole body is encoded below.
                String substring = body.substring(startIndex, endIndex);
                Intrinsics.checkExpressionValueIsNotNull((Object) substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
            }
            params.encodedBody = BodyEncoder.encode(context, body);
        }
        Map<String, String> map = ParamsConverter.toMap(params);
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (value != null) {
                encryptedParams.put(key, BaseResponseKt.toRequestBody(value));
            } else {
                // A null value stops the whole build with a NullPointerException, so no partial
                // map is returned.
                Intrinsics.throwNpe();
                throw null;
            }
        }
        return encryptedParams;
    }

    /**
     * Follows the same steps as buildEncryptedParams, including the change to params.encodedBody,
     * but returns the values as strings.
     */
    public static final HashMap<String, String> buildParams(Context context, TxnParams params, RequestData requestBody) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        HashMap<String, String> encryptedParams = new HashMap<>();
        if (requestBody != null && context != null) {
            String body = RequestSerializer.serialize(requestBody);
            Intrinsics.checkExpressionValueIsNotNull((Object) body, "body");
            if (body.contains("base64_Ecrp_Txn_Inf")) {
                int startIndex = 0;
                int endIndex = body.indexOf("base64_Ecrp_Txn_Inf");
                // The prefix is computed but not used; the whole body is encoded below.
                String substring = body.substring(startIndex, endIndex);
                Intrinsics.checkExpressionValueIsNotNull((Object) substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
            }
            params.encodedBody = BodyEncoder.encode(context, body);
        }
        Map<String, String> map = ParamsConverter.toMap(params);
        for (String key : map.keySet()) {
            String value = map.get(key);
            // A null value becomes an empty string, so every key from the converted map is kept;
            // for example, {a=null} yields {a=""}.
            if (value == null) {
                value = "";
            }
            encryptedParams.put(key, value);
        }
        return encryptedParams;
    }
}

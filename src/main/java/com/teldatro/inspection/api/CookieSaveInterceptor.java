/*
 * After the rest of the chain returns a response, stores all of its Set-Cookie header values as
 * the ccb_cookie set in the config preferences that CookieAttachInterceptor reads, and returns the
 * response untouched.
 */
package com.teldatro.inspection.api;

import android.content.SharedPreferences;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import zenmerix.integrate.manager.AppManager;

import java.io.IOException;
import java.util.HashSet;

//保存响应中的Cookie
public final class CookieSaveInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response originalResponse = chain.proceed(request);

        if (!originalResponse.headers("Set-Cookie").isEmpty()) {
            HashSet<String> cookies = new HashSet<>();
            for (String header : originalResponse.headers("Set-Cookie")) {
                cookies.add(header);
            }
            SharedPreferences.Editor preferences = AppManager.instance.getApplication().getSharedPreferences("config", 0).edit();
            // The new set replaces the stored one whole, with no merging; a response without
            // Set-Cookie leaves the old set in place.
            preferences.putStringSet("ccb_cookie", cookies);
            preferences.commit();
        }

        return originalResponse;
    }
}

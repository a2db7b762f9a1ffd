/*
 * Before each request leaves, copies every cookie string saved under ccb_cookie in the private
 * config preferences onto it, then passes it down the chain; CookieSaveInterceptor writes that
 * set.
 */
package com.teldatro.inspection.api;

import android.content.Context;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import zenmerix.integrate.manager.AppManager;

import java.io.IOException;
import java.util.HashSet;

//请求时附带已保存的Cookie
public final class CookieAttachInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        HashSet<String> set = (HashSet<String>) AppManager.instance.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getStringSet("ccb_cookie", null);
        // The set is null until some response has set cookies, and then the request goes out
        // unchanged.
        if (set != null) {
            for (String string : set) {
                builder.addHeader("Cookie", string);
            }
        }
        Response proceed = chain.proceed(builder.build());
        return proceed;
    }
}

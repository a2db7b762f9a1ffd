package zenmerix.integrate.net;

import zenmerix.integrate.utils.NetworkUtils;

import e.a0;
import e.g0;
import e.i;
import e.i0;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Desc:网络缓存拦截器
 */
final class CacheInterceptor implements a0 {

    public static final CacheInterceptor instance = new CacheInterceptor();

    /**
     * Only while offline, the request is rebuilt with a cache control that uses ApiClient's max
     * age and cacheBuilder.c(). Online requests pass through unchanged.
     */
    @Override
    public final i0 a(a0.a chain) throws IOException {
        g0 request = chain.request();
        // 无网络时为请求设置缓存策略
        if (!NetworkUtils.isNetworkConnected()) {
            i.a cacheBuilder = new i.a();
            cacheBuilder.a(ApiClient.getCacheMaxAge(ApiClient.instance), TimeUnit.SECONDS);
            cacheBuilder.c();
            i cacheControl = cacheBuilder.a();
            g0.a requestBuilder = request.f();
            requestBuilder.a(cacheControl);
            request = requestBuilder.a();
        }
        return chain.a(request);
    }
}

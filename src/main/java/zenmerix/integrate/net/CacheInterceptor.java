package zenmerix.integrate.net;

import zenmerix.integrate.utils.NetworkUtils;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Desc:网络缓存拦截器
 */
final class CacheInterceptor implements Interceptor {

    public static final CacheInterceptor instance = new CacheInterceptor();

    /**
     * Only while offline, the request is rebuilt with a cache control that uses ApiClient's max
     * age and onlyIfCached(). Online requests pass through unchanged.
     */
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // 无网络时为请求设置缓存策略
        if (!NetworkUtils.isNetworkConnected()) {
            CacheControl.Builder cacheBuilder = new CacheControl.Builder();
            cacheBuilder.maxStale(ApiClient.getCacheMaxAge(ApiClient.instance), TimeUnit.SECONDS);
            cacheBuilder.onlyIfCached();
            CacheControl cacheControl = cacheBuilder.build();
            Request.Builder requestBuilder = request.newBuilder();
            requestBuilder.cacheControl(cacheControl);
            request = requestBuilder.build();
        }
        return chain.proceed(request);
    }
}

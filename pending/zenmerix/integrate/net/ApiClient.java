package zenmerix.integrate.net;

import android.content.res.Resources;

import zenmerix.integrate.R;
import zenmerix.integrate.manager.AppManager;
import zenmerix.integrate.net.interceptor.HeaderInterceptor;
import zenmerix.integrate.utils.DebugUtilsKt;

import d.b0.c.l;
import d.u;

import e.d0;

import g.h;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Desc: 网络请求客户端
 */
public final class ApiClient {

    public static final ApiClient instance = new ApiClient();

    private static int cacheMaxAgeSeconds = 403200;

    private ApiClient() {
    }

    /**
     * Bit 2 of i resets callFactory and bit 4 resets config to null before delegating. The api
     * argument is always passed through as is.
     */
    public static Object createService$default(ApiClient apiClient, Class api, h.a callFactory, l config, int i, Object obj) {
        if ((i & 2) != 0) {
            callFactory = null;
        }
        if ((i & 4) != 0) {
            config = null;
        }
        return apiClient.createService(api, callFactory, config);
    }


    /**
     * 创建api
     *
     * @param api    类型
     * @param config 请求配置
     */
    public final <API> API createService(Class<API> api, h.a callAdapterFactory, l<? super d0.b_2, u> config) {
        String url = "";
        // Only the annotation on the api type itself is read. A type without ApiEndpoint keeps the
        // initial url.
        if (api.isAnnotationPresent(ApiEndpoint.class)) {
            ApiEndpoint annotation = api.getAnnotation(ApiEndpoint.class);
            if (annotation != null) {
                String str = annotation.value();
                if (str != null) {
                    url = str;
                }
            }
        }
        g.u.b_2 retrofit = new g.u.b_2();
        retrofit.a(createHttpClient(config));
        // A null factory is replaced with g.z.a.a.create(), so callers may pass null.
        if (callAdapterFactory == null) {
            callAdapterFactory = g.z.a.a.create();
        }
        retrofit.a(callAdapterFactory);
        retrofit.a(c.g.a.a.a.a.a.a_4.a());
        retrofit.a(url);
        return retrofit.a().a(api);
    }


    /**
     * Order matters here. The caller's config runs after the timeouts and SSL are set, so it can
     * override them. The cache, cache interceptor and header interceptor are always added after
     * config runs.
     */
    private final d0 createHttpClient(l<? super d0.b_2, u> config) {
        d0.b_2 builder = new d0.b_2();
        // 设置超时
        builder.a(30L, TimeUnit.SECONDS);
        builder.c(30L, TimeUnit.SECONDS);
        builder.b(30L, TimeUnit.SECONDS);
        builder.a(true);
        //  设置缓存
        e.h cache = new e.h(AppManager.ActivityStackManager.getApp().getCacheDir(), (long) 10485760);
        CacheInterceptor cacheInterceptor = CacheInterceptor.instance;
        SslFactory.SslSettings settings = null;
        // Any failure while opening or parsing R.raw.https_certs leaves settings null. The builder
        // then keeps its default socket factory.
        try {
            SslFactory.Factory factory = SslFactory.factory;
            InputStream[] certificates = new InputStream[1];
            Resources resources = AppManager.ActivityStackManager.getApp().getResources();
            // 加载raw中的证书
            InputStream certStream = resources.openRawResource(R.raw.https_certs);
            certificates[0] = certStream;
            settings = factory.createSettings(certificates, null, null);
        } catch (Exception e2) {
            // 证书加载失败时不设置SSL
        }
        if (settings != null) {
            SSLSocketFactory socketFactory = settings.getSocketFactory();
            X509TrustManager trustManager = settings.getTrustManager();
            builder.a(socketFactory, trustManager);
        }

        if (config != null) {
            config.b(builder);
        }
        // 缓存
        builder.a(cache);
        // 自定义缓存拦截器
        builder.a(cacheInterceptor);
        HeaderInterceptor.Builder header = new HeaderInterceptor.Builder();
        header.setDebug(DebugUtilsKt.isDebuggable(null, 1, null)); //设置是否是debug模式
        header.addDefaultHeaders();
        header.addDeviceHeaders();
        header.addAppHeaders();
        builder.b(header.build());
        //调试模式设置日志拦截器
        if (DebugUtilsKt.isDebuggable(null, 1, null)) {
            e.n0.a loggingInterceptor = new e.n0.a();
            loggingInterceptor.a(e.n0.a.a_2.BODY);
            builder.a(loggingInterceptor);
        }
        d0 okHttpClient = builder.a();
        return okHttpClient;
    }

    /**
     * The client argument is ignored because the value is static.
     */
    public static final int getCacheMaxAge(ApiClient client) {
        return cacheMaxAgeSeconds;
    }
}

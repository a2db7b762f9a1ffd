/*
 * Builds Retrofit service proxies for api interfaces, each backed by a newly configured
 * OkHttpClient. createService reads the base url from the interface's ApiEndpoint annotation,
 * passes it through baseUrlFor, and pairs a converter factory (Gson when none is given) with the
 * coroutine call adapter. createHttpClient sets 30 second timeouts, TLS from the raw certificate
 * through SslFactory, the caller's config, one disk cache shared by every client, and the cache,
 * header and debug logging interceptors. AppManager must already hold the application, since the
 * cache dir and the certificate come from it.
 */
package zenmerix.integrate.net;

import android.content.res.Resources;

import zenmerix.integrate.R;
import zenmerix.integrate.manager.AppManager;
import zenmerix.integrate.net.interceptor.HeaderInterceptor;
import zenmerix.integrate.utils.DebugUtilsKt;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Desc: 网络请求客户端
 */
public final class ApiClient {

    public static final ApiClient instance = new ApiClient();

    /**
     * Max-stale window in seconds; CacheInterceptor reads it through getCacheMaxAge when the
     * device is offline.
     */
    private static int cacheMaxAgeSeconds = 403200;

    private static Cache sharedCache;

    /**
     * Synchronized so clients created concurrently get the same Cache for the same directory;
     * every client built by createHttpClient uses the returned instance.
     */
    private static synchronized Cache sharedCache() {
        java.io.File dir = AppManager.instance.getApplication().getCacheDir();
        // A new application in the same process (as under a test runner) gets its own cache dir.
        if (sharedCache == null || !sharedCache.directory().equals(dir)) {
            // The second argument is the cache's maximum size in bytes.
            sharedCache = new Cache(dir, (long) 10485760);
        }
        return sharedCache;
    }

    private ApiClient() {
    }

    /**
     * Fills defaults from bit flags: bit 2 nulls callFactory and bit 4 nulls config, so i = 6
     * passes both as null and createService then uses Gson and no extra client setup.
     */
    public static Object createService$default(ApiClient apiClient, Class api, Converter.Factory callFactory, Function1 config, int i, Object obj) {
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
    public final <API> API createService(Class<API> api, Converter.Factory callAdapterFactory, Function1<? super OkHttpClient.Builder, Unit> config) {
        // Stays empty when the interface lacks ApiEndpoint; baseUrlFor then returns it unchanged
        // and Retrofit's baseUrl rejects the empty string.
        String url = "";
        if (api.isAnnotationPresent(ApiEndpoint.class)) {
            ApiEndpoint annotation = api.getAnnotation(ApiEndpoint.class);
            if (annotation != null) {
                String str = annotation.value();
                if (str != null) {
                    url = str;
                }
            }
        }
        Retrofit.Builder retrofit = new Retrofit.Builder();
        retrofit.client(createHttpClient(config));
        // A null factory is replaced with GsonConverterFactory.create(), so callers may pass null.
        if (callAdapterFactory == null) {
            callAdapterFactory = GsonConverterFactory.create();
        }
        retrofit.addConverterFactory(callAdapterFactory);
        // The coroutine adapter lets service methods return Deferred results.
        retrofit.addCallAdapterFactory(CoroutineCallAdapterFactory.create());
        retrofit.baseUrl(baseUrlFor(url));
        return retrofit.build().create(api);
    }


    private final OkHttpClient createHttpClient(Function1<? super OkHttpClient.Builder, Unit> config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 设置超时
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        //  设置缓存
        Cache cache = sharedCache();
        CacheInterceptor cacheInterceptor = CacheInterceptor.instance;
        // Remains null if opening or parsing the certificate throws, leaving the platform's
        // default TLS setup in place.
        SslFactory.SslSettings settings = null;
        try {
            SslFactory.Factory factory = SslFactory.factory;
            InputStream[] certificates = new InputStream[1];
            Resources resources = AppManager.instance.getApplication().getResources();
            // 加载raw中的证书
            InputStream certStream = resources.openRawResource(R.raw.https_certs);
            certificates[0] = certStream;
            // A null key stream and password mean no client key managers, so only server trust is
            // configured.
            settings = factory.createSettings(certificates, null, null);
        } catch (Exception e2) {
            // 证书加载失败时不设置SSL
        }
        if (settings != null) {
            SSLSocketFactory socketFactory = settings.getSocketFactory();
            X509TrustManager trustManager = settings.getTrustManager();
            builder.sslSocketFactory(socketFactory, trustManager);
        }

        // Runs before the cache and interceptors are attached, so interceptors it adds run ahead
        // of the cache interceptor, and any cache it sets is replaced by the shared one.
        if (config != null) {
            config.invoke(builder);
        }
        // 缓存
        builder.cache(cache);
        // 自定义缓存拦截器
        builder.addInterceptor(cacheInterceptor);
        HeaderInterceptor.Builder header = new HeaderInterceptor.Builder();
        header.setDebug(DebugUtilsKt.isDebuggable()); //设置是否是debug模式
        header.addDefaultHeaders();
        header.addDeviceHeaders();
        header.addAppHeaders();
        // As a network interceptor it runs only for requests that reach the network, not for
        // responses served from the cache.
        builder.addNetworkInterceptor(header.build());
        //调试模式设置日志拦截器
        if (DebugUtilsKt.isDebuggable()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Added after the cache interceptor, so the log shows the request as rewritten for
            // offline use.
            builder.addInterceptor(loggingInterceptor);
        }
        OkHttpClient okHttpClient = builder.build();
        return okHttpClient;
    }

    /**
     * Ignores its argument and returns the static max-stale seconds.
     */
    public static final int getCacheMaxAge(ApiClient client) {
        return cacheMaxAgeSeconds;
    }

    /**
     * The system property inspection.api.base (e.g. http://127.0.0.1:8080/) points every api at
     * one stand-in server: the endpoint's host becomes the first path segment under that base, so
     * https://api.carservice.example/ turns into http://127.0.0.1:8080/api.carservice.example/.
     * Without the property the endpoint's own url stays.
     */
    static String baseUrlFor(String url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        HttpUrl endpoint = HttpUrl.parse(url);
        if (base == null || base.isEmpty() || endpoint == null) {
            return url;
        }
        return (base.endsWith("/") ? base : base + "/") + endpoint.host() + endpoint.encodedPath();
    }

    public static final String BASE_URL_PROPERTY = "inspection.api.base";
}

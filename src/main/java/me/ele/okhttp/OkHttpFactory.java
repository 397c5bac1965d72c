/*
 * Builds configured OkHttp clients that all share one dispatcher and one connection pool. Both
 * builder methods start from a fresh copy of baseBuilder, set 15-second timeouts, and add an outer
 * interceptor that turns a SecurityException into a synthetic 400 response, followed by
 * MultiDataCenterInterceptor. The SDK variant also inserts the HostSwitcher rewrite. TLS setup
 * depends first on whether the app is debuggable and only then on the ssl flag. Separately, the
 * class lazily builds and caches a User-Agent string made only of printable ASCII.
 */
package me.ele.okhttp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import me.ele.common.BaseValueProvider;
import me.ele.foundation.Application;
import me.ele.foundation.Device;
import me.ele.foundation.domain.HostSwitcher;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.OkHttpClient.Builder;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpFactory {
    private static final int DEFAULT_TIME_OUT = 15;
    /**
     * Acts as a template only. builder() builds a client from it and copies it, so changes to a
     * returned builder never reach the template.
     */
    private static Builder baseBuilder = new OkHttpClient().newBuilder();
    private static String agent = null;
    /**
     * Zero-length body with no media type, reused by every synthetic 400 response.
     */
    public static final ResponseBody EMPTY_BODY = ResponseBody.create(null, new byte[0]);

    private static final Dispatcher dispatcher;
    private static final ConnectionPool pool;

    static {
        // Because these are static, every client from this factory shares them. The limit of 7
        // concurrent requests per host therefore counts calls across all such clients, and
        // connections can be reused between them.
        dispatcher = new Dispatcher();
        dispatcher.setMaxRequestsPerHost(7);
        pool = new ConnectionPool();
    }

    @SuppressWarnings("unused")
    public static void setBaseBuilder(Builder builder) {
        // Affects only builders created after this call; clients built earlier keep their
        // configuration. Null is rejected immediately.
        baseBuilder = Objects.requireNonNull(builder, "builder == null");
    }

    public static OkHttpClient newClient() {
        return newClient(false, false);
    }

    public static OkHttpClient newHttpsClient() {
        return newClient(true, false);
    }

    public static OkHttpClient newClient(final boolean ssl, boolean gzip) {
        return newClientBuilder(ssl, gzip).build();
    }

    public static OkHttpClient newSdkClient(final boolean ssl, boolean gzip) {
        return newSdkClientBuilder(ssl, gzip).build();
    }

    /**
     * Interceptor order matters. The SecurityException catcher is outermost, so it also covers
     * failures in the host rewrite, MultiDataCenterInterceptor and the network. The host is
     * rewritten before MultiDataCenterInterceptor sees the request.
     */
    public static Builder newSdkClientBuilder(final boolean ssl, boolean gzip) {
        Builder builder = builder().connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .dispatcher(dispatcher)
                .connectionPool(pool)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        try {
                            return chain.proceed(chain.request());
                        } catch (SecurityException se) {
                            return new Response.Builder()
                                    .request(chain.request())
                                    .protocol(Protocol.HTTP_1_1)
                                    .code(400)
                                    .message("stub")
                                    .body(EMPTY_BODY)
                                    .build();
                        }
                    }
                })
                .addInterceptor(HostSwitcher.interceptor())
                .addInterceptor(MultiDataCenterInterceptor.INSTANCE);
        // A debuggable app always gets setUnsafeSSL, whatever the ssl flag says. The ssl flag
        // matters only in non-debuggable builds.
        if (appDebuggable()) {
            setUnsafeSSL(builder);
        } else if (ssl) {
            builder.sslSocketFactory(BaseValueProvider.sslSocketFactory(), BaseValueProvider.trustManager());
        }
        if (gzip) {
            // Here gzip is a network interceptor, so it runs for each network request of a call,
            // including follow-ups such as redirects.
            builder.addNetworkInterceptor(new GzipRequestInterceptor());
        }
        return builder;
    }

    public static Builder newClientBuilder(final boolean ssl, boolean gzip) {
        Builder builder = builder().connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .dispatcher(dispatcher)
                .connectionPool(pool)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        try {
                            return chain.proceed(chain.request());
                        } catch (SecurityException se) {
                            return new Response.Builder()
                                    .request(chain.request())
                                    .protocol(Protocol.HTTP_1_1)
                                    .code(400)
                                    .message("stub")
                                    .body(EMPTY_BODY)
                                    .build();
                        }
                    }
                })
                .addInterceptor(MultiDataCenterInterceptor.INSTANCE);
        if (appDebuggable()) {
            setUnsafeSSL(builder);
        } else if (ssl) {
            builder.sslSocketFactory(BaseValueProvider.sslSocketFactory(), BaseValueProvider.trustManager());
        }
        if (gzip) {
            // Here gzip is an application interceptor, so it runs once per call, before any
            // follow-up requests.
            builder.addInterceptor(new GzipRequestInterceptor());
        }
        return builder;
    }

    /**
     * Installs a TLS socket factory backed by the platform's first X509 trust manager. When no
     * such manager exists, or any step throws, the builder keeps whatever SSL setup it inherited
     * from baseBuilder.
     */
    private static void setUnsafeSSL(Builder builder) {
        try {
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            final TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (trustManager == null) {
                return;
            }
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Exception ignore) {
            /*do nothing*/
        }
    }

    /**
     * Returns false when no application context is available yet, so early clients take the
     * ssl-flag path.
     */
    private static boolean appDebuggable() {
        Context context = me.ele.foundation.Application.getApplicationContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * A copy of the template, so each call gets an independent builder.
     */
    private static Builder builder() {
        return baseBuilder.build().newBuilder();
    }

    /**
     * Computed once under the class lock and cached, so later changes to the version name or UUID
     * are not reflected. The final replaceAll strips every character outside printable ASCII
     * 0x20–0x7E; this also filters the package name and ID, which are not URL-encoded.
     */
    public static synchronized String getUserAgent() {
        if (agent == null) {
            agent = String.format("Rajax/1 %s/%s Android/%s Display/%s %s/%s ID/%s; " +
                            "KERNEL_VERSION:%s API_Level:%s",
                    encodeHeader(Build.MODEL),
                    encodeHeader(Build.PRODUCT),
                    encodeHeader(Build.VERSION.RELEASE),
                    encodeHeader(Build.DISPLAY),
                    me.ele.foundation.Application.getPackageName(),
                    encodeHeader(Application.getVersionName()),
                    Device.getAppUUID(),
                    encodeHeader(System.getProperty("os.version")),
                    Build.VERSION.SDK_INT).replaceAll("[^\\x20-\\x7e]", "");
        }
        return agent;
    }

    /**
     * Example: "A B+C" becomes "A_B%2BC". UTF-8 is always available, so the empty-string fallback
     * is not reached in practice.
     */
    private static String encodeHeader(String str) {
        try {
            return URLEncoder.encode(removeSpace(str), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Collapses each run of whitespace into one underscore. A null argument throws
     * NullPointerException.
     */
    private static String removeSpace(String str) {
        return str.replaceAll("\\s+", "_");
    }
}

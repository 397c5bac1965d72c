/*
 * Builds one shared Retrofit instance for the app's HTTP calls and exposes the two service
 * interfaces created from it. Building the lazily created singleton sets the retrofit field, which
 * calls genericClient to build the OkHttp client; initServices then creates both services, so they
 * share that client. Each request passes through an application interceptor that rebuilds it with
 * getBuilder, adding common headers and, for hosts starting with "kpi", token and signature
 * headers from TokenManager. A network interceptor then logs full headers and bodies through
 * HttpLogger.
 */
package com.eldalin.print.common.http;

import android.text.TextUtils;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {
    public static final String KEY_KRY_TOKEN = "KryToken";
    public static final String KEY_VERSION_CODE = "kry_version_code";
    public static final String KRY_API_TIMESTAMP = "kry-api-timestamp";
    public static final String KRY_API_SIGN = "kry-api-sign";

    /**
     * Field initializers run before the constructor body, so retrofit is ready when initServices
     * uses it. The base URL is read once here, so a build type changed later in preferences does
     * not affect this instance.
     */
    private Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(ServerAddressUtil.getErpHost())
            .addConverterFactory(GsonConverterFactory.create(Gsons.gsonBuilder().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(genericClient()).build();
    /**
     * volatile makes a thread that sees a non-null INSTANCE also see the fully built object, which
     * double-checked locking relies on.
     */
    private static volatile HttpManager INSTANCE;

    private ErpApiService mErpApiService;
    private BigDataApiService mBigDataApiService;

    /**
     * 默认超时时间
     */
    private static final int VALUE_DEFAULT_TIME_OUT = 30 * 1000;

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each building an instance.
     */
    public static HttpManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HttpManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpManager();
                }
            }
        }
        return INSTANCE;
    }

    private HttpManager() {
        initServices();
    }

    private void initServices() {
        mErpApiService = retrofit.create(ErpApiService.class);
        mBigDataApiService = retrofit.create(BigDataApiService.class);
    }

    /**
     * 忽略证书
     */
    public static class TrustAnyTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[]{};
        }
    }

    /**
     * Uses the platform's default trust store. If any step throws, it prints the stack trace and
     * returns the same client without the explicit SSL socket factory, so building the manager
     * does not fail here.
     */
    private OkHttpClient genericClient() {
        OkHttpClient client;
        try {
            // 使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            // The first trust manager is cast to X509TrustManager; a failed cast is caught below
            // and leads to the fallback client.
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            SSLContext sc = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered.
            sc.init(null, new TrustManager[]{trustManager},
                    new java.security.SecureRandom());
            // The application interceptor runs once per call. Network interceptors run after it,
            // so the logged requests already carry the headers added by getBuilder.
            client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(getBuilder(chain).build()))
                    .addNetworkInterceptor(
                            new HttpLoggingInterceptor(new HttpLogger())
                                    .setLevel(HttpLoggingInterceptor.Level.BODY))
                    .connectTimeout(VALUE_DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)//30秒连接超时
                    .readTimeout(VALUE_DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)//30秒读取超时
                    .writeTimeout(VALUE_DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)//30秒写入超时
                    .sslSocketFactory(sc.getSocketFactory(), trustManager)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(getBuilder(chain).build()))
                    .addNetworkInterceptor(
                            new HttpLoggingInterceptor(new HttpLogger())
                                    .setLevel(HttpLoggingInterceptor.Level.BODY))
                    .connectTimeout(VALUE_DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)//30秒连接超时
                    .readTimeout(VALUE_DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)//30秒读取超时
                    .writeTimeout(VALUE_DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)//30秒写入超时
                    .build();
        }
        return client;
    }

    /**
     * 判断是否是需要签名的地址到服务端
     *
     * @param requestUrl
     * @return
     */
    private boolean isHostNeedSign(String requestUrl) {
        // The check is a plain, case-sensitive prefix test on the host name. Every host from
        // ServerAddressUtil.getErpHost starts with "kpi", so ERP calls are signed; the upload
        // hosts from getUploadDotUrl do not, so uploads get only the common headers.
        return requestUrl.startsWith("kpi");
    }

    /**
     * Copies the incoming request and adds four common headers plus a new message-id per request:
     * a random UUID with its dashes removed, which leaves 32 hex characters.
     */
    private Request.Builder getBuilder(Interceptor.Chain chain) {
        Request.Builder builder = chain.request()
                .newBuilder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("message-id", UUID.randomUUID().toString().replace("-", ""));

        // 需要加签的
        if (isHostNeedSign(chain.request().url().url().getHost())) {
            long timeStamp = System.currentTimeMillis();
            // tokenEncrypt returns an empty string when no POS token is stored; in that case none
            // of the four auth headers is added and the request is sent unsigned.
            String accessToken = TokenManager.tokenEncrypt(timeStamp);
            if (!TextUtils.isEmpty(accessToken)) {
                builder.addHeader(KEY_KRY_TOKEN, TokenManager.getPosToken());
                builder.addHeader(KEY_VERSION_CODE, TokenManager.getPosVersionCode());
                // The server can only check the sign against this exact timestamp, so it is
                // captured once above and used for both the hash and this header.
                builder.addHeader(KRY_API_TIMESTAMP, String.valueOf(timeStamp));
                builder.addHeader(KRY_API_SIGN, accessToken);
            }
        }
        return builder;
    }

    public ErpApiService getErpApiService() {
        return mErpApiService;
    }

    public BigDataApiService getBigDataApiService() {
        return mBigDataApiService;
    }

}

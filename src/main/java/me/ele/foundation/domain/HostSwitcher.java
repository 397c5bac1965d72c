/*
 * Picks between two mirrored domain suffixes for request hosts. findOpposite maps a host onto the
 * other suffix, and switchHostEnable allows that swap only when the mapped host ends in the domain
 * stored under HOST_KEY. adjustUrl, adjustHost and the shared interceptor all apply that same
 * check. tryFirstNetwork fills the stored value asynchronously from the Redirect-Host header of an
 * init call, so rewrites depend on whether and when that call has finished. Until then the stored
 * default keeps hosts on primary.example.
 */
package me.ele.foundation.domain;

import android.app.Application;
import android.util.Pair;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import me.ele.common.Debuger;
import me.ele.okhttp.OkHttpFactory;
import me.ele.util.SharedPreferencesUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HostSwitcher {

    private static final String HOST_KEY = "domain_name";

    private static final String HEADER_NAME = "Redirect-Host";

    private static final String INIT_URL = "http://grand.primary.example/init";

    private static final String TAG = "HostSwitcher";

    /**
     * Each pair maps a suffix to its counterpart, and the pairs are scanned in order, so the first
     * matching suffix wins.
     */
    private static final List<Pair<String, String>> sHosts;

    static {
        List<Pair<String, String>> list = new ArrayList<>();
        list.add(Pair.create(".primary.example", ".secondary.example"));
        list.add(Pair.create(".secondary.example", ".primary.example"));
        sHosts = Collections.unmodifiableList(list);
    }

    /**
     * Returns the URL unchanged when it cannot be parsed, when its host has no counterpart, or
     * when the counterpart is not the preferred domain. Otherwise the host is replaced once
     * through replaceFirst.
     */
    public static String adjustUrl(String url) {
        try {
            URL u = new URL(url);
            String oppositeHost = findOpposite(u.getHost());
            return oppositeHost != null && switchHostEnable(oppositeHost)
                    ? url.replaceFirst(u.getHost(), oppositeHost) : url;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return url;
        }
    }

    /**
     * Same decision as adjustUrl, applied to a bare host name.
     */
    public static String adjustHost(String host) {
        String oppositeHost = findOpposite(host);
        return oppositeHost != null && switchHostEnable(oppositeHost) ? oppositeHost : host;
    }

    /**
     * Example: with "secondary.example" stored, "api.primary.example" maps to
     * "api.secondary.example", which ends with ".secondary.example", so the swap is allowed. With
     * nothing stored, the default keeps primary hosts and moves secondary hosts back to primary.
     */
    private static boolean switchHostEnable(String oppositeHost) {
        String expectHost = "." + SharedPreferencesUtils.getString(HOST_KEY, "primary.example");
        return oppositeHost.endsWith(expectHost);
    }

    /**
     * The client comes from newClientBuilder, which does not add sInterceptor, so the init request
     * is not rewritten by the stored preference. The added interceptor retries once on the
     * opposite host, and only when the first attempt fails with an unknown host or an unverified
     * peer.
     */
    public static void tryFirstNetwork(Application app) {
        OkHttpClient client = OkHttpFactory.newClientBuilder(true, false)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        try {
                            return chain.proceed(request);
                        } catch (UnknownHostException | SSLPeerUnverifiedException e) {
                            Debuger.debug(TAG, "", e);
                            // For the init URL, "grand.primary.example" becomes
                            // "grand.secondary.example". A failure of this second attempt
                            // propagates to onFailure.
                            String newHost = findOpposite(request.url().host());
                            return chain.proceed(switchHost(request, newHost));
                        }
                    }
                }).build();
        Request initRequest = new Request.Builder().get().url(INIT_URL).build();
        client.newCall(initRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Debuger.debug(TAG, "", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Debuger.debug("debug", response.toString());
                response.close();
                // The header is read from the already received headers after the body is closed. A
                // missing header leaves the stored domain as it was.
                String host = response.header(HEADER_NAME);
                if (host != null) {
                    SharedPreferencesUtils.putString(HOST_KEY, host);
                }
            }
        });
    }

    /**
     * Shared, stateless interceptor. Each request is rewritten at the moment it passes through,
     * using whatever preference is stored then.
     */
    private static final Interceptor sInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String newHost = findOpposite(request.url().host());
            Request targetRequest = newHost != null && switchHostEnable(newHost)
                    ? switchHost(request, newHost) : request;
            return chain.proceed(targetRequest);
        }
    };

    public static Interceptor interceptor() {
        return sInterceptor;
    }

    /**
     * Example: "api.primary.example" drops the 16-character ".primary.example" and gains
     * ".secondary.example". A host that ends with neither suffix gives null.
     */
    private static String findOpposite(String host) {
        for (Pair<String, String> p : sHosts) {
            if (host.endsWith(p.first)) {
                return host.substring(0, host.length() - p.first.length()) + p.second;
            }
        }
        return null;
    }

    /**
     * Only the host changes. Method, headers, body, scheme, port and path are carried over from
     * the original request.
     */
    private static Request switchHost(Request request, String newHost) {
        return request.newBuilder()
                .url(request.url().newBuilder().host(newHost).build())
                .build();
    }

}

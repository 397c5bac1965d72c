package com.eldalin.print;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

import me.ele.foundation.Device;
import me.ele.foundation.Foundation;
import me.ele.foundation.applist.AppInfo;
import me.ele.foundation.applist.AppUtil;
import me.ele.foundation.domain.HostSwitcher;
import me.ele.okhttp.OkHttpFactory;
import me.ele.util.PermissionUtil;
import me.ele.util.SharedPreferencesUtils;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Example (see README): the calls a caller of me.ele's foundation makes, printing what comes back.
 * Its first-network probe reaches grand.secondary.example, which the test JVM's hosts file sends
 * to the local server started here (port 80); that server names secondary.example as the domain.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationExample {

    @Test
    public void run() throws Exception {
        MockWebServer server = new MockWebServer();
        // Every path gets the same answer, the default 200 status plus a Redirect-Host header, so
        // the probe and the upload are both served by it.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                System.out.println("local server: " + request.getRequestLine() + ", Host " + request.getHeader("Host")
                        + ", Content-Encoding " + request.getHeader("Content-Encoding"));
                return new MockResponse().setHeader("Redirect-Host", "secondary.example");
            }
        });
        // Binding port 80 throws if the port is taken or the JVM may not bind it, and the example
        // stops there.
        server.start(InetAddress.getByName("127.0.0.1"), 80);
        Application app = RuntimeEnvironment.getApplication();

        // Printed before init, so it can be compared with the adjusted URL printed after the
        // probe.
        System.out.println("adjustHost(api.primary.example) before init: " + HostSwitcher.adjustHost("api.primary.example"));
        Foundation.init(app);
        // At most 100 waits of 100 ms, about 10 seconds. The loop ends early once the preference
        // is non-null; if it never appears, null is printed and the example carries on.
        for (int i = 0; i < 100 && SharedPreferencesUtils.getString("domain_name", null) == null; i++) {
            Thread.sleep(100);
        }
        System.out.println("preferred domain after the probe: " + SharedPreferencesUtils.getString("domain_name", null));
        System.out.println("adjustUrl(https://api.primary.example/v1?q=1): " + HostSwitcher.adjustUrl("https://api.primary.example/v1?q=1"));
        System.out.println("device UUID: " + Device.getAppUUID());
        System.out.println("user agent: " + OkHttpFactory.getUserAgent());

        // The dispatcher's printout for this request shows the Content-Encoding this client sends.
        // Try-with-resources closes the response body.
        try (Response response = OkHttpFactory.newClient(false, true).newCall(new Request.Builder().url(server.url("/upload"))
                .post(RequestBody.create(MediaType.parse("text/plain"), "hello")).build()).execute()) {
            System.out.println("gzip client POST /upload: HTTP " + response.code());
        }

        System.out.println("permission INTERNET: " + PermissionUtil.checkPermission(app, Manifest.permission.INTERNET));
        System.out.println("can read from sdcard: " + PermissionUtil.canReadFromSdcard(app));
        System.out.println("can write to sdcard: " + PermissionUtil.canWriteToSdcard(app));
        for (AppInfo info : AppUtil.getAllAppInfos()) {
            System.out.println("installed app: " + info.packageName + " " + info.name + " " + info.version);
        }
        // Shutting down releases port 80 for the next run in the same JVM.
        server.shutdown();
    }
}

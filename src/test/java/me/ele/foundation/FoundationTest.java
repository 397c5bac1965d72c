package me.ele.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import me.ele.common.UUIDUtils;
import me.ele.foundation.applist.AppInfo;
import me.ele.foundation.applist.AppUtil;
import me.ele.foundation.domain.HostSwitcher;
import me.ele.okhttp.OkHttpFactory;
import me.ele.util.PermissionUtil;
import me.ele.util.SharedPreferencesUtils;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.GzipSource;
import okio.Okio;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void initProbesTheSecondaryHostWhenThePrimaryIsUnknownAndTakesItsRedirect() throws Exception {
        // The test JVM's hosts file knows only grand.secondary.example, on this machine.
        MockWebServer server = new MockWebServer();
        // The queued reply carries only a Redirect-Host header, naming the domain the host switch
        // should move to.
        server.enqueue(new MockResponse().setHeader("Redirect-Host", "secondary.example"));
        // Bound to port 80 on loopback, where the hosts entry for grand.secondary.example points.
        server.start(InetAddress.getByName("127.0.0.1"), 80);
        // Before init no domain is stored, so adjustHost returns the host unchanged.
        assertEquals("api.primary.example", HostSwitcher.adjustHost("api.primary.example"));

        Foundation.init(RuntimeEnvironment.getApplication());

        // Waits up to 20 seconds for the probe; if none arrives, takeRequest gives null and
        // getPath throws.
        RecordedRequest probe = server.takeRequest(20, TimeUnit.SECONDS);
        assertEquals("/init", probe.getPath());
        assertEquals("grand.secondary.example", probe.getHeader("Host"));
        long deadline = System.currentTimeMillis() + 10_000;
        // The redirect domain is saved under the domain_name key some time after the probe, so the
        // test polls for up to ten seconds.
        while (!"secondary.example".equals(SharedPreferencesUtils.getString("domain_name", null))) {
            assertTrue("redirect not kept", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
        // The stored domain replaces primary.example in the host while path and query stay; a host
        // under another domain, such as api.other.example, is left alone.
        assertEquals("api.secondary.example", HostSwitcher.adjustHost("api.primary.example"));
        assertEquals("https://api.secondary.example/v1?q=1", HostSwitcher.adjustUrl("https://api.primary.example/v1?q=1"));
        assertEquals("api.other.example", HostSwitcher.adjustHost("api.other.example"));
        server.shutdown();
    }

    @Test
    public void deviceUuidIsStableKeptAndNamedInTheUserAgent() {
        Application.setApplicationContext(RuntimeEnvironment.getApplication());
        // The first call yields the UUID; a second call must return the same value, and it must be
        // stored in the preferences file and under the key named on the next lines.
        String id = Device.getAppUUID();

        assertTrue(id, UUIDUtils.match(id));
        assertEquals(id, Device.getAppUUID());
        assertEquals(id, RuntimeEnvironment.getApplication().getSharedPreferences("me.ele.foundation", Context.MODE_PRIVATE)
                .getString("me.ele.foundation.device_id", null));
        String agent = OkHttpFactory.getUserAgent();
        // The user agent must embed the same UUID after the package name and version, closed by a
        // semicolon.
        assertTrue(agent, agent.contains(" com.eldalin.print/6.21.0 ID/" + id + ";"));
    }

    @Test
    public void clientsGzipRequestBodies() throws Exception {
        Application.setApplicationContext(RuntimeEnvironment.getApplication());
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse());
        // Port 0 lets the system pick a free port, and server.url builds the address from it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);

        // The client from newClient(false, true) must send this text/plain body gzip-encoded.
        OkHttpFactory.newClient(false, true).newCall(new Request.Builder().url(server.url("/upload"))
                .post(RequestBody.create(MediaType.parse("text/plain"), "hello dots")).build()).execute().close();

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("gzip", request.getHeader("Content-Encoding"));
        // Decompressing the recorded body must give back the original text.
        assertEquals("hello dots", Okio.buffer(new GzipSource(request.getBody())).readUtf8());
        server.shutdown();
    }

    @Test
    public void appListNamesTheInstalledApps() {
        Application.setApplicationContext(RuntimeEnvironment.getApplication());

        AppInfo self = null;
        // Scans every installed app, and the last entry with this package name wins; if none is
        // found, self stays null and the version check throws.
        for (AppInfo info : AppUtil.getAllAppInfos()) {
            if ("com.eldalin.print".equals(info.packageName)) {
                self = info;
            }
        }
        assertEquals("6.21.0", self.version);
        assertEquals("打印服务", self.name);
    }

    @Test
    public void permissionsAreCheckedOneByOne() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // An empty string beside a granted permission still passes, while a denied one beside a
        // granted one fails the whole check.
        assertTrue(PermissionUtil.checkPermission(context, Manifest.permission.INTERNET, ""));
        assertFalse(PermissionUtil.checkPermission(context, Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE));
        // canReadFromSdcard must follow the denied READ_EXTERNAL_STORAGE grant.
        assertFalse(PermissionUtil.canReadFromSdcard(context));
    }
}

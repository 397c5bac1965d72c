package com.eldalin.print.common.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Collections;

import okhttp3.Protocol;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * The app's remote HTTPS servers, stood in for on this machine: the test JVM's hosts file
 * (src/test/resources/hosts) sends their names to 127.0.0.1, and its trust store setting trusts
 * the one certificate made here for them.
 */
final class RemoteServers {

    /**
     * Null until the first start; set and read only inside the synchronized start, so the
     * certificate and trust store are made once per JVM.
     */
    private static HandshakeCertificates serverCertificates;

    private RemoteServers() {
    }

    static synchronized MockWebServer start() throws Exception {
        // The default SSL context reads the trust store properties when it is first built, so they
        // must be set before any HTTPS connection in this JVM.
        if (serverCertificates == null) {
            HeldCertificate certificate = new HeldCertificate.Builder()
                    .addSubjectAlternativeName("kpierp.erpvendor.example")
                    .addSubjectAlternativeName("divolte.erpvendor.example")
                    .build();
            serverCertificates = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
            KeyStore trust = KeyStore.getInstance("PKCS12");
            // Loading with a null stream creates an empty store to add the entry to.
            trust.load(null, null);
            trust.setCertificateEntry("servers", certificate.certificate());
            File file = File.createTempFile("servers", ".p12");
            try (OutputStream out = new FileOutputStream(file)) {
                // The store password must match the trustStorePassword property set below.
                trust.store(out, "changeit".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        }
        MockWebServer server = new MockWebServer();
        // false means client certificates are not requested.
        server.useHttps(serverCertificates.sslSocketFactory(), false);
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        // The fixed port lets only one server run at a time, so the previous server must be shut
        // down before the next start.
        server.start(InetAddress.getByName("127.0.0.1"), 443);
        return server;
    }
}

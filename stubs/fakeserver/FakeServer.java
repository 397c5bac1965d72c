package fakeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's remote HTTPS servers (the ERP version service and the process-dot
 * upload), on 127.0.0.1:443; the run's hosts file sends their names here. Started by runs, not by
 * the app:
 * {@code java fakeserver.FakeServer <versions.json> <apk folder> <dots file> <trust store>}.
 * <ul>
 * <li>{@code GET /saas-app-version/version/install-url-list-match}: {"code":0,"data":[...]}, the
 * entries of versions.json (a JSON array of versionName, versionCode, versionDesc, ...), each
 * versionUrl (a file name in the apk folder) made a URL of this server.</li>
 * <li>{@code GET /apk/<name>}: that file of the apk folder.</li>
 * <li>{@code POST /print_process_dot/batch}: appends each dot of the JSON array to the dots file,
 * one line each, and answers status 1000; a body that is no JSON array gets status 400.</li>
 * </ul>
 * At start it makes a key for the names *.erpvendor.example and *.erpvendor-test.example
 * (keytool) and writes the trust store (PKCS12, password {@value #PASSWORD}) holding its
 * certificate, which the app's JVM is then given.
 */
public class FakeServer {

    public static final String PASSWORD = "changeit";
    private static final String JSON = "application/json; charset=utf-8";

    public static void main(String[] args) throws Exception {
        File versions = new File(args[0]);
        File apks = new File(args[1]);
        File dots = new File(args[2]);
        File trustStore = new File(args[3]);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(trustStore)));
        server.createContext("/saas-app-version/version/install-url-list-match", exchange -> {
            JsonArray data = JsonParser.parseString(new String(Files.readAllBytes(versions.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement entry : data) {
                JsonObject version = entry.getAsJsonObject();
                version.addProperty("versionUrl", "https://" + exchange.getRequestHeaders().getFirst("Host") + "/apk/"
                        + version.get("versionUrl").getAsString());
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.add("data", data);
            System.out.println("fake server: version list for " + exchange.getRequestURI().getQuery());
            send(exchange, JSON, reply.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/apk/", exchange -> {
            File apk = new File(apks, new File(exchange.getRequestURI().getPath()).getName());
            System.out.println("fake server: download " + apk);
            if (!apk.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            send(exchange, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
        });
        server.createContext("/print_process_dot/batch", exchange -> {
            JsonObject reply = new JsonObject();
            try (InputStream in = exchange.getRequestBody()) {
                JsonArray batch = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
                synchronized (FakeServer.class) {
                    try (Writer out = new FileWriter(dots, StandardCharsets.UTF_8, true)) {
                        for (JsonElement dot : batch) {
                            out.write(dot + "\n");
                        }
                    }
                }
                reply.addProperty("status", 1000);
                reply.addProperty("message", batch.size() + " dots taken");
            } catch (RuntimeException e) {
                reply.addProperty("status", 400);
                reply.addProperty("message", "no JSON array of dots: " + e.getMessage());
            }
            System.out.println("fake server: upload " + reply);
            send(exchange, JSON, reply.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        System.out.println("fake server on 127.0.0.1:443, trust store " + trustStore);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Makes the server's key with keytool and writes the trust store that holds its certificate. */
    private static SSLContext sslContext(File trustStore) throws Exception {
        File keyFile = File.createTempFile("fakeserver", ".p12");
        keyFile.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keyFile.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", "server",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "365", "-dname", "CN=fakeserver",
                "-ext", "SAN=dns:*.erpvendor.example,dns:*.erpvendor-test.example").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        keyFile.delete();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("fakeserver", keys.getCertificate("server"));
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trust.store(out, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }
}

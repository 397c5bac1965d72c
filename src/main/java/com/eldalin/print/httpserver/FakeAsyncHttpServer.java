/*
 * Small blocking HTTP server built on Apache HttpCore. A daemon thread accepts sockets, binds each
 * to an ILibHttpServerConnection and runs a FakeAsyncHttpServerTask2 on a cached pool, with one
 * HttpService shared by all tasks and a fresh context for each. The service looks up the handler
 * by path in a UriHttpRequestHandlerMapper. Registered paths copy headers and body into an
 * HTTPMessage, call the AsyncHttpServerHandler and send its output back as UTF-8 JSON; any other
 * path gets 404. Stop closes the socket, which ends the accept loop, and shuts down the pool.
 */
package com.eldalin.print.httpserver;

import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server: each registered path is served by its AsyncHttpServerHandler, one request
 * per connection, each on a pooled FakeAsyncHttpServerTask2.
 */
public class FakeAsyncHttpServer {

    private static final String TAG = "FakeAsyncHttpServer";

    /**
     * Shared by all instances. The constructor raises instanceNumber while holding SyncObject, and
     * Start uses it to name the listener thread.
     */
    public static final Object SyncObject = new Object();
    public static int threadNumber = 0;
    public static int instanceNumber = 0;

    private final UriHttpRequestHandlerMapper mapper = new UriHttpRequestHandlerMapper();
    private final HttpService service;
    private ServerSocket serverSocket;
    private ExecutorService pool;

    public FakeAsyncHttpServer() {
        synchronized (SyncObject) {
            instanceNumber++;
        }
        // Catch-all pattern. The mapper prefers an exact match, then the longest pattern, so
        // registered paths still win and every other path gets 404.
        mapper.register("*", new HttpRequestHandler() {
            @Override
            public void handle(HttpRequest request, HttpResponse response, HttpContext context) {
                response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            }
        });
        // The interceptors add the Date header, Content-Length or chunking, and the Connection
        // header. The no-reuse strategy closes each connection after one reply.
        service = new HttpService(HttpProcessorBuilder.create().add(new ResponseDate())
                .add(new ResponseContent()).add(new ResponseConnControl()).build(),
                NoConnectionReuseStrategy.INSTANCE, DefaultHttpResponseFactory.INSTANCE, mapper);
    }

    public void RegisterVirtualDirectory(String path, final AsyncHttpServerHandler handler) {
        mapper.register(path, new HttpRequestHandler() {
            @Override
            public void handle(HttpRequest request, HttpResponse response, HttpContext context) {
                // Tells the client in the reply that the socket closes, matching the no-reuse
                // strategy.
                response.setHeader("Connection", "close");
                try {
                    HTTPMessage in = new HTTPMessage();
                    for (Header header : request.getAllHeaders()) {
                        // The map ignores case; a header name sent twice keeps only its last
                        // value.
                        in.getHeaderTags().put(header.getName(), header.getValue());
                    }
                    // Only requests that carry an entity, such as POST, fill the body; a GET
                    // leaves it "".
                    if (request instanceof HttpEntityEnclosingRequest) {
                        // UTF-8 is used only when the request's content type names no charset;
                        // otherwise the declared charset decodes the body.
                        in.SetStringBuffer(EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity(),
                                StandardCharsets.UTF_8));
                    }
                    HTTPMessage out = new HTTPMessage();
                    // out starts with an empty body and the response is already 200, so a handler
                    // that writes nothing yields an empty 200 reply.
                    handler.OnRequest(in, out);
                    response.setEntity(new StringEntity(out.GetStringBuffer(),
                            ContentType.create("application/json", StandardCharsets.UTF_8)));
                } catch (Throwable e) {
                    Log.e(TAG, "handler failed", e);
                    response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
                }
            }
        });
    }

    /**
     * Binds the port and accepts connections on a thread of its own; a failure is logged.
     */
    public synchronized void Start(int port) {
        try {
            // setReuseAddress must come before bind to take effect; it lets a restart rebind a
            // port whose old connections are still in TIME_WAIT.
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(port));
        } catch (IOException e) {
            Log.e(TAG, "cannot listen on " + port, e);
            // Nothing is started, and serverSocket keeps the unbound socket, so getLocalPort
            // returns -1 and Stop only closes it.
            return;
        }
        pool = Executors.newCachedThreadPool();
        // Locals hold this start's socket and pool, so the listener keeps using them even if a
        // later Start replaces the fields.
        final ServerSocket socket = serverSocket;
        final ExecutorService workers = pool;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends when Stop closes the socket: accept throws, isClosed is true, and
                // that exception is not logged.
                while (!socket.isClosed()) {
                    try {
                        Socket client = socket.accept();
                        ILibHttpServerConnection connection = new ILibHttpServerConnection();
                        connection.bind(client, new BasicHttpParams());
                        workers.execute(new FakeAsyncHttpServerTask2(service, connection, new BasicHttpContext()));
                    } catch (IOException e) {
                        if (!socket.isClosed()) {
                            Log.e(TAG, "accept failed", e);
                        }
                    }
                }
            }
        }, "FakeAsyncHttpServer/Listener[" + instanceNumber + "]");
        // Daemon, so a listener still waiting in accept does not keep the JVM alive.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Safe to call before Start or twice: the null checks and ServerSocket.close having no effect
     * on a closed socket cover both. shutdown lets running tasks finish but takes no new ones.
     */
    public synchronized void Stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
        if (pool != null) {
            pool.shutdown();
        }
    }

    /**
     * -1 before any Start or after a failed bind; after Start(0) it reports the port the system
     * chose.
     */
    public int getLocalPort() {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }
}

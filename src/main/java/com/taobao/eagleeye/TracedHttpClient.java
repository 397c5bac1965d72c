/*
 * Wraps an Apache HttpClient so that each call made under an EagleEye rpc context is traced, while
 * calls with no usable context go straight to the wrapped client. An execute method picks the
 * context with getHttpRpcContext, then traceRequest wraps the request body, adds the trace headers
 * and sets the request size, then rpcClientSend marks the send before the wrapped client runs.
 * traceResponse adds the status-line and header sizes, tries to find the remote IP, and either
 * ends the rpc at once or defers that to the wrapped response entity. The stream wrappers share
 * the context's size counters, and an IOException ends the rpc with "01".
 */
package com.taobao.eagleeye;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpInetConnection;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.BasicManagedEntity;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * The four target-less execute methods follow the same steps as the four target variants,
 * differing only in which delegate overload they call.
 */
public class TracedHttpClient implements HttpClient {
    /**
     * Counts bytes read into the shared context: requestSize when onRequest is true, responseSize
     * otherwise. A failed read, skip or reset sets hasError, and the listener, if any, is told
     * about it on close.
     */
    static class TracedInputStream extends InputStream {
        protected final InputStream delegate;
        protected final RpcContext_inner ctx;
        /**
         * Set on the first failed read, skip or reset and never cleared, so even a later
         * successful close reports an error to the listener.
         */
        protected boolean hasError;
        protected final StreamOnCloseListener listener;
        /**
         * Chooses which counter on ctx grows: true adds to requestSize, false to responseSize.
         */
        protected final boolean onRequest;

        protected TracedInputStream(InputStream delegate, RpcContext_inner ctx,
                                    StreamOnCloseListener listener, boolean onRequest) {
            this.delegate = delegate;
            this.ctx = ctx;
            this.listener = listener;
            this.onRequest = onRequest;
        }

        public InputStream getDelegate() {
            return delegate;
        }

        @Override
        public int read() throws IOException {
            try {
                int b = delegate.read();
                // end of stream is not a byte read
                if (b >= 0) {
                    if (onRequest) {
                        ctx.setRequestSize(ctx.getRequestSize() + 1);
                    } else {
                        ctx.setResponseSize(ctx.getResponseSize() + 1);
                    }
                }
                return b;
            } catch (IOException e) {
                hasError = true;
                throw e;
            }
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            // Goes through the three-argument read so that counting and error flagging happen in
            // one place.
            return read(buffer, 0, buffer.length);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            try {
                int n = delegate.read(buffer, offset, length);
                // -1 marks end of stream and must not be counted
                if (n > 0) {
                    if (onRequest) {
                        ctx.setRequestSize(ctx.getRequestSize() + n);
                    } else {
                        ctx.setResponseSize(ctx.getResponseSize() + n);
                    }
                }
                return n;
            } catch (IOException e) {
                hasError = true;
                throw e;
            }
        }

        @Override
        public long skip(long n) throws IOException {
            try {
                // Skipped bytes count as transferred, so skipping 100 bytes of a response body
                // adds 100 to responseSize just as reading them would.
                long m = delegate.skip(n);
                if (onRequest) {
                    ctx.setRequestSize(ctx.getRequestSize() + m);
                } else {
                    ctx.setResponseSize(ctx.getResponseSize() + m);
                }
                return m;
            } catch (IOException e) {
                hasError = true;
                throw e;
            }
        }

        @Override
        public void close() throws IOException {
            try {
                // The delegate is closed before the listener runs, so the rpc is ended only after
                // the underlying stream has been released.
                delegate.close();
                if (listener != null) {
                    listener.onClose(hasError);
                }
            } catch (IOException e) {
                // A failing close reports an error whatever hasError holds, and the original
                // exception is still rethrown.
                if (listener != null) {
                    listener.onClose(true);
                }
                throw e;
            }
        }

        @Override
        public void mark(int readLimit) {
            delegate.mark(readLimit);
        }

        @Override
        public void reset() throws IOException {
            try {
                delegate.reset();
                // After a successful rewind the counter for this side is set to zero, not back to
                // the value it held when mark was called.
                if (onRequest) {
                    ctx.setRequestSize(0);
                } else {
                    ctx.setResponseSize(0);
                }
            } catch (IOException e) {
                hasError = true;
                throw e;
            }
        }

        @Override
        public boolean markSupported() {
            return delegate.markSupported();
        }
    }

    /**
     * Output counterpart of TracedInputStream: it counts written bytes into requestSize or
     * responseSize and flags failures for the close listener.
     */
    static class TracedOutputStream extends OutputStream {
        protected final OutputStream delegate;
        protected final RpcContext_inner ctx;
        protected boolean hasError;
        protected final StreamOnCloseListener listener;
        protected final boolean onRequest;

        protected TracedOutputStream(OutputStream delegate, RpcContext_inner ctx,
                                     StreamOnCloseListener listener, boolean onRequest) {
            this.delegate = delegate;
            this.ctx = ctx;
            this.listener = listener;
            this.onRequest = onRequest;
        }

        public OutputStream getDelegate() {
            return delegate;
        }

        @Override
        public void write(int b) throws IOException {
            try {
                delegate.write(b);
                // Counted only after the delegate write returns, so a write that throws adds
                // nothing to the size.
                if (onRequest) {
                    ctx.setRequestSize(ctx.getRequestSize() + 1);
                } else {
                    ctx.setResponseSize(ctx.getResponseSize() + 1);
                }
            } catch (IOException e) {
                hasError = true;
                throw e;
            }
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            write(buffer, 0, buffer.length);
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            try {
                // The whole count is added in one step, so writing 4096 bytes at offset 0 adds
                // 4096 even if the delegate splits them internally.
                delegate.write(buffer, offset, count);
                if (onRequest) {
                    ctx.setRequestSize(ctx.getRequestSize() + count);
                } else {
                    ctx.setResponseSize(ctx.getResponseSize() + count);
                }
            } catch (IOException e) {
                hasError = true;
                throw e;
            }
        }

        @Override
        public void flush() throws IOException {
            try {
                // A flush moves no new bytes, so no size changes, but a failure still sets
                // hasError.
                delegate.flush();
            } catch (IOException e) {
                hasError = true;
                throw e;
            }
        }

        @Override
        public void close() throws IOException {
            try {
                delegate.close();
                if (listener != null) {
                    listener.onClose(hasError);
                }
            } catch (IOException e) {
                if (listener != null) {
                    listener.onClose(true);
                }
                throw e;
            }
        }
    }

    /**
     * Called by the traced streams after the delegate is closed, with true if any I/O on the
     * stream failed.
     */
    interface StreamOnCloseListener {
        void onClose(boolean hasError);
    }

    /**
     * Ends and commits the rpc when a response body stream closes: with "01" if the stream had an
     * error, else with the result code worked out from the response. A null ctx makes it do
     * nothing.
     */
    static class RpcClientRecvOnClose implements StreamOnCloseListener {
        private final RpcContext_inner ctx;
        private final int rpcType;
        private final String defaultResultCode;

        public RpcClientRecvOnClose(RpcContext_inner ctx, int rpcType, String defaultResultCode) {
            this.ctx = ctx;
            this.rpcType = rpcType;
            this.defaultResultCode = defaultResultCode;
        }

        @Override
        public void onClose(boolean hasError) {
            if (ctx != null) {
                if (hasError) {
                    ctx.endRpc("01", rpcType, null);
                } else {
                    ctx.endRpc(defaultResultCode, rpcType, null);
                }
                EagleEye.commitRpcContext(ctx);
            }
        }
    }

    /**
     * Request-body wrapper: its streams count bytes into requestSize, but with no listener
     * attached, so they never end the rpc.
     */
    static class TracedRequestEntity extends HttpEntityWrapper {
        protected final RpcContext_inner ctx;
        protected final int rpcType;

        protected TracedRequestEntity(HttpEntity wrapped, RpcContext_inner ctx, int rpcType) {
            super(wrapped);
            this.ctx = ctx;
            this.rpcType = rpcType;
        }

        public HttpEntity getDelegate() {
            return wrappedEntity;
        }

        @Override
        public InputStream getContent() throws IOException, IllegalStateException {
            InputStream original = wrappedEntity.getContent();
            if (original == null) {
                return null;
            }
            // The caller owns the returned wrapper, and closing it closes the original content
            // stream.
            return new TracedInputStream(original, ctx, null, true);
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            // The wrapper is not closed here, so the caller's stream stays open for the client to
            // finish the request.
            TracedOutputStream output = new TracedOutputStream(out, ctx, null, true);
            wrappedEntity.writeTo(output);
        }
    }

    /**
     * Response-body wrapper that ends the rpc once the body has been consumed; defaultResultCode
     * holds the HTTP status code as text, or "01" when the response had no status line.
     */
    static class TracedResponseEntity extends HttpEntityWrapper {
        protected final RpcContext_inner ctx;
        protected final int rpcType;
        protected final String defaultResultCode;

        protected TracedResponseEntity(HttpEntity wrapped, RpcContext_inner ctx, int rpcType, String defaultResultCode) {
            super(wrapped);
            this.ctx = ctx;
            this.rpcType = rpcType;
            this.defaultResultCode = defaultResultCode;
        }

        public HttpEntity getDelegate() {
            return wrappedEntity;
        }

        @Override
        public InputStream getContent() throws IOException, IllegalStateException {
            InputStream original;
            try {
                original = wrappedEntity.getContent();
            } catch (IOException e) {
                // Failing to open the body ends the rpc with "01" at once, because no stream will
                // exist to close later.
                ctx.endRpc("01", rpcType, null);
                EagleEye.commitRpcContext(ctx);
                throw e;
            }
            if (original == null) {
                // With no content to read there is no close to wait for, so the rpc ends here with
                // the status code.
                ctx.endRpc(defaultResultCode, rpcType, null);
                EagleEye.commitRpcContext(ctx);
                return null;
            }
            // Closing the stream ends the rpc with the status code, or with "01" if a read failed.
            return new TracedInputStream(original, ctx,
                    new RpcClientRecvOnClose(ctx, rpcType, defaultResultCode), false);
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            TracedOutputStream output;
            try {
                // On this path the rpc is ended by writeTo itself rather than by the listener,
                // because the wrapper is never closed here.
                output = new TracedOutputStream(out, ctx, new RpcClientRecvOnClose(ctx, rpcType, defaultResultCode), false);
                wrappedEntity.writeTo(output);
            } catch (IOException e) {
                ctx.endRpc("01", rpcType, null);
                EagleEye.commitRpcContext(ctx);
                throw e;
            }
            // Reached only when writeTo returns normally; for example, a 200 response ends with
            // "200".
            ctx.endRpc(defaultResultCode, rpcType, null);
            EagleEye.commitRpcContext(ctx);
        }
    }

    /**
     * Non-static so that it can call the outer client's traceResponse from inside the wrapped
     * client's handler call. It passes a null request, so the remote IP can only come from the
     * managed connection, not from the request URI.
     */
    class TracedResponseHandler<T> implements ResponseHandler<T> {
        private final RpcContext_inner ctx;
        private final ResponseHandler<? extends T> handler;

        public TracedResponseHandler(RpcContext_inner ctx, ResponseHandler<? extends T> handler) {
            this.ctx = ctx;
            this.handler = handler;
        }

        @Override
        public T handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            response = traceResponse(null, response, ctx);
            // The user handler sees the response with its entity already wrapped, so reading and
            // closing the body ends the rpc.
            return handler.handleResponse(response);
        }
    }

    protected final HttpClient delegate;
    /**
     * Passed to every endRpc call made by this client and its wrappers.
     */
    protected final int rpcType;
    /**
     * When true, each HttpUriRequest starts its own rpc; when false, the thread's current context
     * is used.
     */
    protected final boolean autoStartRpc;
    /**
     * Null if the reflective lookup failed, in which case the remote IP is never read from the
     * connection.
     */
    protected static final Field MANAGED_CONN_FIELD;

    // reflective access to the managed connection, used to find the remote address
    static {
        Field field;
        // Throwable is caught so that a missing field or denied access leaves the field null
        // instead of failing class loading.
        try {
            field = BasicManagedEntity.class.getDeclaredField("managedConn");
            field.setAccessible(true);
        } catch (Throwable th) {
            field = null;
        }
        MANAGED_CONN_FIELD = field;
    }

    /**
     * Uses the thread's current rpc context rather than starting one per request.
     */
    public TracedHttpClient(HttpClient delegate, int rpcType) {
        this(delegate, rpcType, false);
    }

    public TracedHttpClient(HttpClient delegate, int rpcType, boolean autoStartRpc) {
        this.delegate = delegate;
        this.rpcType = rpcType;
        this.autoStartRpc = autoStartRpc;
    }

    public HttpClient getDelegate() {
        return delegate;
    }

    @Override
    public HttpParams getParams() {
        return delegate.getParams();
    }

    @Override
    public ClientConnectionManager getConnectionManager() {
        return delegate.getConnectionManager();
    }

    /**
     * Wraps the body first, then adds headers, and only then measures, so the trace headers are
     * counted in the request size. The size replaces any earlier value on ctx; body bytes are
     * added on top as they stream.
     */
    protected <REQ extends HttpRequest> REQ traceRequest(REQ request, RpcContext_inner ctx) {
        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntityEnclosingRequest enreq = (HttpEntityEnclosingRequest) request;
            HttpEntity entity = enreq.getEntity();
            if (entity != null) {
                enreq.setEntity(new TracedRequestEntity(entity, ctx, rpcType));
            }
        }
        // Trace headers are added only when the rpc id has at least three characters; otherwise
        // the request is sent without them but is still traced locally.
        if (ctx.getRpcId().length() >= 3) {
            request.addHeader("EagleEye-TraceId", ctx.getTraceId());
            request.addHeader("EagleEye-RpcId", ctx.getRpcId());
            request.addHeader("EagleEye-UserData", ctx.exportPrintableUserData());
        }
        // Each header counts as name plus value plus 3 and the request line adds 2. For example,
        // "GET /a HTTP/1.1" (15) with one header "Host: x" (4 + 1 + 3 = 8) gives 15 + 2 + 8 = 25.
        int totalSize = getAllHeaderSize(request.getAllHeaders()) + request.getRequestLine().toString().length() + 2;
        ctx.setRequestSize(totalSize);
        return request;
    }

    /**
     * Returns the same response object, with its entity swapped for a traced one when a body
     * exists. When there is no body, the rpc is ended and committed here.
     */
    protected HttpResponse traceResponse(HttpRequest request, HttpResponse response, RpcContext_inner ctx) {
        // Stays "01" when the response is null or has no status line; otherwise replaced by the
        // status code, such as "404".
        String defaultResultCode = "01";
        if (response == null) {
            ctx.endRpc(defaultResultCode, rpcType, null);
            EagleEye.commitRpcContext(ctx);
            return response;
        }
        StatusLine statusLine = response.getStatusLine();
        if (statusLine != null) {
            defaultResultCode = String.valueOf(statusLine.getStatusCode());
            // Example: "HTTP/1.1 200 OK" adds 15 + 1 = 16; one header "Content-Length: 5" then
            // adds 14 + 1 + 3 = 18, plus 1 more, for 35 in all.
            ctx.setResponseSize(ctx.getResponseSize() + statusLine.toString().length() + 1);
        }
        ctx.setResponseSize(ctx.getResponseSize() + getAllHeaderSize(response.getAllHeaders()) + 1);
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            // An IP already set on the context is kept; the lookup runs only when it is null or
            // empty.
            if (ctx.getRemoteIp() == null || ctx.getRemoteIp().length() == 0) {
                if (entity instanceof BasicManagedEntity) {
                    Object conn = null;
                    try {
                        // If MANAGED_CONN_FIELD is null, get throws a NullPointerException that is
                        // caught here, leaving conn null so that no IP is set.
                        conn = MANAGED_CONN_FIELD.get(entity);
                    } catch (Exception e) {
                    }
                    if (conn instanceof HttpInetConnection) {
                        InetAddress addr = ((HttpInetConnection) conn).getRemoteAddress();
                        if (addr != null) {
                            ctx.setRemoteIp(addr.getHostAddress());
                        }
                    }
                } else if (request instanceof HttpUriRequest) {
                    HttpUriRequest uriRequest = (HttpUriRequest) request;
                    try {
                        // Resolves the URI host by name, which may do a DNS lookup; any failure,
                        // including a URI with no host, leaves the IP unset.
                        InetAddress addr = InetAddress.getByName(uriRequest.getURI().getHost());
                        ctx.setRemoteIp(addr.getHostAddress());
                    } catch (Exception e) {
                    }
                }
            }
            // From here on, the end of the rpc depends on the caller consuming the body; if its
            // stream is never closed, the context is not committed.
            response.setEntity(new TracedResponseEntity(entity, ctx, rpcType, defaultResultCode));
        } else {
            ctx.endRpc(defaultResultCode, rpcType, null);
            EagleEye.commitRpcContext(ctx);
        }
        return response;
    }

    /**
     * An empty array gives 0, and a header with a null value counts only its name plus 3.
     */
    protected int getAllHeaderSize(Header[] headers) {
        int result = 0;
        for (Header header : headers) {
            String value = header.getValue();
            result += header.getName().length() + (value != null ? value.length() : 0) + 3;
        }
        return result;
    }

    /**
     * Returns the context to trace or null to skip tracing. In auto mode it starts a new rpc from
     * the method and full URI and pops it; other request types return null. Otherwise it takes the
     * current context, but only a child context or one whose id is "9".
     */
    protected RpcContext_inner getHttpRpcContext(HttpRequest request) {
        if (autoStartRpc) {
            if (request instanceof HttpUriRequest) {
                HttpUriRequest req = (HttpUriRequest) request;
                EagleEye.startRpc(req.getMethod(), req.getURI().toString());
                return EagleEye.popRpcContext();
            }
            return null;
        }
        RpcContext_inner ctx = EagleEye.getRpcContext();
        if (ctx == null) {
            return null;
        }
        // only a started child rpc (or the "9" root) is taken over
        if (ctx.getParentRpcContext() == null && !"9".equals(ctx.getRpcId())) {
            return null;
        }
        // Puts the parent back as the thread's current context, so this context now belongs to the
        // request until it is committed.
        EagleEye.setRpcContext(ctx.getParentRpcContext());
        return ctx;
    }

    @Override
    public HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException {
        final RpcContext_inner ctx = getHttpRpcContext(request);
        // Untraced path: the request goes through unchanged, with no headers and no size counting.
        if (ctx == null) {
            return delegate.execute(request);
        }
        HttpUriRequest tracedRequest = traceRequest(request, ctx);
        // Marked after traceRequest, so header and size work is not timed as part of the send, and
        // before the wrapped client runs.
        ctx.rpcClientSend();
        try {
            HttpResponse response = delegate.execute(tracedRequest);
            return traceResponse(request, response, ctx);
        } catch (IOException e) {
            // Only IOException ends the rpc here; a runtime exception passes through with the
            // context not ended or committed.
            ctx.endRpc("01", rpcType, null);
            EagleEye.commitRpcContext(ctx);
            throw e;
        }
    }

    @Override
    public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException, ClientProtocolException {
        final RpcContext_inner ctx = getHttpRpcContext(request);
        if (ctx == null) {
            return delegate.execute(request, context);
        }
        HttpUriRequest tracedRequest = traceRequest(request, ctx);
        ctx.rpcClientSend();
        try {
            HttpResponse response = delegate.execute(tracedRequest, context);
            return traceResponse(request, response, ctx);
        } catch (IOException e) {
            ctx.endRpc("01", rpcType, null);
            EagleEye.commitRpcContext(ctx);
            throw e;
        }
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException, ClientProtocolException {
        final RpcContext_inner ctx = getHttpRpcContext(request);
        if (ctx == null) {
            return delegate.execute(target, request);
        }
        HttpRequest tracedRequest = traceRequest(request, ctx);
        ctx.rpcClientSend();
        try {
            HttpResponse response = delegate.execute(target, tracedRequest);
            return traceResponse(request, response, ctx);
        } catch (IOException e) {
            ctx.endRpc("01", rpcType, null);
            EagleEye.commitRpcContext(ctx);
            throw e;
        }
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException, ClientProtocolException {
        final RpcContext_inner ctx = getHttpRpcContext(request);
        if (ctx == null) {
            return delegate.execute(target, request, context);
        }
        HttpRequest tracedRequest = traceRequest(request, ctx);
        ctx.rpcClientSend();
        try {
            HttpResponse response = delegate.execute(target, tracedRequest, context);
            return traceResponse(request, response, ctx);
        } catch (IOException e) {
            ctx.endRpc("01", rpcType, null);
            EagleEye.commitRpcContext(ctx);
            throw e;
        }
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler)
            throws IOException, ClientProtocolException {
        final RpcContext_inner ctx = getHttpRpcContext(request);
        if (ctx == null) {
            return delegate.execute(request, responseHandler);
        }
        HttpUriRequest tracedRequest = traceRequest(request, ctx);
        // The handler wrapper is made before the send so that traceResponse runs inside the
        // wrapped client's call, before the user's handler sees the response.
        TracedResponseHandler<T> tracedHandler = new TracedResponseHandler<T>(ctx, responseHandler);
        ctx.rpcClientSend();
        try {
            T result = delegate.execute(tracedRequest, tracedHandler);
            return result;
        } catch (IOException e) {
            // Covers IOExceptions from both the wrapped client and the user's handler, because the
            // handler runs inside this call.
            ctx.endRpc("01", rpcType, null);
            EagleEye.commitRpcContext(ctx);
            throw e;
        }
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context)
            throws IOException, ClientProtocolException {
        final RpcContext_inner ctx = getHttpRpcContext(request);
        if (ctx == null) {
            return delegate.execute(request, responseHandler, context);
        }
        HttpUriRequest tracedRequest = traceRequest(request, ctx);
        TracedResponseHandler<T> tracedHandler = new TracedResponseHandler<T>(ctx, responseHandler);
        ctx.rpcClientSend();
        try {
            T result = delegate.execute(tracedRequest, tracedHandler, context);
            return result;
        } catch (IOException e) {
            ctx.endRpc("01", rpcType, null);
            EagleEye.commitRpcContext(ctx);
            throw e;
        }
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
        final RpcContext_inner ctx = getHttpRpcContext(request);
        if (ctx == null) {
            return delegate.execute(target, request, responseHandler);
        }
        HttpRequest tracedRequest = traceRequest(request, ctx);
        TracedResponseHandler<T> tracedHandler = new TracedResponseHandler<T>(ctx, responseHandler);
        ctx.rpcClientSend();
        try {
            T result = delegate.execute(target, tracedRequest, tracedHandler);
            return result;
        } catch (IOException e) {
            ctx.endRpc("01", rpcType, null);
            EagleEye.commitRpcContext(ctx);
            throw e;
        }
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context)
            throws IOException, ClientProtocolException {
        final RpcContext_inner ctx = getHttpRpcContext(request);
        if (ctx == null) {
            return delegate.execute(target, request, responseHandler, context);
        }
        HttpRequest tracedRequest = traceRequest(request, ctx);
        TracedResponseHandler<T> tracedHandler = new TracedResponseHandler<T>(ctx, responseHandler);
        ctx.rpcClientSend();
        try {
            T result = delegate.execute(target, tracedRequest, tracedHandler, context);
            return result;
        } catch (IOException e) {
            ctx.endRpc("01", rpcType, null);
            EagleEye.commitRpcContext(ctx);
            throw e;
        }
    }
}

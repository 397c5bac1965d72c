/*
 * Single shared controller for the embedded HTTP server on port 8080. start creates the server, or
 * recreates it when it is no longer bound to that port. stop tears it down, and both post an
 * engine status event: 0 after start, 1 after stop. setUp maps five /print/... paths to handlers
 * before the listener starts.
 */
package com.eldalin.print.httpserver;

import android.util.Log;

import com.eldalin.print.common.entity.action.ActionEngineStatusChange;
import com.eldalin.print.httpserver.handler.CacheHandler;
import com.eldalin.print.httpserver.handler.ChangeHandler;
import com.eldalin.print.httpserver.handler.CheckHandler;
import com.eldalin.print.httpserver.handler.CommonHandler;
import com.eldalin.print.udpcheck.UdpCheckHandler;

import de.greenrobot.event.EventBus;

/**
 * http server
 */
public class HttpServerTool {
    /**
     * Created lazily on the first getInstance call.
     */
    private static HttpServerTool instance = null;
    private FakeAsyncHttpServer WS = null;
    private final int PORT = 8080;

    /**
     * Kept in a field, so the same UDP check handler is registered again on every setUp, while the
     * other handlers are created fresh.
     */
    private UdpCheckHandler udpCheckHandler=new UdpCheckHandler();

    private HttpServerTool() {
    }

    public static HttpServerTool getInstance() {
        if (instance == null) {
            instance = new HttpServerTool();
        }
        return instance;
    }

    /**
     * start httpserver
     */
    public synchronized void start() {
        if (WS == null) {
            this.setUp();
        } else {
            // Stays 0 if getLocalPort throws, which never equals PORT, so the server is stopped
            // and rebuilt.
            int port = 0;
            try {
                port = WS.getLocalPort();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(getClass().getName(), "port:" + port);
            // Bound to 8080 means it is already running, so it is left as it is.
            if (port == PORT) {
                // don not to do anothing.
            } else {
                WS.Stop();
                this.setUp();
            }
        }
        Log.i(getClass().getName(), "start");
        // Posted after every start call, including one that changed nothing.
        EventBus.getDefault().post(new ActionEngineStatusChange(0));
    }

    /**
     * stop httpserver
     */
    public synchronized void stop() {
        if (WS != null) {
            WS.Stop();
            WS = null;
            Log.i(getClass().getName(), "stop");
        }
        // Posted even when no server existed.
        EventBus.getDefault().post(new ActionEngineStatusChange(1));
    }

    /**
     * 如果联网异常，会不会这里的端口跟服务定义的端口一致，导致逻辑会出错？
     * 且当联网后服务没有就绪，是否会再次打开服务，导致服务重复开启？
     * @return
     */
    public synchronized boolean isAlive() {
        // Alive only when a server exists and reports local port 8080; a failed port lookup leaves
        // 0 and yields false.
        if (WS != null) {
            int port = 0;
            try {
                port = WS.getLocalPort();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(getClass().getName(), "port:" + port);
            if (port == PORT)
                return true;
            else
                return false;
        }
        return false;
    }

    private synchronized void setUp() {
        WS = new FakeAsyncHttpServer();
        WS.RegisterVirtualDirectory("/print/change",
                new ChangeHandler());
        WS.RegisterVirtualDirectory("/print/commonticket",
                new CommonHandler());
        WS.RegisterVirtualDirectory("/print/cache",
                new CacheHandler());
        WS.RegisterVirtualDirectory("/print/check",
                new CheckHandler());
        WS.RegisterVirtualDirectory("/print/printercheckudp",
                udpCheckHandler);
        // Started only after every path is registered.
        WS.Start(PORT);
    }
}

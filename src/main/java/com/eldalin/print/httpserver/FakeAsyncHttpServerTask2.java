/*
 * Runnable that serves one accepted HTTP connection on the current thread. It first renames the
 * thread using counters shared with FakeAsyncHttpServer, then lets HttpService read the request,
 * dispatch it and write the response. It shuts the connection down afterwards whatever the
 * outcome.
 */
package com.eldalin.print.httpserver;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

public class FakeAsyncHttpServerTask2 implements Runnable {

	private HttpService mService;
	private HttpServerConnection mConnection;
	private HttpContext mContext;

	public FakeAsyncHttpServerTask2(HttpService service,
			HttpServerConnection connection, HttpContext context) {
		this.mService = service;
		this.mConnection = connection;
		this.mContext = context;
	}

	@Override
	public void run() {
		// Both counters are static and shared between tasks, so they are read and incremented
		// under the server's lock.
		synchronized (FakeAsyncHttpServer.SyncObject) {
			// Each task bumps the shared count, so thread names are numbered in start order.
			FakeAsyncHttpServer.threadNumber++;
			Thread.currentThread().setName(
					String.format(
							"FakeAsyncHttpServer/Processor[%d] - Thread #%d",
							FakeAsyncHttpServer.instanceNumber,
							FakeAsyncHttpServer.threadNumber));
		}
		try {
			mService.handleRequest(mConnection, mContext);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} finally {
			// Reached whether or not handleRequest returns normally; exceptions are printed and
			// swallowed.
			try {
				// shutdown force-closes the connection without a graceful flush.
				mConnection.shutdown();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}

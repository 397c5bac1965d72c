/*
 * Server connection that parses incoming requests with ILibHttpRequestFactory, so the extra
 * methods are accepted.
 */
package com.eldalin.print.httpserver;

import org.apache.http.HttpRequestFactory;
import org.apache.http.impl.DefaultHttpServerConnection;

public class ILibHttpServerConnection extends DefaultHttpServerConnection {

	public ILibHttpServerConnection() {
		super();
	}

	@Override
	protected HttpRequestFactory createHttpRequestFactory() {
		return new ILibHttpRequestFactory();
	}
}

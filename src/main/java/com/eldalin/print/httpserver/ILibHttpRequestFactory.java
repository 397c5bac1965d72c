/*
 * Request factory that adds NOTIFY, SUBSCRIBE and UNSUBSCRIBE to the methods HttpCore parses, and
 * hands all other methods to the default factory. Both overloads apply the same case-insensitive
 * mapping.
 */
package com.eldalin.print.httpserver;

import org.apache.http.HttpRequest;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.RequestLine;
import org.apache.http.impl.DefaultHttpRequestFactory;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.BasicHttpRequest;

public class ILibHttpRequestFactory extends DefaultHttpRequestFactory {

	public ILibHttpRequestFactory() {
		super();
	}

	@Override
	public HttpRequest newHttpRequest(final RequestLine requestline)
			throws MethodNotSupportedException {
		// Only NOTIFY gets an entity-enclosing request, so its body can be read; the subscription
		// methods are built without a body.
		if (requestline.getMethod().equalsIgnoreCase("notify")) {
			return new BasicHttpEntityEnclosingRequest(requestline);
		} else if (requestline.getMethod().equalsIgnoreCase("subscribe")) {
			return new BasicHttpRequest(requestline);
		} else if (requestline.getMethod().equalsIgnoreCase("unsubscribe")) {
			return new BasicHttpRequest(requestline);
		}
		// The default factory throws MethodNotSupportedException for methods it does not know.
		return super.newHttpRequest(requestline);
	}

	/**
	 * Mirrors the request-line overload for callers that pass the method and URI separately.
	 */
	@Override
	public HttpRequest newHttpRequest(String method, String uri)
			throws MethodNotSupportedException {
		if (method.equalsIgnoreCase("notify")) {
			return new BasicHttpEntityEnclosingRequest(method, uri);
		} else if (method.equalsIgnoreCase("subscribe")) {
			return new BasicHttpRequest(method, uri);
		} else if (method.equalsIgnoreCase("unsubscribe")) {
			return new BasicHttpRequest(method, uri);
		}
		return super.newHttpRequest(method, uri);
	}

}

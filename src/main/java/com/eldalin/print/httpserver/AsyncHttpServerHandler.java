/*
 * Callback contract in which a handler reads the incoming HTTP message and fills the outgoing one.
 */
package com.eldalin.print.httpserver;

public interface AsyncHttpServerHandler {
	public void OnRequest(HTTPMessage msg_in /* IN */, HTTPMessage msg_out /* OUT */);
}

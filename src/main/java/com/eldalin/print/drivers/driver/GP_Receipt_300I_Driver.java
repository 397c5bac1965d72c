/*
 * Connects to a network receipt printer over a plain TCP socket at the ip field on
 * DEFAULT_DATA_PORT. The socket and its streams go into the inherited socket, out and in fields,
 * which the parent driver's send and read code then uses.
 */
package com.eldalin.print.drivers.driver;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 佳博TP300I打印机。
 * <p>通过9100端口的socket连接打印机。
 */
public class GP_Receipt_300I_Driver extends GP_8XXX_Driver {
	/**
	 * TAG
	 */
	public static final String TAG = "GP_Receipt_300I_Driver";
	
	/**
	 * 超时
	 */
	private final int TIME_OUT = 5000;
	
	/**
	 * 读操作超时
	 */
	private final int READ_TIME_OUT = 10000;

	AtomicInteger count = new AtomicInteger(0);
	
	@Override
	public void connect() throws IOException {
		
		// An empty or null address throws before any socket is created.
		if (TextUtils.isEmpty(ip)) {
			throw new UnknownHostException("Unkown host:" + ip);
		}
		socket = new Socket();
		socket.connect(new InetSocketAddress(ip, DEFAULT_DATA_PORT), TIME_OUT);
		// A read that waits longer than 10 seconds throws SocketTimeoutException instead of
		// blocking.
		socket.setSoTimeout(READ_TIME_OUT);
		out = socket.getOutputStream();
		in = socket.getInputStream();
	}
}

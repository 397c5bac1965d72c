/*
 * Holder class that cannot be instantiated and hands out a fresh, unconfigured GsonBuilder on each
 * call, used for the Retrofit converter.
 */
package com.eldalin.print.common.http;

import com.google.gson.GsonBuilder;

public abstract class Gsons {


	private static final String TAG = "Gsons";

	private Gsons() {
	}

	public static GsonBuilder gsonBuilder() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		return gsonBuilder;
	}
}

package com.oneapm.agent.android;

import android.content.Context;

/**
 * Stand-in for the OneAPM monitoring agent: it keeps the token and reports nothing.
 */
public class OneApmAgent {

    private String token;

    private OneApmAgent() {
    }

    public static OneApmAgent init(Context context) {
        return new OneApmAgent();
    }

    public OneApmAgent setToken(String token) {
        this.token = token;
        return this;
    }

    public void start() {
    }
}

/*
 * Singleton context listener that mirrors the current trace id and RPC id into the SLF4J MDC under
 * EAGLEEYE_TRACE_ID and EAGLEEYE_RPC_ID before a context is set. It removes both keys when the
 * context is null.
 */
package com.taobao.eagleeye;

import org.slf4j.MDC;

public class EagleEyeSlf4jMdcUpdater extends EagleEyeContextListener {

    private final static EagleEyeSlf4jMdcUpdater singleton = new EagleEyeSlf4jMdcUpdater();

    private EagleEyeSlf4jMdcUpdater() {
    }

    public static EagleEyeSlf4jMdcUpdater getInstance() {
        return singleton;
    }

    @Override
    public void beforeSet(RpcContext_inner context) {
        if (context != null) {
            MDC.put("EAGLEEYE_TRACE_ID", context.getTraceId());
            MDC.put("EAGLEEYE_RPC_ID", context.getRpcId());
        } else {
            MDC.remove("EAGLEEYE_TRACE_ID");
            MDC.remove("EAGLEEYE_RPC_ID");
        }
    }
}

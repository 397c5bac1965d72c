/*
 * Abstract base class for context listeners: every hook method defaults to an empty body, so a
 * subclass overrides only the events it needs. Each listener also carries a priority (100 unless a
 * subclass changes the field or overrides getPriority) and a free-text source string set from
 * outside; the config script prints both when it lists listeners.
 */
package com.taobao.eagleeye;

/**
 * EagleEye提供的会话线程上下文处理监听器
 * 
 */
public abstract class EagleEyeContextListener {

    /**
     * 监听器添加到EagleEye后的回调
     */
    public void afterListenerRegister() {}

    /**
     * 监听器被删除后的回调
     */
    public void afterListenerRemoval() {}

    /**
     * 上下文被设置前
     */
    public void beforeSet(RpcContext_inner traceContext) {}

    /**
     * 上下文被设置后
     */
    public void afterSet(RpcContext_inner traceContext) {}

    /**
     * Rpc开始后
     */
    public void afterStartRpc(RpcContext_inner traceContext) {}

    /**
     * Rpc客户端发送后
     */
    public void afterRpcClientSend(RpcContext_inner traceContext) {}

    /**
     * Rpc服务端接收后
     */
    public void afterRpcServerRecv(RpcContext_inner traceContext) {}

    /**
     * Rpc服务端发送后
     */
    public void afterRpcServerSend(RpcContext_inner traceContext) {}

    /**
     * Rpc结束后
     */
    public void afterEndRpc(RpcContext_inner traceContext) {}

    /**
     * Trace开始后
     */
    public void afterStartTrace(RpcContext_inner traceContext) {}

    /**
     * Trace结束后
     */
    public void afterEndTrace(RpcContext_inner traceContext) {}

    /**
     * 本地调用开始后
     */
    public void afterStartLocal(RpcContext_inner traceContext, LocalContext_inner localContext) {}

    /**
     * 本地调用结束后
     */
    public void afterEndLocal(RpcContext_inner traceContext, LocalContext_inner localContext) {}

    /**
     * EagleEye shutdown时被调用
     */
    public void beforeEagleEyeShutdown() {}

    /**
     * 优先级, 默认为100
     */
    public int getPriority() {

        // Returns the protected field, so a subclass can change its priority either by assigning
        // the field or by overriding this method.
        return priority;
    }

    protected int        priority = 100;

    /**
     * Null until setSource is called; its accessors are final, so subclasses can't change how it
     * is stored.
     */
    private String       source;

    public final String getSource() {
        return source;
    }

    public final void setSource(String source) {
        this.source = source;
    }

}

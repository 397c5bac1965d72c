package com.eldalin.print.common.entity.action;

/**
 * Event posted by HttpServerTool when the HTTP engine starts (START) or stops (STOP).
 */
public class ActionEngineStatusChange {
    private int status;
    public static final int START = 0;
    public static final int STOP = 1;

    public ActionEngineStatusChange(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}

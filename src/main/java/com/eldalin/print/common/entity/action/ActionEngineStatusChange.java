package com.eldalin.print.common.entity.action;

/**
 * Event posted by HttpServerTool when the HTTP engine starts (0) or stops (1).
 */
public class ActionEngineStatusChange {
    private int status;

    public ActionEngineStatusChange(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}

/*
 * Event that PrintInfoService posts after its writes, telling subscribers whether rows were added,
 * updated or deleted.
 */
package com.eldalin.print.common.entity.action;

public class ActionTaskCountChange {
    private int refreshType;
    public static final int ADD = 1;
    public static final int UPDATE = 2;
    public static final int DELETE = 3;

    public ActionTaskCountChange(int refreshType) {
        this.refreshType = refreshType;
    }

    public int getRefreshType() {
        return refreshType;
    }
}

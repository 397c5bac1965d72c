/*
 * Holds one boolean flag, false by default, which can be read and written directly or through the
 * getter and setter.
 */
package com.eldalin.print.common.entity.bean.tool;

public class AliPerformTask  {
    public boolean getPerformTask() {
        return performTask;
    }

    public void setPerformTask(boolean performTask) {
        this.performTask = performTask;
    }

    /**
     * 给阿里发送的标识
     * 默认是false
     */
    public boolean performTask = false;
}

/*
 * Sends each of the four level methods to LogUtil.i under one fixed tag, so the tag argument given
 * by callers has no effect.
 */
package com.eldalin.print.common.util

object AbLogUtil {

    fun d(content: String, tag: String = "~~~") {
        LogUtil.i("打印服务检测",content)
    }

    fun e(content: String, tag: String = "~~~") {
        LogUtil.i("打印服务检测",content)
    }

    fun v(content: String, tag: String = "~~~") {
        LogUtil.i("打印服务检测",content)
    }

    fun i(content: String, tag: String = "~~~") {
        LogUtil.i("打印服务检测",content)
    }
}

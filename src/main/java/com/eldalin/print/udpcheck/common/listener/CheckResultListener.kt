/*
 * Callback contract through which a device check reports either a full connection result or a bare
 * error code.
 */
package com.eldalin.print.udpcheck.common.listener

import com.eldalin.print.udpcheck.common.bean.CheckPrinterConnectionResp
import com.eldalin.print.udpcheck.common.enums.CheckErrorEnum

interface CheckResultListener {

    public fun checkAllDeviceListener(checkPrinterConnectionResp: CheckPrinterConnectionResp)

    public fun checkAllDeviceErrorListener(error: Int = CheckErrorEnum.SUC.buildType)
}

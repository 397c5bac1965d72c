/*
 * Carries the outcome of a printer connection check, made of an error code and a list of
 * per-printer results.
 */
package com.eldalin.print.udpcheck.common.bean;

import java.util.List;

public class CheckPrinterConnectionResp {
    private List<PrinterInfoResult> ltPrinterInfoResult;
    private int errorCode;//扫描结果 详细的错误码在 CheckErrorEnum

    /**
     * Leaves the list null and errorCode 0, which is the code CheckErrorEnum gives SUC.
     */
    public CheckPrinterConnectionResp(){}

    /**
     * Sets only the error code; the result list stays null until setLtPrinterInfoResult is called.
     */
    public CheckPrinterConnectionResp(int errorCode){
        setErrorCode(errorCode);
    }

    public List<PrinterInfoResult> getLtPrinterInfoResult() {
        return ltPrinterInfoResult;
    }

    public void setLtPrinterInfoResult(List<PrinterInfoResult> ltPrinterInfoResult) {
        this.ltPrinterInfoResult = ltPrinterInfoResult;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}

/*
 * Integer status codes grouped by range: 1001 marks start, 2001–2003 cover install and load,
 * 3001–3003 cover verification, and 3004–3005 cover download. The download codes share the 3000
 * range with verification.
 */
package me.ele.paganini.hotfix.codes;

public class StatusCodes {
    public static final int codeStart = 1001;

    public static final int codeInstallBase = 2001;
    public static final int codeLoadOk = 2002;
    public static final int codeLoadFail = 2003;

    public static final int codeVerifyBase = 3001;
    public static final int codeVerifyOk = 3002;
    public static final int codeVerifyFail = 3003;

    public static final int codeDownloadBase = 3004;
    public static final int codeDownloadFail = 3005;
}

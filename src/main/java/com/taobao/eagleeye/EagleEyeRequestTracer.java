/*
 * Resolves trace ids and client addresses from servlet requests and brackets each request with an
 * EagleEye trace. A caller typically gets an id from getTraceId, passes it to startTrace, and
 * calls endTrace when the response is done. startTrace reads the URL and RPC id header, then
 * startTraceInner starts the trace and fills its user data from the user-data header, the URL and
 * the query string. endTrace reads the status code through an exposer that is created once and
 * kept in a static field shared by all requests.
 */
package com.taobao.eagleeye;

import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EagleEyeRequestTracer {

    public static final String EAGLEEYE_TRACEID_HEADER_KEY = "EagleEye-TraceId";
    public static final String EAGLEEYE_RPCID_HEADER_KEY = "EagleEye-RpcId";
    public static final String EAGLEEYE_USERDATA_HEADER_KEY = "EagleEye-UserData";
    public static final String EAGLEEYE_USERDATA_PARAM_KEY = "tb_eagleeyex_";
    public static final String EAGLEEYE_TRACEID_PARAM_KEY = "tb_eagleeye_traceid";
    public static final String EAGLEEYE_ROOT_CLASSIFIER_KEY = "r";
    public static final String EAGLEEYE_URL_CLASSIFIER_KEY = "i";

    private static final String[] IP_HEADERS = {"X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP", "X-Real-IP", "NS-Client-IP"};
    /**
     * First 8 characters of a trace id generated with a null address when the class loads;
     * startTraceInner compares incoming ids against it.
     */
    private static final String LOCAL_TRACE_ID_PREFIX = EagleEye.generateTraceId(null).substring(0, 8);

    /**
     * Shared by all requests; getDataExposer fills it on the first two-argument endTrace call,
     * from that call's response.
     */
    private static HttpContextDataExposer exposer = null;

    /**
     * Rejects null, empty and the literal "unknown" in any letter case.
     */
    private static final boolean checkIP(String ip) {
        return ip != null && ip.length() != 0 && !"unknown".equalsIgnoreCase(ip);
    }

    public static final String getRemoteAddress(HttpServletRequest request) {
        String ip = null;
        boolean checkIPResult = false;

        for (String header : IP_HEADERS) {
            ip = request.getHeader(header);
            checkIPResult = checkIP(ip);

            if (checkIPResult) {
                break;
            }
        }
        if (!checkIPResult) {
            ip = request.getRemoteAddr();
        }

        // a proxy chain lists several addresses; keep the first one
        int commaIndex = ip.indexOf(',');
        if (commaIndex != -1) {
            String truncatedIP = ip.substring(0, commaIndex).trim();
            if (checkIP(truncatedIP)) {
                ip = truncatedIP;
            }
        }
        return ip;
    }

    public static final String getThreadLocalTraceId() {
        RpcContext_inner context = RpcContext_inner.get();
        return context != null ? context.traceId : null;
    }

    public static final String getTraceId(HttpServletRequest request) {
        return getTraceId(request, null);
    }

    /**
     * Order: thread-local context id, then the tb_eagleeye_traceid query parameter, then the
     * trimmed header, each kept only if isValidTraceId accepts it. Otherwise, or if reading the
     * request throws, a new id is generated from ip, which the one-argument overload passes as
     * null.
     */
    public static final String getTraceId(HttpServletRequest request, final String ip) {
        String traceId = getThreadLocalTraceId();
        if (!EagleEyeCoreUtils.isBlank(traceId)) {
            return traceId;
        }

        try {
            traceId = getParamFromUrl(request.getQueryString(), EAGLEEYE_TRACEID_PARAM_KEY);
            if (EagleEyeCoreUtils.isValidTraceId(traceId)) {
                return traceId;
            }

            traceId = request.getHeader(EAGLEEYE_TRACEID_HEADER_KEY);
            traceId = EagleEyeCoreUtils.trim(traceId);
            if (EagleEyeCoreUtils.isValidTraceId(traceId)) {
                return traceId;
            }
        } catch (Throwable t) {

        }
        return TraceIdGenerator.generate(ip);
    }

    /**
     * Finds the first occurrence of param anywhere in the query and returns the raw, undecoded
     * text up to the next '&' or the end. "a=1&tb_eagleeye_traceid=abc&b=2" gives "abc". It
     * returns null when the name is absent, not followed by '=', or has an empty value. A longer
     * name that ends with param also matches.
     */
    final static String getParamFromUrl(final String query, final String param) {
        String ret = null;
        if (query != null) {
            int paramStartIndex = query.indexOf(param);
            // Points one past the expected '=' character.
            int valueStartIndex = paramStartIndex + param.length() + 1;
            if (paramStartIndex != -1 && valueStartIndex < query.length()
                    && query.charAt(valueStartIndex - 1) == '=' && query.charAt(valueStartIndex) != '&') {
                int valueEndIndex = query.indexOf('&', valueStartIndex);
                if (valueEndIndex != -1) {
                    ret = query.substring(valueStartIndex, valueEndIndex);
                } else {
                    ret = query.substring(valueStartIndex);
                }
            }
        }
        return ret;
    }

    /**
     * The RPC id header may be missing; a null id is passed through to startTraceInner as is.
     */
    public static final void startTrace(String traceId, HttpServletRequest request,
                                        HttpServletResponse response) {
        String requestURL = getRequestUrl(request);

        String requestRPCId = request.getHeader(EAGLEEYE_RPCID_HEADER_KEY);
        requestRPCId = EagleEyeCoreUtils.trim(requestRPCId);

        startTraceInner(traceId, requestRPCId, requestURL, request.getQueryString(), request, response);
    }

    /**
     * Prefers the full request URL and falls back to the URI only when the URL is null.
     */
    private static final String getRequestUrl(HttpServletRequest request) {
        String requestUrl = null;
        StringBuffer requestURL = request.getRequestURL();
        if (requestURL != null) {
            requestUrl = requestURL.toString();
        }
        if (requestUrl == null) {
            requestUrl = request.getRequestURI();
        }
        return requestUrl;
    }

    public final static void startTraceInner(String traceId, String rpcId, String requestUrl, String queryString,
                                             HttpServletRequest request, HttpServletResponse response) {
        EagleEye.startTrace(traceId, rpcId, requestUrl);

        // Read after EagleEye.startTrace has run; header user data is imported only into a
        // non-null context.
        RpcContext_inner context = RpcContext_inner.get();
        if (context != null && EagleEye.isUserDataEnabled()) {
            String userDatas = request.getHeader(EAGLEEYE_USERDATA_HEADER_KEY);
            userDatas = EagleEyeCoreUtils.trim(userDatas);
            context.importPrintableUserData(userDatas);
        }


        processUserData(requestUrl, queryString);

        // trace id not generated on this host: record the local address as root classifier
        if (traceId != null && !traceId.startsWith(LOCAL_TRACE_ID_PREFIX)) {
            RpcContext_inner rpcContext = EagleEye.getRpcContext();
            // Root classifier "r" is set only if the header or query string has not already
            // supplied it.
            if (rpcContext != null && rpcContext.getUserData(EAGLEEYE_ROOT_CLASSIFIER_KEY) == null) {
                rpcContext.putUserData(EAGLEEYE_ROOT_CLASSIFIER_KEY, EagleEyeCoreUtils.getLocalAddress());
            }
        }
    }

    /**
     * Trace naming and query parsing both happen only when user data is enabled.
     */
    private static final void processUserData(String requestUrl, String queryString) {
        if (!EagleEye.isUserDataEnabled()) {
            return;
        }

        if (requestUrl != null) {
            EagleEye.traceName(requestUrl, null);
        }

        parseQueryString(queryString);
    }

    /**
     * 15 is the 13-character "tb_eagleeyex_" prefix plus a one-character key and '='.
     * "tb_eagleeyex_k=v%20x&tb_eagleeyex_t=1" stores k as "v x". It stores t as "1" only when
     * cluster test is enabled. The loop ends when no later prefix follows an '&', or when the last
     * value runs to the end of the string.
     */
    static void parseQueryString(String queryString) {
        if (queryString != null && queryString.length() >= 15) {
            int startIndex = queryString.indexOf(EAGLEEYE_USERDATA_PARAM_KEY);
            int equalIndex = -1;
            int andIndex = -1;
            String key = null;
            String value = null;
            // at most 64 user data entries are taken from the query string
            for (int i = 64; startIndex != -1 && i > 0; startIndex = andIndex) {
                startIndex += EAGLEEYE_USERDATA_PARAM_KEY.length();
                equalIndex = queryString.indexOf('=', startIndex);
                // Stops on a missing '=' or an empty key, where '=' directly follows the prefix.
                if (equalIndex <= startIndex) {
                    break;
                }
                key = queryString.substring(startIndex, equalIndex);
                andIndex = queryString.indexOf('&', equalIndex + 1);
                if (andIndex != -1) {
                    value = queryString.substring(equalIndex + 1, andIndex);
                    andIndex = queryString.indexOf(EAGLEEYE_USERDATA_PARAM_KEY, andIndex + 1);
                } else {
                    value = queryString.substring(equalIndex + 1);
                }

                try {
                    // If decoding fails, the raw value is kept.
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                }
                // Key "t" is stored only when cluster test is enabled; a skipped entry does not
                // count toward the limit.
                if (key.length() == 1 && key.charAt(0) == 't') {
                    if (EagleEye.isClusterTestEnabled()) {
                        EagleEye.putUserData(key, value);
                        --i;
                    }
                } else {
                    EagleEye.putUserData(key, value);
                    --i;
                }
            }
        }
    }

    public final static void endTrace(HttpServletRequest request, HttpServletResponse response) {
        HttpContextDataExposer exposer = getDataExposer(response);
        // Status comes from the cached exposer; the byte count is reported as 0.
        endTrace(request, response, exposer.getStatusCode(response), 0);
    }

    public final static void endTrace(HttpServletRequest request, HttpServletResponse response, String statusCode,
                                      int bytesCount) {

        if (EagleEye.isContextDumpEnabled()) {
            // The dump runs before EagleEye.endTrace, while the trace is still open.
            EagleEye.dump("http-trace", getRequestUrl(request), request.getParameterMap());
        }

        EagleEye.endTrace(statusCode, bytesCount);
    }

    private final static HttpContextDataExposer getDataExposer(HttpServletResponse response) {
        HttpContextDataExposer ret = exposer;
        if (ret == null) {
            ret = HttpContextDataExposerFactory.createDataExposer(response);
            exposer = ret;
        }
        return ret;
    }
}

/*
 * Carries one request's or reply's body text and headers between FakeAsyncHttpServer and a
 * handler. Its getters read the shop, brand, OS and POS values that a client sends as headers.
 */
package com.eldalin.print.httpserver;

import java.util.Map;
import java.util.TreeMap;

/**
 * One HTTP request or reply as the handlers see it: the body as text and the request headers.
 */
public class HTTPMessage {

    /**
     * Starts as "", and SetStringBuffer turns null into "", so the body is never null.
     */
    private String stringBuffer = "";
    /**
     * Case-insensitive keys: "SHOPID" and "shopId" are one entry, so the getters below find a
     * header in any casing.
     */
    private final Map<String, String> headerTags = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public String GetStringBuffer() {
        return stringBuffer;
    }

    public void SetStringBuffer(String stringBuffer) {
        this.stringBuffer = stringBuffer == null ? "" : stringBuffer;
    }

    /** Header names are matched without regard to case. */
    public Map<String, String> getHeaderTags() {
        // Returns the live map, not a copy; the server adds the request headers straight into it.
        return headerTags;
    }

    /**
     * Each of these getters returns null when the client did not send that header.
     */
    public String getBrandId() {
        return headerTags.get("brandId");
    }

    public String getBrandName() {
        return headerTags.get("brandName");
    }

    public String getSaasBrandId() {
        return headerTags.get("saasBrandId");
    }

    public String getShopId() {
        return headerTags.get("shopId");
    }

    public String getSaasShopId() {
        return headerTags.get("saasShopId");
    }

    public String getShopName() {
        return headerTags.get("shopName");
    }

    public String getOSVersionCode() {
        return headerTags.get("osVersionCode");
    }

    public String getOSVersionName() {
        return headerTags.get("osVersionName");
    }

    public String getPosVersionCode() {
        return headerTags.get("posVersionCode");
    }

    public String getPosModelName() {
        return headerTags.get("posModelName");
    }
}

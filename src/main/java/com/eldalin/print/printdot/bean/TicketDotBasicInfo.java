/*
 * Serializable holder of brand, shop, OS and POS values taken from an HTTPMessage, filled by
 * getRequestHeaderInfo and read by initBasicInfo.
 */
package com.eldalin.print.printdot.bean;

import java.io.Serializable;

public class TicketDotBasicInfo implements Serializable {

    public String brandId ;
    public String brandName ;
    public String saasBrandId ;
    public String shopId ;
    public String saasShopId ;
    public String shopName ;
    public String osVersionCode ;
    public String osVersionName ;
    public String posVersionCode;
    public String posModelName;
}

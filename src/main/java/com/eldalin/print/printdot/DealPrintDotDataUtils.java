/*
 * Fills PrintProcessDot tracking records from two sources. getRequestHeaderInfo copies brand,
 * shop, OS and POS values from an HTTPMessage into a TicketDotBasicInfo. initBasicInfo copies part
 * of that onto a dot, and initTicketBasicInfo copies ticket fields onto one. Both init methods
 * create a new dot when given null and return it, so callers chain them on the returned value.
 */
package com.eldalin.print.printdot;

import com.eldalin.print.common.db.entity.PrintProcessDot;
import com.eldalin.print.drivers.ticket.AbstractTicket;
import com.eldalin.print.drivers.ticket.NewCommonTicket;
import com.eldalin.print.httpserver.HTTPMessage;
import com.eldalin.print.printdot.bean.TicketDotBasicInfo;

public class DealPrintDotDataUtils {
    /**
     * 获取打印点初始信息
     */
    public static TicketDotBasicInfo getRequestHeaderInfo(HTTPMessage httpMessage) {
        // Returns null when the message or its header tags are missing; initBasicInfo accepts that
        // null and leaves the dot's fields unchanged.
        if (httpMessage == null || httpMessage.getHeaderTags() == null) {
            return null;
        }
        TicketDotBasicInfo ticketDotBasicInfo = new TicketDotBasicInfo();
        ticketDotBasicInfo.brandId = httpMessage.getBrandId();
        ticketDotBasicInfo.brandName = (httpMessage.getBrandName());
        ticketDotBasicInfo.saasBrandId = (httpMessage.getSaasBrandId());
        ticketDotBasicInfo.shopId = (httpMessage.getShopId());
        ticketDotBasicInfo.saasShopId = (httpMessage.getSaasShopId());
        ticketDotBasicInfo.shopName = (httpMessage.getShopName());
        ticketDotBasicInfo.osVersionCode = (httpMessage.getOSVersionCode());
        ticketDotBasicInfo.osVersionName = (httpMessage.getOSVersionName());
        ticketDotBasicInfo.posVersionCode = (httpMessage.getPosVersionCode());
        ticketDotBasicInfo.posModelName = (httpMessage.getPosModelName());
        return ticketDotBasicInfo;
    }

    public static PrintProcessDot initBasicInfo(PrintProcessDot processDot, TicketDotBasicInfo dotBasicInfo) {

        // Callers must keep the returned object, since a null argument is replaced by a new dot
        // that the caller cannot otherwise reach.
        if (processDot == null) {
            processDot = new PrintProcessDot();
        }
        // Only the shop, brand, OS and POS fields are copied; brandName, saasBrandId, saasShopId
        // and shopName are not carried onto the dot.
        if (dotBasicInfo != null) {
            processDot.setShopId(dotBasicInfo.shopId);
            processDot.setBrandId(dotBasicInfo.brandId);
            processDot.setOsVersionCode(dotBasicInfo.osVersionCode);
            processDot.setOsVersionName(dotBasicInfo.osVersionName);
            processDot.setSourcePosVersionCode(dotBasicInfo.posVersionCode);
            processDot.setSourcePosModelName(dotBasicInfo.posModelName);
        }
        return processDot;
    }

    public static PrintProcessDot initTicketBasicInfo(PrintProcessDot printProcessDot, AbstractTicket ticket) {
        if (printProcessDot == null) {
            printProcessDot = new PrintProcessDot();
        }
        if (ticket != null) {
            // Ticket source and printer connect type are set to null, which clears any value an
            // earlier call gave them.
            printProcessDot.setTicketSource(null);
            printProcessDot.setTicketBusinessType(ticket.businessType);
            printProcessDot.setTicketType(ticket.getTicketName());
            printProcessDot.setTicketId(ticket.identifier);
            printProcessDot.setTicketBatchUuid(ticket.uuid);
            printProcessDot.setPrinterDeviceType(ticket.printerDeviceType);
            printProcessDot.setPrinterConnectType(null);
            printProcessDot.setPrinterDeviceModule(ticket.printerDeviceModel);
            // Only a NewCommonTicket gives content bytes. Its size is the byte length, or 0 when
            // the bytes are null, and other ticket types record 0. Example: 512 content bytes
            // record 512.
            if (ticket instanceof NewCommonTicket) {
                byte[] contentBytes = ((NewCommonTicket) ticket).getContentBytes();
                int ticketContentSize = contentBytes == null ? 0 : contentBytes.length;
                printProcessDot.setTicketContentSize(ticketContentSize);
            } else {
                printProcessDot.setTicketContentSize(0);
            }
        }
        return printProcessDot;
    }
}

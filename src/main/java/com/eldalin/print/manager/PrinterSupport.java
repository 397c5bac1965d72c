/*
 * Classifies USB printers by exact vendor/product id pairs, for either an Android UsbDevice or a
 * PRTUsbDevice. Most public overloads only pull the two ids from their device and hand them to a
 * private int-based table check. The label check ORs the per-family checks, so a device counts as
 * a label printer if any family table lists its pair. Receipt detection consults a single pair.
 * All methods are static and keep no state, so they can be called in any order.
 */
package com.eldalin.print.manager;

import android.hardware.usb.UsbDevice;

public class PrinterSupport {
    private static final String TAG = "";

    /**
     * Both device types feed the same private id tables, so editing a pair in one private method
     * changes the answer for both overloads.
     */
    public static class UsbPrinterSupport {
        /**
         * 是否为USB打印机设备
         *
         * @param device
         * @return
         */
        public static boolean isUSBPrinter(UsbDevice device) {
            // Delegates to the receipt check alone, so a device that matches only a label table
            // returns false here.
            return isGPinterUsbReceiptPrinter(device);
        }

        /**
         * usb设备是否为标签打印机
         *
         * @param device
         * @return
         */
        public static boolean isUSBLabelPrinter(UsbDevice device) {
            // Short-circuits left to right. Some pairs sit in more than one table, e.g. vendor
            // 1155 with product 22304 is in both the GP and Winpos label lists, so the result is
            // true whichever check hits first.
            return isGPinterUsbLabelPrinter(device)
                    || isXPrinterUsbLabelPrinter(device)
                    || isWinposUsbLabelPrinter(device)
                    || isRTUsbLabelPrinter(device)
                    || isUSBRibbonLabelPrinter(device);
        }

        /**
         * prt是否为标签打印机
         *
         * @param device
         * @return
         */
        public static boolean isUSBLabelPrinter(PRTUsbDevice device) {
            // Unlike the UsbDevice overload, the last term calls isRibbonPrinter(PRTUsbDevice),
            // which accepts only 0x2d84/0x0a7b; the pair 0x0471/0x0055 (1137/85 in decimal) is
            // still matched earlier by the GP label table.
            return isGPinterUsbLabelPrinter(device)
                    || isXPrinterUsbLabelPrinter(device)
                    || isWinposUsbLabelPrinter(device)
                    || isRTUsbLabelPrinter(device)
                    || isRibbonPrinter(device);
        }

        public static boolean isUSBRibbonLabelPrinter(UsbDevice usbDevice) {
            // A null device throws NullPointerException here, as in every UsbDevice overload.
            return isRibbonPrinter(usbDevice.getVendorId(), usbDevice.getProductId());
        }

        public static boolean isUSBRibbonLabelPrinter(PRTUsbDevice prtUsbDevice) {
            return isRibbonPrinter(prtUsbDevice.mVendorId, prtUsbDevice.mProductId);
        }

        /**
         * 判断是否为碳带打印机
         *
         * @param prtUsbDevice
         * @return
         */
        public static boolean isRibbonPrinter(PRTUsbDevice prtUsbDevice) {
            // Reads the ids through getters, whereas the other PRTUsbDevice overloads read the
            // mVendorId and mProductId fields directly. It checks only the first of the two pairs
            // listed in the private ribbon table.
            return prtUsbDevice.getVendorId() == 0x2d84 && prtUsbDevice.getProductId() == 0x0a7b;
        }

        /**
         * usb设备是否为小票机
         *
         * @param device
         * @return
         */
        public static boolean isUSBReceiptPrinter(UsbDevice device) {
            return isGPinterUsbReceiptPrinter(device);
        }

        /**
         * prt设备是否为小票机
         *
         * @param device
         * @return
         */
        public static boolean isUSBReceiptPrinter(PRTUsbDevice device) {
            return isGPinterUsbReceiptPrinter(device);
        }

        /**
         * 是否为GP标签打印机
         *
         * @param usbDevice
         * @return
         */
        public static boolean isGPinterUsbLabelPrinter(UsbDevice usbDevice) {
            return isGPinterUsbLabelPrinter(usbDevice.getVendorId(), usbDevice.getProductId());
        }

        /**
         * 是否为GP标签打印机
         *
         * @param prtUsbDevice
         * @return
         */
        public static boolean isGPinterUsbLabelPrinter(PRTUsbDevice prtUsbDevice) {
            return isGPinterUsbLabelPrinter(prtUsbDevice.mVendorId, prtUsbDevice.mProductId);
        }

        /**
         * 是否为芯烨标签打印机
         *
         * @param prtUsbDevice
         * @return
         */
        public static boolean isXPrinterUsbLabelPrinter(UsbDevice prtUsbDevice) {
            return isXPrintUsbLabelPrinter(prtUsbDevice.getVendorId(), prtUsbDevice.getProductId());
        }

        /**
         * 是否为芯烨标签打印机
         */
        public static boolean isXPrinterUsbLabelPrinter(PRTUsbDevice prtUsbDevice) {
            return isXPrintUsbLabelPrinter(prtUsbDevice.mVendorId, prtUsbDevice.mProductId);
        }

        /**
         * 是否为GP小票打印机
         *
         * @param usbDevice
         * @return
         */
        public static boolean isGPinterUsbReceiptPrinter(UsbDevice usbDevice) {
            return isGPinterUsbReceiptPrinter(usbDevice.getVendorId(), usbDevice.getProductId());
        }

        /**
         * 是否为GP小票打印机
         *
         * @param prtUsbDevice
         * @return
         */
        public static boolean isGPinterUsbReceiptPrinter(PRTUsbDevice prtUsbDevice) {
            return isGPinterUsbReceiptPrinter(prtUsbDevice.mVendorId, prtUsbDevice.mProductId);
        }

        /**
         * 是否为Winpos标签打印机
         *
         * @param usbDevice
         * @return
         */
        public static boolean isWinposUsbLabelPrinter(UsbDevice usbDevice) {
            return isWinposUsbLabelPrinter(usbDevice.getVendorId(), usbDevice.getProductId());
        }

        /**
         * 是否为Winpos标签打印机
         *
         * @param prtUsbDevice
         * @return
         */
        public static boolean isWinposUsbLabelPrinter(PRTUsbDevice prtUsbDevice) {
            return isWinposUsbLabelPrinter(prtUsbDevice.mVendorId, prtUsbDevice.mProductId);
        }

        /**
         * 是否为RT标签打印机
         * @param usbDevice
         * @return
         */
        public static boolean isRTUsbLabelPrinter(UsbDevice usbDevice){
            return isRTUsbLabelPrinter(usbDevice.getVendorId(),usbDevice.getProductId());
        }

        /**
         * 是否为RT标签打印机
         * @param prtUsbDevice
         * @return
         */
        public static boolean isRTUsbLabelPrinter(PRTUsbDevice prtUsbDevice){
            return isRTUsbLabelPrinter(prtUsbDevice.mVendorId,prtUsbDevice.mProductId);
        }


        /**
         * Both the vendor and the product must equal one listed pair, e.g. vendor 26728 matches
         * here only with product 1280, while product 512 of that vendor is a receipt printer
         * instead.
         */
        private static boolean isGPinterUsbLabelPrinter(int vendorId, int productId) {
            return (productId == 22304 && vendorId == 1155)
                    || (productId == 8965 && vendorId == 1659)
                    || (productId == 1280 && vendorId == 26728)
                    || (productId == 85 && vendorId == 1137);

        }

        /**
         * A single pair, so any other product of the same vendor returns false.
         */
        private static boolean isGPinterUsbReceiptPrinter(int vendorId, int productId) {
            return productId == 512 && vendorId == 26728;
        }

        private static boolean isRTUsbLabelPrinter(int vendorId, int productId) {
            // Hex and decimal literals compare as plain ints, so 0x0fe6 equals vendor 4070.
            return (vendorId == 0x0fe6 &&  productId == 0x811e);
        }

        private static boolean isRibbonPrinter(int vendorId, int productId) {
            return (vendorId == 0x2d84 && productId == 0x0a7b)
                    || (vendorId == 0x0471 && productId == 0x0055);
        }

        private static boolean isWinposUsbLabelPrinter(int vendorId, int productId) {
            // Shares its first two pairs with the GP label table. The pair 1155/22339 differs from
            // the XPrinter pair 11575/22339 only by vendor, so both ids must match and the product
            // alone does not decide.
            return (1155 == vendorId && 22304 == productId)
                    || (1659 == vendorId && 8965 == productId)
                    || (1155 == vendorId && 22339 == productId)
                    || (8137 == vendorId && 8214 == productId)
                    ||(8864 == vendorId && 32890 == productId);
        }

        private static boolean isXPrintUsbLabelPrinter(int vendorId, int productId) {
            return (productId == 22339 && vendorId == 11575);//芯烨标签打印机
        }

    }
}

/*
 * Integer codes that tell receipt printing devices apart from label printing devices.
 */
package com.eldalin.print.drivers.ticket.enums;

public interface PrinterDeviceType {

	int PRINT_DEVICE_NORMAL = 0;// 票据

	int PRINT_DEVICE_LABEL = 1;// 标签
}

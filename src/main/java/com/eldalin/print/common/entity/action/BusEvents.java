/*
 * Groups bus event types; PrinterStatusChangedEvent carries a PrinterStatusInfo, which is null
 * until setInfo is called.
 */
package com.eldalin.print.common.entity.action;

import com.eldalin.print.common.entity.bean.PrinterStatusInfo;

public interface BusEvents {
	class PrinterStatusChangedEvent {
		PrinterStatusInfo info;

		public PrinterStatusInfo getInfo() {
			return info;
		}

		public void setInfo(PrinterStatusInfo info) {
			this.info = info;
		}
	}
}

/*
 * Holds one log entry; toString gives the line written to the file: time, tag and message
 * separated by spaces and ending in a newline.
 */
package com.eldalin.print.common.util.log;

import java.io.Serializable;

/**
 * LOG 信息的封装
 */
public class LogData implements Serializable {

	public String tag;
	public String msg;
	public String time;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(time).append(" ");
		sb.append(tag).append(" ");
		sb.append(msg).append("\n");
		return sb.toString();
	}

	@Override public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		LogData logDate = (LogData) o;
		return  tag.equals(logDate.tag) && msg.equals(logDate.msg) && time.equals(logDate.time);
	}

}

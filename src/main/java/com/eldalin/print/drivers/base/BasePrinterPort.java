/*
 * Connection contract for printer ports: open, close, and byte-array read and write returning
 * counts.
 */
package com.eldalin.print.drivers.base;

/**
 * Interface for port of printer
 */

public interface BasePrinterPort {

	boolean open() throws Exception;

	void close() throws Exception;

	int read(byte[] pReadBytes) throws Exception;

	int write(byte[] pWriteBytes) throws Exception;

}

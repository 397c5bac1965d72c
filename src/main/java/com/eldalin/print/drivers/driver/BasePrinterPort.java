package com.eldalin.print.drivers.driver;

/**
 * 数据传输的接口
 */
public interface BasePrinterPort {

    /**
     * 写数据
     *
     * @param data 字节数据
     */
    int write(byte[] data) throws Exception;

    /**
     * 读数据
     */
    int read(byte[] receivedData) throws Exception;

    /**
     * 关闭连接
     */
    void close() throws Exception;

    /**
     * 打开连接
     */
    boolean open() throws Exception;
}

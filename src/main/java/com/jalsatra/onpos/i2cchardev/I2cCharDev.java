package com.jalsatra.onpos.i2cchardev;

import android.util.Log;

import com.jalsatra.onpos.utils.Product;
import com.jalsatra.onpos.utils.Values;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * I2C字符驱动
 */
public class I2cCharDev {
	private static final String TAG = "I2cCharDev";
    /**
     * I2C clock in Hz, passed only on the Android 5.1 path; 400000 is 400 kHz.
     */
    private static final int CLOCK_NORMAL = 400000;
    private FileDescriptor mFd;
    static {
        System.loadLibrary("i2cchardev");
    }
    
    /**
     * I2cCharDev打开设备
     * @param id [in] 设备ID
     * @throws IOException
     */
    public I2cCharDev(int id) throws IOException {
    	Log.d(TAG, "onposmachine.jar Version: " + Values.getSDKVersion());
    	// The native open reports failure by returning null rather than throwing, so the check
    	// below turns that into an IOException with no message.
    	mFd = open(id);
        if (mFd == null) {
        	Log.e(TAG, "native open returns null");
            throw new IOException();
        }
    }
    
    /**
     * 读取寄存器值
     * @param slaveIdAddr 从设备地址
     * @param regAddr 寄存器地址
     * @param lenShort 读取长度
     * @param regValue  寄存器值
     * @return 0--成功; 0 以外--错误码
     */
    public int readI2cRegValue(int slaveIdAddr, int regAddr, int lenShort, byte[] regValue) {
    	// Android 5.1 builds use readReg51 with the 400 kHz clock. Every other build uses readReg,
    	// which takes no clock. Both return 0 on success.
    	return Product.isAndroidVersion51() ? readReg51(slaveIdAddr, regAddr, lenShort, regValue, CLOCK_NORMAL) : readReg(slaveIdAddr, regAddr, lenShort, regValue);
    }
    
    /**
     * I2cCharDev打开设备
     * @param id [in] 设备ID
     * @return 设备文件描述符, 失败返回null
     */
    private static native FileDescriptor open(int id);
    /**
     * I2cCharDev设备关闭
     */
    public native void close();
    /**
     * 读取寄存器值
     * @param slaveIdAddr 从设备地址
     * @param regAddr 寄存器地址
     * @param lenShort 读取长度
     * @param regValue  寄存器值
     * @return 0--成功; 0 以外--错误码
     */
    public native int readReg(int slaveIdAddr, int regAddr, int lenShort, byte[] regValue);
    /**
     * 读取寄存器值(Android 5.1)
     * @param slaveIdAddr 从设备地址
     * @param regAddr 寄存器地址
     * @param lenShort 读取长度
     * @param regValue  寄存器值
     * @param clock I2C时钟频率
     * @return 0--成功; 0 以外--错误码
     */
    public native int readReg51(int slaveIdAddr, int regAddr, int lenShort, byte[] regValue, int clock);
}

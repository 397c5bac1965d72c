/*
 * Drives a USB receipt printer whose port is looked up in UsbPrinterDeviceManager under the key
 * held in ip, built as vendorId_productId, for example 26728_512. connect and printBytes look the
 * port up again on every call and throw UnknownHostException when it is absent, while write sends
 * through UsbReceiptPrinterInstance.mPrinter instead. Images become ESC/POS raster commands
 * through the EscCommand builder. The state and output checks do not ask the device anything.
 */
package com.eldalin.print.drivers.driver;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.gprinter.command.EscCommand;
import com.gprinter.command.GpUtils;
import com.eldalin.print.drivers.base.BaseUsbPrinterPort;
import com.eldalin.print.drivers.ticket.AbstractTicket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;

public class GP_Usb_Receipt_Driver extends GP_8XXX_Driver{
	private final String TAG = "GP_Usb_Receipt_Driver";
	
    @Override
	public void connect() throws IOException {

        BaseUsbPrinterPort mPort = UsbPrinterDeviceManager.getPrinterInstance().getPrinterPort(ip);
        if (mPort == null) {
            Log.e("PRINT_OPEN_SDK_TAG", "连接：找不到USB打印机" + ip);
            throw new UnknownHostException("unknown usb printer");
        }
        // The open is done on the shared port object. disConnect leaves it open, and the port is
        // closed only when UsbPrinterDeviceManager removes it on detach.
        mPort.open();

	}

    public void printPic(Bitmap image, int orientation ) throws IOException {
        printPicForGP58(image, orientation);
    }

    public void printPicForGP58(Bitmap image, int orientation) throws IOException {
        // A null image prints nothing and throws nothing.
        if (image == null) {
            return;
        } else {
            EscCommand esc = new EscCommand();
            // The order is: reset the printer, feed three lines, center, set print modes, then
            // append the bitmap as a raster image with width argument 384 and mode 0.
            esc.addInitializePrinter();
            esc.addPrintAndFeedLines((byte) 3);

            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON,  EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
            esc.addRastBitImage(image, 384, 0);

            byte[] bytes = esc.getCommand();

            write(GpUtils.ByteTo_byte(bytes));
        }
    }

    private static byte[] strToHexByteArr(String str) {
		if (TextUtils.isEmpty(str)) {
			return "".getBytes();
		}
		// 十六进制字节的排列
		StringBuilder sb = new StringBuilder();
		byte[] data = str.getBytes();
		for (byte b : data) {
			// Each byte becomes lowercase hex with no zero padding, followed by a space, so "A\n"
			// gives "41 a ".
			sb.append(Integer.toHexString(b & 0xFF));
			sb.append(" ");
		}
		return sb.toString().getBytes();
	}
    
    public String getStrByBitmap(Bitmap bmp) {
        // getByteCount only sets the starting size of the buffer, which grows as needed. PNG
        // ignores the quality value 100.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(bmp.getByteCount());
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // The PNG bytes are encoded as Base64 text.
        String strByBitmap = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        // Base64.DEFAULT output contains line breaks, so the returned text spans several lines for
        // larger images.
        return strByBitmap;
    }

    @Override
	public void disConnect() throws IOException {
	}

    /**
     * Data, paper feed and cut all go through the USB port; a command with no bytes sends nothing.
     */
    @Override
    public void printBytes(byte[] bytes) throws IOException{
        if (bytes.length == 0) {
            return;
        }
        BaseUsbPrinterPort mPort = UsbPrinterDeviceManager.getPrinterInstance().getPrinterPort(ip);
        if (mPort == null) {
            Log.e("", "连接：找不到USB打印机");
            throw new UnknownHostException("unknown usb printer");
        }

        //发送数据进行打印
        if (mPort.sendBytesData(bytes) == -1) {
            Log.e("", "发送打印数据失败");
            throw new IOException("发送数据遇到未知错误");
        }
    }

	protected void write(byte[] b) throws IOException{
        if (UsbReceiptPrinterInstance.mPrinter.sendBytesData(b) == -1) {
            Log.e("", "发送打印数据失败");
            throw new IOException("发送数据遇到未知错误");
        }

	}

    @Override
    public int checkPrinterState(AbstractTicket ticket) throws IOException{
        // Always reports 1 without asking the device.
        return 1;
    }

    @Override
    public void cutPage() throws IOException {
        // Passes an empty array, which printBytes drops, so no cut command reaches the device.
        printBytes(new byte[]{});
    }

    /**
     * The USB receipt printer gives no ticket output answer, so there is nothing to confirm.
     */
    @Override
    public void checkTicketOutput(AbstractTicket ticket, boolean flag) {
    }

}

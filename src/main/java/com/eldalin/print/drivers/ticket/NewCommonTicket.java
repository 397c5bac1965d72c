/*
 * Holds a prebuilt stream of printer command bytes and sends it through a driver. P110 drivers
 * receive the whole array at once. Other drivers get the bytes wrapped in full-page framing, split
 * into chunks at ESC bytes when the data is 4 KiB or larger, and then a cut. doPrint returns null
 * on success or when there is no content. On failure it returns "allowRetry", a driver state code,
 * or "23".
 */
package com.eldalin.print.drivers.ticket;

import android.text.TextUtils;

import com.eldalin.print.common.util.LogUtil;
import com.eldalin.print.drivers.driver.GP_8XXX_Driver;
import com.eldalin.print.drivers.driver.GP_8XXX_State_Exception;
import com.eldalin.print.drivers.driver.GP_New_P110_Driver;
import com.eldalin.print.drivers.driver.GP_Ticket_CanRetry_Exception;

import java.io.IOException;
import java.util.ArrayList;

public class NewCommonTicket extends AbstractTicket{
	private final String TAG="NewCommonTicket";

	private byte[] contentBytes;
	private int classType;
	private static final int MAX_PACKAGE_LENGTH = 4*1024;
	private static final int MIN_PACKAGE_LENGTH = 1024;
	private static final int SEND_DELAY_TIME = 200;

	@Override
	public boolean isNeedSaveInDB() {
		// Only tickets named "测试小票" are skipped; a null name is still stored.
		return !TextUtils.equals(getTicketName(),"测试小票");
	}

	@Override
	public String getTicketName() {
		return ticketName;
	}
	/**
	 * Returned for retryable failures so callers can tell them apart from numeric state codes.
	 */
	public static final String TICKET_PRINT_ALLOW_RETRY="allowRetry";
	@Override
	public String doPrint(GP_8XXX_Driver driver) {
		{
			// Copies the ticket's model onto the driver before any bytes are sent.
			driver.printerDeviceModel = this.printerDeviceModel;
			// 数据已发送完毕，之后不再切纸
			boolean isFirstPage=false;
			// Lets finally twinkle once if printing failed before the twinkle step.
			boolean isTwinkled=false;
			try {
				if(this.contentBytes != null){
					LogUtil.i(
							"PrinterServer",
							"uuid:"+uuid+"; orderNum:"+orderNum+"; identifier:"+getIdentifier()+"; ticketName:"+getTicketName()+"; printerIP:"+this.printerIp+"; info:准备发送数据;数据大小为:" + this.contentBytes.length + "b" + "; position:NewCommonTicket->doPrint;");

					// This branch skips the framing, chunking and cut used for other drivers.
					if (driver instanceof GP_New_P110_Driver) {
						GP_New_P110_Driver driver1 = (GP_New_P110_Driver) driver;
						driver1.printTicket(this.contentBytes,this);
					} else {
						driver.inFullPage();
						// Data under 4096 bytes goes out in one write.
						if (contentBytes.length < MAX_PACKAGE_LENGTH) {
							driver.printBytes(contentBytes);
						} else {
							// 按 ESC(0x1B) 指令位置拆分数据包
							ArrayList<Integer> positions = new ArrayList<Integer>();
							// Offset 0 starts the first chunk and each later ESC offset starts
							// another; positionLength tracks positions.size().
							positions.add(0);
							int positionLength = 1;

							for (int i = 0; i < contentBytes.length; ) {
								if (contentBytes[i] == (byte) 27) {
									positionLength++;
									positions.add(i);
								}
								i++;
							}
							// 合并过小的相邻数据包
							if (positions.size() > 2) {
								int j = 1;
								int positionSize = positions.size();
								while (j < positionSize - 1) {
									// Spans both chunks around boundary j; at or under 1024 bytes
									// the boundary is dropped and they merge. Example: boundaries
									// 0,300,900,5000 become 0,900,5000, since 900-0 ≤ 1024 but
									// 5000-0 is not.
									int dataSize = positions.get(j + 1) - positions.get(j - 1);
									if (dataSize <= MIN_PACKAGE_LENGTH) {
										positions.remove(j);
										j--;
										positionSize--;
										positionLength--;
									}
									j++;
								}
							}

							for (int i = 0; i < positionLength; ) {
								int startPosition = positions.get(i);

								if (i + 1 >= positionLength) {
									i++;
								} else {
									i++;
								}
								int endPosition;
								// After the last boundary, the chunk runs to the end of the array.
								if (i >= positionLength) {
									endPosition = contentBytes.length;
								} else {
									endPosition = positions.get(i);
								}
								int length = endPosition - startPosition;
								byte[] tmpContentBytes = new byte[length];
								System.arraycopy(contentBytes, startPosition, tmpContentBytes, 0, length);

								LogUtil.i(
										"PrinterServer",
										"uuid:" + uuid + "; orderNum:" + orderNum + "; identifier:" + getIdentifier() + "; ticketName:" + getTicketName() + "; printerIP:" + this.printerIp + "; info:" + "正在传送数据=" + i + "/" + positionLength + "; position:NewCommonTicket->doPrint;");
								driver.printBytes(tmpContentBytes);
								// Pauses 200 ms after each chunk over 1024 bytes, except the final
								// one, where i equals positionLength.
								if (length > MIN_PACKAGE_LENGTH&&i != positionLength) {//延迟发送
									Thread.sleep(SEND_DELAY_TIME);
								}
							}
						}
						driver.outFullPage();
						driver.cutPage();
					}
					// Set once sending and cutting succeed, so finally does not cut a second time
					// even if checkTicketOutput throws.
					isFirstPage = true;
					driver.checkTicketOutput(this, false);
					if (isOpenTwinkle) {
						driver.twinkle(ringCount);
						isTwinkled = true;
					}
				}else{
					return null;
				}
			} catch (GP_Ticket_CanRetry_Exception e){
				return TICKET_PRINT_ALLOW_RETRY;
			} catch (GP_8XXX_State_Exception e) {
				// 返回异常中的状态码
				return "" + e.getState();
			} catch (Exception e){
				LogUtil.e("PrinterServer", e);
				LogUtil.i(
						"PrinterServer",
						"uuid:"+uuid+"; orderNum:"+orderNum+"; identifier:"+getIdentifier()+"; ticketName:"+getTicketName()+"; printerIP:"+this.printerIp+"; info:传送数据出现错误,错误信息是"+e.getMessage()+"; position:NewCommonTicket->doPrint;");
				// Covers every other exception, including an interrupted sleep.
				return "23";
			} finally {
				// Cuts when sending did not finish, and also when contentBytes is null.
				// IOExceptions here are only printed, so the value already chosen by try or catch
				// is still returned.
				if(!isFirstPage){
					try {
						driver.cutPage();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(isOpenTwinkle&&!isTwinkled){
					try {
						driver.twinkle(ringCount);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	public byte[] getContentBytes() {
		return contentBytes;
	}

	public void setContentBytes(byte[] contentBytes) {
		this.contentBytes = contentBytes;
	}

	@Override
	public int getClassType() {
		return this.classType;
	}

	public void setClassType(int classType) {
		this.classType = classType;
	}
}

package com.eldalin.print.drivers.printx;

/**
 * Printer queries and the reply masks the drivers compare a reply byte against: a reply matches
 * when {@code (reply & codeInt) > 0 || reply == codeInt}, the first match in list order. id is
 * the PrinterConnectState value of the state, 1 meaning ready / printed.
 */
public enum PrintXEnum {

    // Receipt printers: status query (ESC/POS DLE EOT 2) and its reply bits. Ready is 0x12.
    TICKET_CHECK_STATE(new byte[]{0x10, 0x04, 0x02}, 0, "查询打印机状态", 0),
    TICKET_OPEN(null, 0x04, "打印机开盖", 3),
    TICKET_GO_PAPER(null, 0x08, "正在走纸", 11),
    TICKET_NO_PAPER(null, 0x20, "打印机缺纸", 5),
    TICKET_ERROR_PRINT(null, 0x40, "打印机出错", 13),
    TICKET_EXCEPTION(null, 0x80, "打印机异常", 0),

    // Receipt printers, ticket output confirmation: 0 printed, anything else not printed.
    TICKET_CHECK_RESULTE(new byte[]{0x1B, 0x76, 0x01}, 0, "查询出票结果", 0),
    TICKET_SUC_PAGER(null, 0x00, "出票成功", 1),
    TICKET_SUC_PAGER_NO(null, 0xFF, "未出票", 22),

    // Receipt printers of the new agreement (hardwareInformation given): output confirmation.
    CHECK_RESULTE(new byte[]{0x1B, 0x76, 0x02}, 0, "查询出票结果", 0),
    STATE_SUC(null, 0x00, "出票成功", 1),
    STATE_OPEN(null, 0x01, "打印机开盖", 3),
    STATE_PAPER_BLOCK(null, 0x02, "打印机卡纸", 17),
    STATE_NO_PAPER(null, 0x04, "打印机缺纸", 5),
    STATE_NO_RIBBEN(null, 0x08, "打印机缺碳带", 2),
    STATE_STOP_PRINT(null, 0x10, "打印机暂停打印", 18),
    STATE_PRINTING(null, 0x20, "打印机正在打印", 16),
    STATE_COVER_OPEN(null, 0x01, "打印机上盖打开", 4),
    STATE_TOO_HOT(null, 0x40, "打印头过热", 15),
    STATE_EXCEPTION(null, 0x80, "打印机异常", 13),

    // Label printers: status query (TSPL <ESC>!?) and its reply bits. Ready is 0x00.
    LABEL_CHECK_STATE(new byte[]{0x1B, 0x21, 0x3F}, 0, "查询标签打印机状态", 0),
    LABEL_STATE_NORMAL(null, 0x00, "打印机正常", 1),
    LABEL_STATE_COVER_OPEN(null, 0x01, "打印机开盖", 3),
    LABEL_STATE_PAPER_BLOCK(null, 0x02, "打印机卡纸", 17),
    LABEL_STATE_NO_PAPER(null, 0x04, "打印机缺纸", 5),
    LABEL_STATE_NO_RIBBEN(null, 0x08, "打印机缺碳带", 2),
    LABEL_STATE_STOP_PRINT(null, 0x10, "打印机暂停打印", 18),
    LABEL_STATE_PRINTING(null, 0x20, "打印机正在打印", 16),
    LABEL_STATE_OPTION_COVER_OPEN(null, 0x40, "打印机选配件上盖打开", 3),
    LABEL_STATE_TOO_HOT(null, 0x80, "打印头过热", 15),
    // Byte 11 holds the number of flashes as an ASCII digit.
    LABEL_TWINKLE("TWINKLE CNT1\r\n".getBytes(), 0, "标签打印机闪灯", 0),
    ;

    private final byte[] codeByte;
    private final int codeInt;
    private final String state;
    private final int id;

    PrintXEnum(byte[] codeByte, int codeInt, String state, int id) {
        this.codeByte = codeByte == null ? new byte[0] : codeByte;
        this.codeInt = codeInt;
        this.state = state;
        this.id = id;
    }

    /** @return a copy of the bytes to send, which the caller may change */
    public byte[] getCodeByte() {
        return codeByte.clone();
    }

    public int getCodeInt() {
        return codeInt;
    }

    public String getState() {
        return state;
    }

    public int getId() {
        return id;
    }
}

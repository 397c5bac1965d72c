/*
 * Lists product domains; each domain's two-digit numeric code becomes the leading digits of the
 * error codes built by SErrorCode.encode, and name and desc are display labels.
 */
package com.ralrolia.saas.serrorcode;

/**
 * 注意：定义为(2BIT)
 */
public enum Domain {

    /**
     * Codes run from 10 to 21, each exactly two digits, which keeps encoded error codes at twelve
     * digits. A code below 10 would shorten the result and one above 99 would lengthen it.
     */
    Init(10, "Init", "初始化"),
    Table(11, "Table", "桌台"),
    Order(12, "Order", "点单"),
    Pay(13, "Pay", "支付"),
    Customer(14, "Customer", "会员"),
    OrderCenter(15, "OrderCenter", "订单中心"),
    Print(16, "Print", "打印"),
    Credit(17, "credit", "销账"),
    Handover(18, "handover", "交班"),
    ClearManager(19, "ClearManager", "沽清管理"),
    Setting(20, "Setting", "设置"),
    Authorize(21, "Authorize", "登录、权限、账号相关"),


    ;


    private int code;
    private String name;
    private String desc;

    Domain(int code, String name, String desc) {
        this.code = code;
        this.name = name;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "Domain{" +
                "code=" + code +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}

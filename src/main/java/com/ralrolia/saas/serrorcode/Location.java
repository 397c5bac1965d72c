package com.ralrolia.saas.serrorcode;

/**
 * 注意：定义为(1BIT)，产生错误的位置
 */
public enum Location {

    Local(1, "Local", "本地"),
    Server(2, "Server", "服务端"),
    ;

    private int code;
    private String name;
    private String desc;

    Location(int code, String name, String desc) {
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
}

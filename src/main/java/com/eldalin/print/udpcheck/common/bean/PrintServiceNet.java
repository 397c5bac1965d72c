/*
 * Keeps an address and a mask string and mirrors them to shared preferences. Each setter call that
 * changes a value writes the whole object as JSON under the key "PrintServiceNet", and getBySp
 * reads it back.
 */
package com.eldalin.print.udpcheck.common.bean;

import com.alibaba.fastjson.JSONObject;
import com.eldalin.print.common.util.SharedPreferenceUtil;

public class PrintServiceNet {
    private String ip;
    private String ipv4Mark;

    public PrintServiceNet(){}
    /**
     * Saves twice: first with ipv4Mark still null, then with both values set.
     */
    public PrintServiceNet(String ip, String ipv4Mark){
        setIp(ip);
        setIpv4Mark(ipv4Mark);
    }
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        // The argument must not be null, since equals is called on it; an unchanged value skips
        // the write.
        if(ip.equals(this.ip)){return;}
        this.ip = ip;
        saveToSp();
    }

    public String getIpv4Mark() {
        return ipv4Mark;
    }

    public void setIpv4Mark(String ipv4Mark) {

        if(ipv4Mark.equals(this.ipv4Mark)){return;}
        this.ipv4Mark = ipv4Mark;
        saveToSp();
    }

    private void saveToSp(){
        SharedPreferenceUtil.getSpUtil().putString("PrintServiceNet", JSONObject.toJSONString(this));
    }

    public static PrintServiceNet getBySp(){
        String josn = SharedPreferenceUtil.getSpUtil().getString("PrintServiceNet","");
        // When nothing is stored yet, the result is a new object whose fields are null.
        return josn.isEmpty()?new PrintServiceNet()
                :JSONObject.parseObject(josn, PrintServiceNet.class);
    }
}

/*
 * Holds one record of desk data as four values: an int type, a string uid, a long block and an int
 * named illegal. It offers getters and setters, value-based equality and Parcelable support, so
 * instances can be carried inside a Parcel or Bundle. writeToParcel and CREATOR work as a pair:
 * the field order one writes is the order the other reads back.
 */
package com.jalsatra.onpos.settlementdesk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class is description of the data received from settlementdesk.
 */
public class SettlementDeskData implements Parcelable{

    private int datatype = 0;
    private String datauid = "";
    private long datablock = 0;
    private int illegal = 0;

    public SettlementDeskData (){}

    /**
     * The argument order matches the Parcel layout, which lets CREATOR pass its four reads
     * straight in.
     */
    public SettlementDeskData (int datatype,String datauid,long datablock,int illegal){
        this.datatype = datatype;
        this.datauid = datauid;
        this.datablock = datablock;
        this.illegal = illegal;
    }

    public int getDataType (){
        return this.datatype;
    }

    public void setDataType (int datatype){
        this.datatype = datatype;
    }

    public String getDataUID (){
        return this.datauid;
    }

    public void setDataUID (String datauid){
        this.datauid = datauid;
    }

    public long getDataBlock (){
        return this.datablock;
    }

    public void setDataBlock (long datablock){
        this.datablock = datablock;
    }

    public int getIllegal (){
        return this.illegal;
    }

    public void setIllegal (int illegal){
        this.illegal = illegal;
    }

    // 重写equals
    @Override
    public boolean equals (Object obj){
        if (obj == this)
            return true;

        if ( !(obj instanceof SettlementDeskData) ){
            return false;
        }

        SettlementDeskData  data = (SettlementDeskData) obj;
        // datauid is compared null-safely, because the constructor and setter accept null; the
        // other three fields compare by value.
        if (this.datatype != data.datatype
                || (this.datauid == null ? data.datauid != null : !this.datauid.equals(data.datauid))
                || this.datablock != data.datablock
                || this.illegal != data.illegal )
            return false;

        return true;
    }

    @Override
    public int hashCode (){
        // Uses the standard 31-multiplier combination, with the long folded into an int by XOR of
        // its two halves; for example, type 1, null uid, block 0 and illegal 0 give 1, then 31,
        // then 961, then 29791.
        int result = datatype;
        result = 31 * result + (datauid == null ? 0 : datauid.hashCode());
        result = 31 * result + (int) (datablock ^ (datablock >>> 32));
        result = 31 * result + illegal;
        return result;
    }

    /************************
     * 实现 Parcelable 接口
     ************************/
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order int, String, long, int must match the read order in createFromParcel;
        // reordering either side shifts every later field.
        out.writeInt(this.datatype);
        out.writeString(this.datauid);
        out.writeLong(this.datablock);
        out.writeInt(this.illegal);
    }

    // 必须有，名字必须为CREATOR
    public static final Parcelable.Creator<SettlementDeskData> CREATOR = new Parcelable.Creator<SettlementDeskData>() {
        @Override
        public SettlementDeskData createFromParcel(Parcel in) {
            return new SettlementDeskData(in.readInt(),in.readString(),in.readLong(),in.readInt());
        }

        @Override
        public SettlementDeskData[] newArray(int size) {
            return new SettlementDeskData[size];
        }
    };

}

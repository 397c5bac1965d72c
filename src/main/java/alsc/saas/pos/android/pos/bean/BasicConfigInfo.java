/*
 * Mutable holder for shop, brand, store and device identity plus the app version, all kept as
 * strings. Each field has a plain getter and setter; nothing is checked, copied or defaulted, so
 * any field never set reads as null.
 */
package alsc.saas.pos.android.pos.bean;

public class BasicConfigInfo {
    private String shopId;
    private String shopName;
    private String brandId;
    private String brandName;
    private String storeId;
    private String storeShopId;
    private String deviceId;
    private String deviceModel;
    /**
     * Kept as a String, while AppUtils.getAppVersionCode returns an int, so a caller filling it
     * from there must convert, for example 12 to "12".
     */
    private String versionCode;
    /**
     * Stored apart from versionCode; nothing here keeps the two in step, so a caller updating one
     * should update both.
     */
    private String versionName;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreShopId() {
        return storeShopId;
    }

    public void setStoreShopId(String storeShopId) {
        this.storeShopId = storeShopId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}

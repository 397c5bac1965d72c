/*
 * Lists framework modules by package name, plus the host app, and reads each one's version name.
 */
package me.ele.foundation;

import java.lang.reflect.Field;

public enum FrameworkApp {
    TRACKER("me.ele.gandalf"),
    CONFIGMANAGER("me.ele.configmanager"),
    ABTESTING("me.ele.abtesting"),
    UPGRADE_MANAGER("me.ele.upgrademanager"),
    LOCATION("me.ele.location"),
    PAY("me.ele.pay"),
    PUSH("me.ele.push"),
    IMAGE_URL_MANAGER("me.ele.imageurlmanager"),
    HTTP_DNS("me.ele.httpdns"),
    USER_ACCOUNT("me.ele.useraccount"),
    SKYNET("me.ele.skynet"),

    /**
     * Evaluated when the enum is first loaded, so Application's context must already be set, or
     * class initialization fails.
     */
    APP(Application.getApplicationContext().getPackageName());

    private String appName;

    FrameworkApp(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Reads VERSION_NAME by reflection from <package>.BuildConfig; for example, PAY looks up
     * me.ele.pay.BuildConfig. Any failure, such as the class being absent, gives an empty string.
     */
    public String getVersion() {
        if (this == FrameworkApp.APP) {
            return Application.getVersionName();
        }

        try {
            Class<?> buildConfig = Class.forName(getAppName() + ".BuildConfig");
            Field versionNameField = buildConfig.getField("VERSION_NAME");
            String versionName = (String) versionNameField.get(null);
            return versionName;
        } catch (Exception e) {
            return "";
        }
    }
}

package me.ele.foundation.applist;

/**
 * One installed app, as AppUtil lists it.
 */
public class AppInfo {
    public String name;
    public String packageName;
    public String version;
}

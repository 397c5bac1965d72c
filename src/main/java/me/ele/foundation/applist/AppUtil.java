/*
 * Collects the package name, version name and label of every installed package, and wraps the list
 * in a map under "app_list".
 */
package me.ele.foundation.applist;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.foundation.Application;

public class AppUtil {

    public static Map<String, Object> getAppListParamMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("app_list", getAllAppInfos());

        return map;
    }

    /**
     * Returns an empty list when there is no context. Any exception stops the loop and is only
     * printed, so the list then holds only the apps read before the failure.
     */
    public static List<AppInfo> getAllAppInfos() {
        List<AppInfo> appInfos = new ArrayList<AppInfo>();

        try {

            //得到上下文
            final Context context = Application.getApplicationContext();

            if (context != null) {
                //得到PackageManager对象
                PackageManager pm = context.getPackageManager();
                //得到PackageInfo对象，封装了一些软件包的信息在其中
                List<PackageInfo> packInfos = pm.getInstalledPackages(0);
                //循环遍历，取出每一个packageInfo，对应每一个应用程序
                for (PackageInfo packInfo : packInfos) {

                    AppInfo appInfo = new AppInfo();
                    appInfo.packageName = packInfo.packageName;
                    appInfo.version = packInfo.versionName;
                    // loadLabel returns a CharSequence, which toString turns into a plain String.
                    appInfo.name = packInfo.applicationInfo.loadLabel(pm).toString();
                    appInfos.add(appInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appInfos;
    }
}

/*
 * Resolves server addresses from the current build type. The ERP base host comes from an integer
 * stored in the default shared preferences, and the log upload URL comes from the enum returned by
 * PostBuildTypeManager.
 */
package com.eldalin.print.common.http;

import android.preference.PreferenceManager;

import com.eldalin.print.PrintApplication;
import com.eldalin.print.common.entity.constant.PosBuildTypeEnum;
import com.eldalin.print.httpserver.PostBuildTypeManager;

public class ServerAddressUtil {

    public static String getErpHost() {
        String host;

        // Returns -1 when the key is absent, which falls to the default host, as does any value
        // other than 1, 2, 3, 4 and 6.
        int buildType = PreferenceManager.getDefaultSharedPreferences(PrintApplication.getInstance())
                .getInt("build_type", -1);

        switch (buildType) {
            case 4:
                host = "https://kpicitesterp.erpvendor-test.example";
                break;
            case 2:
                host = "https://kpitesterp.erpvendor-test.example";
                break;
            case 1:
                host = "https://kpideverp.erpvendor-test.example";
                break;
            case 3:
                host = "https://kpiglderp.erpvendor.example";
                break;
            case 6:
                host = "https://kpisgerp.erpvendor.example";
                break;
            default:
                host = "https://kpierp.erpvendor.example";
                break;
        }
        return host;
    }

    /**
     * 返回上传打印日志地址；
     */
    public static String getUploadDotUrl() {
        // A null enum would throw NullPointerException at the switch below.
        PosBuildTypeEnum buildTypeEnum = PostBuildTypeManager.getPosBuildTypeEnum();

        String divolteUrl;
        // DEV, TEST, GLD and CI share the test-side URL; every other enum value gets the default
        // URL.
        switch (buildTypeEnum) {
            case DEV:
            case TEST:
            case GLD:
            case CI:
                divolteUrl = "https://citestbigdata-divolte-private.erpvendor-test.example/print_process_dot/batch";
                break;
            default:
                divolteUrl = "https://divolte.erpvendor.example/print_process_dot/batch";
        }
        return divolteUrl;
    }
}

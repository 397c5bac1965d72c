/*
 * Holds a version-check response whose data list carries candidate versions, and picks a download
 * URL from that list by version code.
 */
package com.eldalin.print.main.version;

import java.util.Collections;
import java.util.List;

public class PrintVersionResp {

    public String msgId;
    public String msgContent;
    public String utc;
    public int code;
    public String msg;

    public List<DataBean> data;

    /**
     * Returns the URL of the version with the given code, or of the highest version if none matches.
     */
    public String getMatchVersion(int versionCode) {
        if (data != null && !data.isEmpty()) {
            // Sorts data in place by ascending versionCode, so the list order changes for every
            // holder of it; codes 3, 1, 2 become 1, 2, 3.
            Collections.sort(data, (DataBean s1, DataBean s2) -> s1.versionCode - s2.versionCode);
            for (DataBean item : data) {
                if (versionCode == item.versionCode) {
                    return item.versionUrl;
                }
            }
            // With codes 1, 2, 3 and a request for 5, no item matches and the URL of code 3 is
            // returned.
            return data.get(data.size() - 1).versionUrl;
        }
        // Reached when data is null or empty.
        return null;
    }

    public static class DataBean {
        public String versionName;
        public int versionCode;
        public String productName;
        public String versionDesc;
        public String versionUrl;
        public String appType;
    }
}

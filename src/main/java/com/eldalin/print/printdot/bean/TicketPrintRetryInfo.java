/*
 * Serializable tally of how often each retry reason occurred, kept as a map from reason to count.
 */
package com.eldalin.print.printdot.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TicketPrintRetryInfo implements Serializable {

    Map<String, Integer> retryReasonInfo = new HashMap<>();


    /**
     * 累加该重试原因的次数
     */
    public void updateReason(String reason) {
        Integer times = retryReasonInfo.get(reason);
        // A reason seen for the first time gets count 1, and a second call raises it to 2; a null
        // reason is a valid HashMap key and is counted the same way.
        times = times != null ? times + 1 : 1;
        retryReasonInfo.put(reason, times);
    }
}

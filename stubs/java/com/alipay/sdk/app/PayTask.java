// Stand-in for the Alipay SDK (no Alipay app here): unpaid ("6001") unless a test sets resultStatus.
package com.alipay.sdk.app;

import java.util.Collections;
import java.util.Map;

public class PayTask {

    public static String resultStatus = "6001";

    public PayTask(android.app.Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return Collections.singletonMap("resultStatus", resultStatus);
    }
}

// Stand-in for the Alipay SDK (no Alipay app here): every payment is unpaid ("6001").
package com.alipay.sdk.app;

import java.util.Collections;
import java.util.Map;

public class PayTask {

    public PayTask(android.app.Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Returns at once and ignores orderInfo.
        return Collections.singletonMap("resultStatus", "6001");
    }
}

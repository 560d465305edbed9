/*
 * Fetches an order string from the given URL and pays it with Alipay's PayTask, on a new thread
 * because both steps block.
 */
package com.telvolio.webapp.component.pay.alipay;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.utils.AppUtils;

import java.io.IOException;

public class ALPay {

    public void pay2(Context context, String url) {
        new Thread(() -> {
            // The page gets 4000 when the order cannot be fetched; otherwise it gets resultStatus
            // from payV2.
            String status = "4000";
            try {
                String order = AppUtils.fetch(url).string();
                status = new PayTask((Activity) context).payV2(order, true).get("resultStatus");
            } catch (IOException e) {
                e.printStackTrace();
            }
            AppUtils.callJs(MainActivity.jsCallbackMethod, status);
        }).start();
    }
}

/*
 * Starts WeChat Pay: on a new thread it fetches the signed order JSON from a URL, copies it into a
 * PayReq and sends it to the WeChat app. The pay answer comes back through WXPayEntryActivity;
 * only a failure here is reported to the page directly.
 */
package com.telvolio.webapp.component.wx;

import android.content.Context;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.utils.AppUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class WechatComponent {

    private final IWXAPI api;

    public WechatComponent(Context context, String appId, String registerId) {
        api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(registerId);
    }

    public void pay(String url) {
        new Thread(() -> {
            try {
                // Every key below must be present: if "sign" were absent, getString would throw
                // and the page would get "-1" without WeChat ever opening.
                JSONObject order = new JSONObject(AppUtils.fetch(url).string());
                PayReq req = new PayReq();
                req.appId = order.getString("appid");
                req.partnerId = order.getString("partnerid");
                req.prepayId = order.getString("prepayid");
                req.packageValue = order.getString("package");
                req.nonceStr = order.getString("noncestr");
                req.timeStamp = order.getString("timestamp");
                req.sign = order.getString("sign");
                api.sendReq(req);
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                AppUtils.callJs(MainActivity.jsCallbackMethod, "-1");
            }
        }).start();
    }
}

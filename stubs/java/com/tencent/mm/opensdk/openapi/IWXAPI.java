// Stand-in for the WeChat SDK (no WeChat app here): starts the app's wxapi entry activity with the answer, as WeChat does.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class IWXAPI {

    /** null cancels (-2); anything else succeeds, and is a login's code. */
    public static String answer;

    private final Context context;

    IWXAPI(Context context) {
        this.context = context;
    }

    public void registerApp(String appId) {
    }

    /**
     * Unlike the WeChat SDK, sendReq and handleIntent return no boolean.
     */
    public void sendReq(BaseReq req) {
        String entry = req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
        context.startActivity(new Intent().setClassName(context, context.getPackageName() + entry)
                .putExtra("auth", req instanceof SendAuth.Req).putExtra("code", answer)
                .putExtra("errCode", answer == null ? -2 : 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = intent.getStringExtra("code");
        BaseResp answer = intent.getBooleanExtra("auth", false) ? resp : new BaseResp();
        answer.errCode = intent.getIntExtra("errCode", -2);
        handler.onResp(answer);
    }
}

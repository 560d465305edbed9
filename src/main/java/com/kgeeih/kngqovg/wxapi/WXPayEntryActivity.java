/*
 * Inherits onCreate, so WeChat's pay answer reaches this onResp, which hands the error code as
 * text to the page's pay callback.
 */
package com.kgeeih.kngqovg.wxapi;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.utils.AppUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Takes WeChat's pay answer: errCode 0 paid, -1 failed, -2 cancelled.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        AppUtils.callJs(MainActivity.jsCallbackMethod, String.valueOf(resp.errCode));
    }
}

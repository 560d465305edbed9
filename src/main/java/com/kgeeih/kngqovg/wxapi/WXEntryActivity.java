/*
 * Receives WeChat's callback intent, hands it to the SDK with itself as the handler, and closes
 * without showing anything. Sign-in answers go to LoginManager; every other answer is treated as a
 * share result.
 */
package com.kgeeih.kngqovg.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.kgeeih.kngqovg.R;
import com.telvolio.webapp.manager.LoginManager;
import com.telvolio.webapp.manager.ShareManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, getString(R.string.WX_APP_ID)).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // errCode 0 passes the auth code on; any other code passes null, which LoginManager
            // reports to the page as "cancel".
            LoginManager.getInstance(this).onLogin(resp.errCode == 0 ? ((SendAuth.Resp) resp).code : null);
        } else {
            ShareManager.onShared(resp.errCode == 0);
        }
    }
}

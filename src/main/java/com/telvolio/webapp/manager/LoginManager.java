/*
 * Signs the user in through QQ, WeChat or Weibo and reports the result to the page. A caller sets
 * the callback, forward URL and platform, then starts one login; the SDK answers through
 * onComplete or onCancel, or for WeChat through WXEntryActivity, and every path ends in onLogin.
 * The single instance keeps the context from the latest getInstance call, and loginQq needs that
 * context to be an Activity.
 */
package com.telvolio.webapp.manager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.utils.AppUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginManager implements IUiListener, WbAuthListener {

    private static LoginManager instance;

    private Context context;
    private String forwardUrl;
    private String callbackMethod;
    private String platform;

    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager();
        }
        // Replaced on every call, so WXEntryActivity's call swaps in its own context before
        // onLogin runs.
        instance.context = context;
        return instance;
    }

    public LoginManager loginQq(String appId, String appSecret) {
        Tencent.createInstance(appId, context).login((Activity) context, "all", this);
        return this;
    }

    public LoginManager loginWeixin(String appId, String appSecret) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // The answer is an auth code delivered to WXEntryActivity, which passes it to onLogin in
        // place of an openid.
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
        return this;
    }

    public LoginManager loginSina(String appKey) {
        IWBAPI api = WBAPIFactory.createWBAPI(context);
        api.registerApp(context, new AuthInfo(context, appKey, ShareManager.SINA_REDIRECT_URL, "all"));
        api.authorize(this);
        return this;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public void setCallbackMethod(String callbackMethod) {
        this.callbackMethod = callbackMethod;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public void onComplete(Object response) {
        // QQ's answer is a JSONObject; a missing openid gives "", which onLogin treats as cancel.
        onLogin(((JSONObject) response).optString("openid"));
    }

    @Override
    public void onComplete(Oauth2AccessToken token) {
        onLogin(token.getUid());
    }

    @Override
    public void onCancel() {
        // Shared by the QQ and Weibo listener interfaces.
        onLogin(null);
    }

    /**
     * The user's id on the platform; null when the sign-in did not go through.
     */
    public void onLogin(String openid) {
        // The page callback hears back first, whether or not a redirect follows.
        AppUtils.callJs(callbackMethod, TextUtils.isEmpty(openid) ? "cancel" : openid);
        if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(forwardUrl)) {
            EventBusMessage message = EventBusMessage.Factory.factory();
            message.flag1 = "url";
            // For forwardUrl "bind.html?a=1", platform "qq" and openid "x9" this gives
            // "bind.html?a=1&platform=qq&openid=x9"; appended values are URL-encoded.
            message.flag2 = Uri.parse(forwardUrl).buildUpon().appendQueryParameter("platform", platform)
                    .appendQueryParameter("openid", openid).build().toString();
            EventBus.getDefault().post(message);
        }
    }
}

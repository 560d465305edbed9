/*
 * Shares one link to a chosen platform and reports the outcome to the page. Callers set the
 * platform keys and the share content first; share() lists the offered platforms and shareTo sends
 * the content to the one picked. Answers from QQ and Weibo arrive through the listener methods and
 * WeChat's through WXEntryActivity, and they all go through onShared to
 * FeatureLauncher.callbackMethod. The single instance keeps the context from the latest
 * getInstance call, which must be an Activity for QQ sharing.
 */
package com.telvolio.webapp.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.utils.AppUtils;
import com.telvolio.webapp.utils.FeatureLauncher;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class ShareManager implements IUiListener, WbShareCallback {

    /**
     * Also used by LoginManager for Weibo sign-in, so both register with the same redirect.
     */
    public static final String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    private static ShareManager instance;

    private Context context;
    private Tencent tencent;
    private String wxAppId;
    private String sinaKey;
    private String title;
    private String content;
    private String imageurl;
    private String targetUrl;
    /**
     * QQ share type, sent as req_type.
     */
    private int mode;

    public static ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager();
        }
        instance.context = context;
        return instance;
    }

    /**
     * QQ's client is made by setQqCredentials.
     */
    public ShareManager configQq(String appId, String appSecret) {
        return this;
    }

    public void setQqCredentials(String appId, String appSecret) {
        tencent = Tencent.createInstance(appId, context);
    }

    public void configWechat(String appId, String appSecret) {
        wxAppId = appId;
    }

    public void configSina(String appKey) {
        sinaKey = appKey;
    }

    /**
     * Kept until the next call, so every later share sends this content.
     */
    public void setShareContent(String title, String content, String imageurl, String targetUrl, int mode) {
        this.title = title;
        this.content = content;
        this.imageurl = imageurl;
        this.targetUrl = targetUrl;
        this.mode = mode;
    }

    /**
     * Null entries are dropped from both lists together, so the tapped index still picks the right
     * platform: share(WEIXIN, null, COPY) lists two items, and index 1 means COPY.
     */
    public void share(SHARE_MEDIA... medias) {
        List<SHARE_MEDIA> choices = new ArrayList<SHARE_MEDIA>();
        List<String> names = new ArrayList<String>();
        for (SHARE_MEDIA media : medias) {
            if (media != null) {
                choices.add(media);
                names.add(media.title);
            }
        }
        new AlertDialog.Builder(context)
                .setItems(names.toArray(new String[0]), (dialog, which) -> shareTo(choices.get(which)))
                .show();
    }

    /**
     * Static because WXEntryActivity reports WeChat share answers without an instance.
     */
    public static void onShared(boolean shared) {
        AppUtils.callJs(FeatureLauncher.callbackMethod, shared ? "success" : "cancel");
    }

    @Override
    public void onComplete(Object response) {
        onShared(true);
    }

    /**
     * Weibo's success callback.
     */
    @Override
    public void onComplete() {
        onShared(true);
    }

    @Override
    public void onCancel() {
        // Shared by the QQ and Weibo listener interfaces.
        onShared(false);
    }

    private void shareTo(SHARE_MEDIA media) {
        if (media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_TIMELINE) {
            // Uses wxAppId from configWechat, so that call must come first.
            IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
            api.registerApp(wxAppId);
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = targetUrl;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = new WXMediaMessage();
            req.message.mediaObject = page;
            req.message.title = title;
            req.message.description = content;
            // WEIXIN sends to a chat; WEIXIN_TIMELINE posts to Moments.
            req.scene = media == SHARE_MEDIA.WEIXIN ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } else if (media == SHARE_MEDIA.QQ || media == SHARE_MEDIA.QZONE) {
            Bundle params = new Bundle();
            params.putString("title", title);
            params.putString("summary", content);
            params.putString("targetUrl", targetUrl);
            params.putString("imageUrl", imageurl);
            params.putInt("req_type", mode);
            // tencent comes from setQqCredentials, which must run before a QQ or QZONE choice.
            if (media == SHARE_MEDIA.QQ) {
                tencent.shareToQQ((Activity) context, params, this);
            } else {
                tencent.shareToQzone((Activity) context, params, this);
            }
        } else if (media == SHARE_MEDIA.SINA) {
            IWBAPI api = WBAPIFactory.createWBAPI(context);
            api.registerApp(context, new AuthInfo(context, sinaKey, SINA_REDIRECT_URL, "all"));
            WeiboMultiMessage message = new WeiboMultiMessage();
            message.textObject = new TextObject();
            // Weibo gets plain text: the title, a space, then the link.
            message.textObject.text = title + " " + targetUrl;
            api.shareMessage(message, this);
        } else if (media == SHARE_MEDIA.BROWSER) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)));
        } else {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("url", targetUrl));
            AppUtils.showToast(context, "链接已复制");
            // No app answers a copy, so success is reported at once.
            onShared(true);
        }
    }
}

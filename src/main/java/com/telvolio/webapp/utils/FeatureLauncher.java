/*
 * Static entry points that turn web-page requests into native actions: sharing, third-party login,
 * payment, QR scanning, cache clearing and push tag registration. Most of them first check a
 * feature flag on AppConfig and, where a network is needed, the network type. When a check fails
 * they show a toast and return early. Callback method names are not returned; they are parked in
 * static fields (callbackMethod here, MainActivity.jsCallbackMethod, PathConfig.pushTagCallback)
 * or handed to managers. After login and payment start, an EventBus message with flag1 "dialog" is
 * posted. The permission and settings paths cast the context to Activity or MainActivity, so it
 * must be one.
 */
package com.telvolio.webapp.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.kgeeih.kngqovg.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.common.PathConfig;
import com.telvolio.webapp.component.PushComponent;
import com.telvolio.webapp.component.QRCodeComponent;
import com.telvolio.webapp.component.pay.alipay.ALPay;
import com.telvolio.webapp.component.wx.WechatComponent;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.dialog.LoadingDialog;
import com.telvolio.webapp.manager.LoginManager;
import com.telvolio.webapp.manager.ShareManager;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.modes.PayModel;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.modes.TagPushModel;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * Feature helper class, used for simplify a feature launching operations.
 */
public class FeatureLauncher {

    /**
     * Set by share from the item's callbackMethod before ShareManager is asked to share; only one
     * value is kept, so each share call replaces the previous one.
     */
    public static String callbackMethod;

    /**
     * Share.
     *
     * @param context
     * @param item
     * @param mode
     * @return
     */
    public static boolean share(Context context, ShareItem item, int mode) {
        // Returns true even when sharing is disabled or offline, so the return value does not tell
        // a refused share from a started one.
        if (!AppConfig.getInstance(context).shareEnabled) {
            AppUtils.showToast(context, "你没有开通分享功能哦!");
            return true;
        }

        // A network type of 0 is treated as no connection.
        if (AppUtils.getNetworkType(context) == 0) {
            AppUtils.showToast(context, "请链接网络！");
            return true;
        }

        String qqAppId = context.getResources().getString(R.string.QQ_APP_ID);
        String qqAppSecret = context.getResources().getString(R.string.QQ_AppSecret);
        String wxAppId = context.getResources().getString(R.string.WX_APP_ID);
        String wxAppSecret = context.getResources().getString(R.string.WX_AppSecret);
        String sinaKey = context.getResources().getString(R.string.SINA_APP_KEY);

        boolean allowAuth_qq = false;
        boolean allowAuth_wx = false;
        boolean allowAuth_sina = false;

        ShareManager sm = ShareManager.getInstance(context);

        // A platform is configured and offered only when its keys are non-empty; QQ and WeChat
        // need both id and secret, Sina needs only its key.
        if (!TextUtils.isEmpty(qqAppId) && !TextUtils.isEmpty(qqAppSecret)) {
            sm.configQq(qqAppId, qqAppSecret).setQqCredentials(qqAppId, qqAppSecret);
            allowAuth_qq = true;
        }

        if (!TextUtils.isEmpty(wxAppId) && !TextUtils.isEmpty(wxAppSecret)) {
            sm.configWechat(wxAppId, wxAppSecret);
            allowAuth_wx = true;
        }

        if (!TextUtils.isEmpty(sinaKey)) {
            sm.configSina(sinaKey);
            allowAuth_sina = true;
        }

        // Stored before setShareContent and share run, so the callback name is already in place
        // when ShareManager starts.
        callbackMethod = item.callbackMethod;
        sm.setShareContent(item.title, item.content, item.imageurl, item.targetUrl, mode);

        // Platforms without credentials are passed as null, while BROWSER and COPY are always
        // passed; with only WeChat keys set, share receives WEIXIN, WEIXIN_TIMELINE, null, null,
        // null, BROWSER, COPY.
        SHARE_MEDIA type_wx = allowAuth_wx ? SHARE_MEDIA.WEIXIN : null;
        SHARE_MEDIA type_pyq = allowAuth_wx ? SHARE_MEDIA.WEIXIN_TIMELINE : null;
        SHARE_MEDIA type_qq = allowAuth_qq ? SHARE_MEDIA.QQ : null;
        SHARE_MEDIA type_qqz = allowAuth_qq ? SHARE_MEDIA.QZONE : null;
        SHARE_MEDIA type_sina = allowAuth_sina ? SHARE_MEDIA.SINA : null;
        SHARE_MEDIA type_browser = SHARE_MEDIA.BROWSER;
        SHARE_MEDIA type_copy = SHARE_MEDIA.COPY;

        sm.share(type_wx, type_pyq, type_qq, type_qqz, type_sina, type_browser, type_copy);
        return true;
    }

    /**
     * Third party SSO authorization.
     *
     * @param context
     * @param loginItem
     */
    public static boolean login(Context context, ViewGroup container, LoginItem loginItem) {
        if (!AppConfig.getInstance(context).loginEnabled) {
            AppUtils.showToast(context, "你没有开通联合登陆功能哦!");
            return true;
        }

        String qqAppId = context.getResources().getString(R.string.QQ_APP_ID);
        String qqAppSecret = context.getResources().getString(R.string.QQ_AppSecret);
        String wxAppId = context.getResources().getString(R.string.WX_APP_ID);
        String wxAppSecret = context.getResources().getString(R.string.WX_AppSecret);
        String sinaKey = context.getResources().getString(R.string.SINA_APP_KEY);

        LoginManager loginManager;
        // Matching is case-insensitive, and loginItem.platform must not be null; any value other
        // than QQ or WEIXIN takes the Sina branch.
        if (loginItem.platform.equalsIgnoreCase("QQ")) {
            // Missing credentials return false, unlike the disabled case above, which returns
            // true.
            if (qqAppId.isEmpty() || qqAppSecret.isEmpty()) {
                AppUtils.showToast(context, "请检查QQ_APP_ID或者QQ_AppSecret是否配置正确");
                return false;
            }
            loginManager = LoginManager.getInstance(context).loginQq(qqAppId, qqAppSecret);
            // A null manager ends the call with true, without setting the forward URL or posting
            // the dialog message.
            if (null == loginManager) {
                return true;
            }
        } else if (loginItem.platform.equalsIgnoreCase("WEIXIN")) {
            if (wxAppId.isEmpty() || wxAppSecret.isEmpty()) {
                AppUtils.showToast(context, "请检查WX_APP_ID或者WX_AppSecret是否配置正确");
                return false;
            }
            loginManager = LoginManager.getInstance(context).loginWeixin(wxAppId, wxAppSecret);
            if (null == loginManager) {
                return true;
            }
        } else {//sina

            if (sinaKey.isEmpty()) {
                AppUtils.showToast(context, "请检查SINA_APP_KEY是否配置正确");
                return false;
            }
            loginManager = LoginManager.getInstance(context).loginSina(sinaKey);
            if (null == loginManager) {
                return true;
            }
        }
        // Forward URL and callback are set on the manager returned by the platform call, while the
        // platform name is set on the instance from getInstance.
        loginManager.setForwardUrl(loginItem.forwardurl);
        loginManager.setCallbackMethod(loginItem.callbackMethod);
        LoginManager.getInstance(context).setPlatform(loginItem.getPlatform());
        // Posted on the default EventBus only after a login call returned a manager.
        EventBusMessage message = EventBusMessage.Factory.factory();
        message.flag1 = "dialog";
        EventBus.getDefault().post(message);

        return true;
    }

    /**
     * Shared by every clearCache call; a new dialog is created only when none is showing, so
     * overlapping clears reuse the visible one.
     */
    private static LoadingDialog loadingDialog;
    /**
     * Dismisses loadingDialog on any message; clearCache sends one delayed by 1000 ms, so the
     * dialog stays up about a second after clearing. Handler() binds to the looper of the thread
     * that first loads this class.
     */
    private static Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
        }
    };

    /**
     * Starts a WeChat or Alipay payment from the model; any other pay type, or an empty forward
     * URL, does nothing and posts no message.
     */
    public static void pay2(final Context context, ViewGroup container, PayModel model) {
        if (!AppConfig.getInstance(context).payEnabled) {
            AppUtils.showToast(context, "你没有开通支付功能哦!");
            return;
        }
        if (AppUtils.getNetworkType(context) == 0) {
            AppUtils.showToast(context, "请链接网络！");
            return;
        }
        // getPaytype must not be null here.
        if (model.getPaytype().equalsIgnoreCase("WEIXIN")) {
            if (!TextUtils.isEmpty(model.getForwardurl())) {
                String appId = context.getResources().getString(R.string.WX_APP_ID);
                if (TextUtils.isEmpty(appId)) {
                    AppUtils.showToast(context, "你没有填写微信APP_ID!");
                    return;
                }
                try {
                    // Checks that the WeChat pay result activity class exists under the app's
                    // package; if it is absent, a toast is shown and no payment starts.
                    Class.forName(context.getPackageName() + ".wxapi.WXPayEntryActivity");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "微信文件缺失!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The JS callback name goes to MainActivity before payment starts, so it is
                    // already set whenever the result comes back.
                    MainActivity.jsCallbackMethod = model.getCallbackMethod();
                    new WechatComponent(context, appId, context.getString(R.string.WX_APP_ID)).pay(model.getForwardurl());
                    EventBusMessage message = EventBusMessage.Factory.factory();
                    message.flag1 = "dialog";
                    EventBus.getDefault().post(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (model.getPaytype().equalsIgnoreCase("ALIPAY")) {
            if (!TextUtils.isEmpty(model.getForwardurl())) {
                MainActivity.jsCallbackMethod = model.getCallbackMethod();
                new ALPay().pay2(context, model.getForwardurl());
                EventBusMessage message = EventBusMessage.Factory.factory();
                message.flag1 = "dialog";
                EventBus.getDefault().post(message);
            }
        }
    }


    /**
     * Returns true only when camera permission is already granted and the scanner opens. Otherwise
     * it requests permission (request code 110) or offers app settings (request code 1100) and
     * returns false, so the caller must try again after that result.
     */
    public static boolean openScanner(final Context context, String result) {
        int hasCameraPermission = context.checkSelfPermission(Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {

            // A stored "permission_camera_key" means permission was asked before; if the rationale
            // check is also false, further prompts are taken as blocked, so the settings dialog is
            // shown instead of a new request.
            String askedBefore = (String) SharedPrefs.get(context, "permission_camera_key", "");
            if (!TextUtils.isEmpty(askedBefore) && !((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                //弹出功能描述，提示用户功能权限设置
                new AlertDialog.Builder(context)
                        .setMessage("需要您开启相机权限!")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                ((MainActivity) context).startActivityForResult(intent, 1100);
                            }
                        }).create().show();
            } else {
                //第一次请求或者selectYes选择
                if (TextUtils.isEmpty(askedBefore))
                    SharedPrefs.put(context, "permission_camera_key", "1");
                ((MainActivity) context).requestPermissions(new String[]{Manifest.permission.CAMERA}, 110);
            }
            return false;
        } else {
            // The result string is passed through to QRCodeComponent unchanged.
            QRCodeComponent.open((Activity) context, result);
            return true;
        }

    }

    /**
     * Only X5Browser or LocalBrowser containers are handled; any other container type returns
     * without clearing anything.
     */
    public static void clearCache(final Context context, ViewGroup container, int type) {
        if (!AppConfig.getInstance(context).cacheEnabled) {
            AppUtils.showToast(context, "您没有开通此功能哦");
            return;
        }
        final X5Browser x5browser;
        if (container instanceof X5Browser) {
            x5browser = (X5Browser) container;
        } else {
            x5browser = null;
        }


        final LocalBrowser localBrowser;

        if (container instanceof LocalBrowser) {
            localBrowser = (LocalBrowser) container;
        } else {
            localBrowser = null;
        }

        if (x5browser == null && localBrowser == null) {
            return;
        }
        if (x5browser != null) {
            // The work is posted to the view's thread, so the dialog is created and the cache is
            // cleared there rather than on the caller's thread.
            x5browser.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog == null || !loadingDialog.isShowing()) {
                        loadingDialog = new LoadingDialog(context);
                        loadingDialog.show();
                    }
                    x5browser.clearCache(true);
                    X5Browser.clearCacheFolder(context, type);
                    // Schedules the dismiss message (what 0) 1000 ms after clearing finishes.
                    dismissHandler.sendEmptyMessageDelayed(0, 1000);
                }
            });
        }

        if (localBrowser != null) {
            localBrowser.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog == null || !loadingDialog.isShowing()) {
                        loadingDialog = new LoadingDialog(context);
                        loadingDialog.show();
                    }
                    localBrowser.clearCache(true);
                    LocalBrowser.clearCacheFolder(context, type);
                    dismissHandler.sendEmptyMessageDelayed(0, 1000);
                }

            });
        }
    }

    public static void pushTag(Context context, ViewGroup container, TagPushModel model) {
        // Copying into a HashSet drops duplicates: tags a, b, a become the two tags a and b.
        Set<String> tagSet = new HashSet<String>();
        for (String tag : model.getTag()) {
            tagSet.add(tag);
        }
        AppConfig config = AppConfig.getInstance(context);
        // Needs both pushEnabled and pushTagEnabled; mode "3" and any other mode value do nothing.
        if (config.pushEnabled && config.pushTagEnabled) {
            if ("1".equals(config.pushMode)) {
                PushComponent.jpushSetTag(context, tagSet, model.getCallbackMethod());
            } else if ("2".equals(config.pushMode)) {
                // Mode "2" subscribes each tag with a separate call and then stores the callback
                // name in PathConfig; mode "1" passes the whole set and the callback to
                // jpushSetTag in one call.
                for (String tag : tagSet) {
                    PushComponent.miSubscribeTag(context, tag);
                }
                PathConfig.pushTagCallback = model.getCallbackMethod();
            } else if ("3".equals(config.pushMode)) {

            }

        }
    }
}

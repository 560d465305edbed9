/*
 * Hosts the app's web page and bridges it to native features. The page calls the methods exposed
 * as "app"; each one moves to the UI thread and hands the parsed JSON to FeatureLauncher. Results
 * come back as EventBus messages, which show the loading dialog, call a page function or load a
 * URL, and as activity results, which go on with scanning or the update download after a
 * permission is granted.
 */
package com.telvolio.webapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.component.QRCodeComponent;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.dialog.LoadingDialog;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.modes.PayModel;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.modes.TagPushModel;
import com.telvolio.webapp.utils.AppUtils;
import com.telvolio.webapp.utils.FeatureLauncher;
import com.telvolio.webapp.utils.UpdateManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Name of the page function that pay results go to; WXPayEntryActivity, ALPay and
     * WechatComponent all read it.
     */
    public static String jsCallbackMethod;

    private final Gson gson = new Gson();
    private WebView browser;
    private LoadingDialog loadingDialog;
    private UpdateManager updateManager;
    /**
     * Kept so the 1100 branch of onActivityResult can reopen the scanner with the same callback.
     */
    private String scanCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig config = AppConfig.getInstance(this);
        // x5Enabled from config.json picks the X5 engine, otherwise the system WebView; both get
        // the same setUp.
        browser = config.x5Enabled ? new X5Browser(this) : new LocalBrowser(this);
        setContentView(browser);
        // Page script reaches the methods below as app.share(json, mode), app.login(json) and so
        // on.
        browser.addJavascriptInterface(this, "app");
        browser.loadUrl(config.homeUrl);
        loadingDialog = new LoadingDialog(this);
        // Registered after loadingDialog exists, since onMessage may use it as soon as a message
        // is posted.
        EventBus.getDefault().register(this);
        updateManager = new UpdateManager(this);
        updateManager.checkUpdate(null);
    }

    /**
     * Bridge methods are called on a background thread, so each one posts its work with
     * runOnUiThread before touching views.
     */
    @JavascriptInterface
    public void share(String json, int mode) {
        runOnUiThread(() -> FeatureLauncher.share(this, gson.fromJson(json, ShareItem.class), mode));
    }

    @JavascriptInterface
    public void login(String json) {
        runOnUiThread(() -> FeatureLauncher.login(this, browser, gson.fromJson(json, LoginItem.class)));
    }

    @JavascriptInterface
    public void pay(String json) {
        runOnUiThread(() -> FeatureLauncher.pay2(this, browser, gson.fromJson(json, PayModel.class)));
    }

    @JavascriptInterface
    public void scan(String callback) {
        runOnUiThread(() -> {
            scanCallback = callback;
            FeatureLauncher.openScanner(this, callback);
        });
    }

    @JavascriptInterface
    public void clearCache(int type) {
        runOnUiThread(() -> FeatureLauncher.clearCache(this, browser, type));
    }

    @JavascriptInterface
    public void pushTag(String json) {
        runOnUiThread(() -> FeatureLauncher.pushTag(this, browser, gson.fromJson(json, TagPushModel.class)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventBusMessage message) {
        if ("dialog".equals(message.flag1)) {
            loadingDialog.show();
        } else if ("js".equals(message.flag1)) {
            loadingDialog.dismiss();
            // With flag2 "onPay" and flag3 "0" this loads javascript:onPay("0"); quote escapes
            // quotes and backslashes so the argument stays one string literal.
            browser.loadUrl("javascript:" + message.flag2 + "(" + JSONObject.quote(message.flag3) + ")");
        } else if ("url".equals(message.flag1)) {
            browser.loadUrl(message.flag2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; a denial or an empty result does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 110 and 120 go on as 1100 and 1200 do
            onActivityResult(requestCode * 10, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither permission branch reads resultCode or data, which is why
        // onRequestPermissionsResult can pass RESULT_OK and null.
        if (requestCode == 1100) {
            FeatureLauncher.openScanner(this, scanCallback);
        } else if (requestCode == 1200 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            updateManager.startDownload();
        } else if (requestCode == QRCodeComponent.REQUEST_CODE && resultCode == RESULT_OK) {
            // Only this branch reads data, and only when the scanner returned RESULT_OK; the text
            // comes in the SCAN_RESULT extra.
            AppUtils.callJs(QRCodeComponent.result, data.getStringExtra("SCAN_RESULT"));
        }
    }

    @Override
    protected void onDestroy() {
        updateManager.dismissDialogs();
        // Unregistering stops EventBus from delivering to this destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

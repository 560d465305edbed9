/*
 * Robolectric tests that start MainActivity against a MockWebServer and check what it shows or
 * sends back to the page. They cover the update and error flows, CSS and JS injection, the browser
 * choice with cache clearing, and the bridge jobs. Responses are queued with respond before start
 * and served in the order the app asks for them, and each test points the shared AppConfig
 * singleton at the server. Library answers are posted on the main looper, so checks poll with
 * await while idling it.
 */
package com.telvolio.webapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.utils.SharedPrefs;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final MockWebServer server = new MockWebServer();
    private final String url = server.url("/").toString();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppConfig config = AppConfig.getInstance(app);
    private MainActivity activity;
    private WebView browser;

    @Before
    public void setUp() {
        ((QueueDispatcher) server.getDispatcher()).setFailFast(true);
        // A test that doesn't set these URLs gets connection failures on this local port rather
        // than reaching a real server.
        config.checkUpdateUrl = config.configUrl = "http://localhost:1/";
        // The update download writes to external storage, which needs this permission and a
        // mounted state.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** JSON written with ' for ". */
    private void respond(String... bodies) {
        for (String body : bodies) {
            // Each body becomes one response; e.g. {'code':'200'} is served as {"code":"200"}.
            server.enqueue(new MockResponse().setBody(body.replace('\'', '"')));
        }
    }

    private void start() {
        // Cleared so that getLatestDialog only sees dialogs from this start.
        ShadowDialog.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        browser = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private String page() {
        return shadowOf(browser).getLastLoadedUrl();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds, each running what was posted to the main
        // looper; the final assert fails the test on timeout.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void awaitPage(String function, String answer) throws InterruptedException {
        // E.g. function onShare with answer success matches the loaded URL
        // javascript:onShare("success").
        await(() -> ("javascript:" + function + "(\"" + answer + "\")").equals(page()));
    }

    private AlertDialog awaitDialog() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** WeChat's answer reaches the entry activity that the stand-in starts. */
    private void answerWeChat() throws Exception {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Taking the intent also removes it, so later checks see only later starts; creating its
        // activity then delivers the answer.
        Intent answer = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(Class.forName(answer.getComponent().getClassName()).asSubclass(Activity.class), answer).create();
    }

    @Test
    public void updateInstallsOnlyWhenSignedAndErrorLogsOut() throws Exception {
        config.checkUpdateUrl = url;
        String apk = Environment.getExternalStorageDirectory() + "/update.apk";
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.signatures = new Signature[]{new Signature("01")};
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // First an archive with no signatures, then the installed package itself, whose signature
        // "01" matches; only the second may be kept and installed.
        for (PackageInfo archive : new PackageInfo[]{new PackageInfo(), installed}) {
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk, archive);
            // The update offer for version 2, whose path points back at the server, followed by
            // the body served as the download.
            respond("{'code':'201','datas':{'v_no':2,'path':'" + url + "'}}", "APK");
            start();
            awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(1, shadowOf(notifications).size());
            await(() -> shadowOf(notifications).size() == 0);
            assertEquals("2", SharedPrefs.get(app, "updateVersionCode", ""));
            // The version is saved either way, but the file stays and an installer starts only for
            // the matching archive.
            assertEquals(archive == installed, new File(apk).exists());
            assertEquals(archive == installed, shadowOf(app).getNextStartedActivity() != null);
        }
        CookieManager.getInstance().setCookie("http://site", "a=b");
        // Code 500 with msg m, site s and sign g; the dialog puts them on separate lines, and
        // confirming it must clear the cookies.
        respond("{'code':'500','msg':'m','datas':{'force':'1','close':1,'site':'s','sign':'g'}}");
        start();
        AlertDialog dialog = awaitDialog();
        assertEquals("m\ns\ng", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(CookieManager.getInstance().hasCookies());
    }

    @Test
    public void configDownloadsCssAndJsThatThePageGets() throws Exception {
        config.checkUpdateUrl = config.configUrl = url;
        // In request order: the update check, the config whose inject section turns on CSS and JS
        // from the server, then the two file bodies.
        respond("{'code':'200'}", "{'code':'200','datas':{},'inject':{'cssopen':'1','cssurl':'" + url
                + "','jsopen':'1','jsurl':'" + url + "'}}", "go()", "go()");
        start();
        await(() -> !"".equals(SharedPrefs.get(app, "downloadcsspath", "")) && !"".equals(SharedPrefs.get(app, "downloadjspath", "")));
        // Finishing the page by hand runs the injection; with JS on, the last evaluated script is
        // the JS file itself.
        shadowOf(browser).getWebViewClient().onPageFinished(browser, page());
        assertEquals("go()", shadowOf(browser).getLastEvaluatedJavascript());
        // With JS turned off, the last script instead writes the CSS body through innerHTML.
        SharedPrefs.put(app, "InjectJsOpen", 0);
        shadowOf(browser).getWebViewClient().onPageFinished(browser, page());
        assertTrue(shadowOf(browser).getLastEvaluatedJavascript().contains("innerHTML=\"go()\""));
    }

    @Test
    public void startsConfiguredBrowserWhoseCacheClears() throws Exception {
        File cached = new File(app.getCacheDir(), "page");
        // Once with the system WebView and once with X5, and the created browser's type must match
        // the setting.
        for (boolean x5 : new boolean[]{false, true}) {
            config.x5Enabled = x5;
            start();
            assertEquals(x5, browser instanceof X5Browser);
            assertEquals(config.homeUrl, page());
            cached.createNewFile();
            CookieManager.getInstance().setCookie("http://site", "a=b");
            // The dialog shows at once while cache files and cookies are removed, and it is gone a
            // second later.
            activity.clearCache(1);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(cached.exists() || CookieManager.getInstance().hasCookies());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void bridgeJobsAnswerThePage() throws Exception {
        start();
        // Item 6 copies the link and answers success; item 0 goes to WeChat, where the null answer
        // cancels.
        for (int choice : new int[]{6, 0}) {
            activity.share("{'targetUrl':'http://site/a','callbackMethod':'onShare'}", 0);
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choice);
        }
        assertEquals("http://site/a", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        awaitPage("onShare", "success");
        answerWeChat();
        awaitPage("onShare", "cancel");

        // The QQ login is cancelled on the main looper, so the page gets cancel.
        activity.login("{'platform':'QQ','callbackMethod':'onLogin'}");
        awaitPage("onLogin", "cancel");
        // A non-null answer makes the WeChat login succeed with code c1, which ends up as openid
        // on the forward URL; it is reset to null so later requests cancel.
        IWXAPI.answer = "c1";
        activity.login("{'platform':'WEIXIN','forwardurl':'http://site/in','callbackMethod':'onLogin'}");
        answerWeChat();
        IWXAPI.answer = null;
        await(() -> "http://site/in?platform=WEIXIN&openid=c1".equals(page()));

        // The first body is the WeChat prepay order, cancelled as -2; "order" feeds the first
        // Alipay call, which is answered 6001, and the second finds the queue empty and gets 4000.
        respond("{'appid':'a','partnerid':'p','prepayid':'i','package':'k','noncestr':'n','timestamp':'1','sign':'s'}", "order");
        activity.pay("{'paytype':'WEIXIN','forwardurl':'" + url + "','callbackMethod':'onPay'}");
        answerWeChat();
        awaitPage("onPay", "-2");
        for (String answer : new String[]{"6001", "4000"}) {
            activity.pay("{'paytype':'ALIPAY','forwardurl':'" + url + "','callbackMethod':'onPay'}");
            awaitPage("onPay", answer);
        }

        // Each push mode must answer the page with result 0.
        for (String mode : new String[]{"1", "2"}) {
            config.pushMode = mode;
            activity.pushTag("{'tag':['a'],'callbackMethod':'onTag" + mode + "'}");
            awaitPage("onTag" + mode, "0");
        }

        activity.scan("onScan");
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        // Request code 110 with grant result 0, which is PERMISSION_GRANTED, continues the scan,
        // which then gets the scanner's SCAN_RESULT.
        activity.onRequestPermissionsResult(110, null, new int[]{0});
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hi"));
        awaitPage("onScan", "hi");
    }
}

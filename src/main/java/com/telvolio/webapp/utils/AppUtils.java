/*
 * Static helpers with no state of their own, for Android chores: toasts, network and version
 * checks, launching the APK installer, a blocking HTTP GET over one shared client, and posting
 * JavaScript calls on the default EventBus for a listener to run.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.telvolio.webapp.modes.EventBusMessage;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AppUtils {

    /**
     * Every fetch uses this one client, so connections and threads are pooled instead of being
     * built again for each request.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * @return 0 no network, 1 Wi-Fi, 2 other
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network (null) and a network that is still connecting both count as 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static int getVersionCode(Context context) {
        try {
            // Looks up the app's own package; if that lookup fails, 0 is returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // Needed because the context may not be an Activity, and starting an activity from any
        // other kind of context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void callJs(String method, String data) {
        if (TextUtils.isEmpty(method)) {
            return;
        }
        // flag1 "js" tags the message, flag2 is the function name and flag3 its argument, which
        // may be null.
        EventBusMessage message = EventBusMessage.Factory.factory();
        message.flag1 = "js";
        message.flag2 = method;
        message.flag3 = data;
        EventBus.getDefault().post(message);
    }

    public static ResponseBody fetch(String url) throws IOException {
        Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " " + url);
        }
        return response.body();
    }
}

/*
 * Asks a server about app updates and injected CSS/JS, shows update or error dialogs, downloads
 * the new APK and installs it after a signature check. checkUpdate queries checkUpdateUrl; on
 * failure or code "200" it goes on to fetchConfig, and any other code goes straight to
 * handleUpdateResponse. fetchConfig reports the locally cached inject versions, applies the
 * returned inject settings and passes the same response to handleUpdateResponse. That method
 * compares the server version with the installed version code, then reuses a finished update.apk,
 * downloads it, or deletes a stale one. A download needs storage permission first, and in progress
 * mode progressHandler's completion message triggers installApk.
 */
package com.telvolio.webapp.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.kgeeih.kngqovg.R;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.dialog.ErrorDialog;
import com.telvolio.webapp.dialog.UpdateDialog;
import com.telvolio.webapp.manager.UserManager;
import com.telvolio.webapp.modes.UpdateMode;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * App版本更新管理.
 */
public class UpdateManager {

    /**
     * Must be a MainActivity whenever storage permission is missing, because the permission paths
     * cast it.
     */
    private Context context;

    private String apkUrl;
    private String apkVersion;
    private UpdateDialog updateDialog = null;
    private ErrorDialog errorDialog = null;
    /**
     * true selects the download with a progress notification and handler callbacks; false selects
     * the download call without a handler. downloadInBackground sets it to false and
     * downloadWithProgress to true, and startDownload reads it.
     */
    private boolean silentMode = true;

    /**
     * Dispatches on msg.what: 1 is start, 2 is progress in arg1, 3 is error, 4 is complete. Each
     * case uses notification id 0 and needs showDownloadNotification to have set
     * notificationManager and notificationBuilder first.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1: //on start

                    notificationBuilder.setContentText("开始下载...");
                    notificationManager.notify(0, notificationBuilder.build());
                    break;
                case 2: //on progress

                    // arg1 is drawn against a maximum of 100, so an arg1 of 45 shows the bar 45%
                    // full.
                    int progress = msg.arg1;
                    notificationBuilder.setProgress(100, progress, false);
                    notificationBuilder.setContentText("正在下载...");
                    notificationBuilder.setContentTitle("正在下载...");
                    notificationManager.notify(0, notificationBuilder.build());
                    break;
                case 3: //on error

                    notificationManager.cancel(0);
                    break;
                case 4: //on download complete

                    notificationManager.cancel(0);
                    // Installs from apkPath, the same path given to the downloader; installApk
                    // checks the signature again before installing.
                    installApk(new File(apkPath));
                    break;
            }
        }
    };

    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;
    /**
     * The one location used for download, install on completion and the reuse or delete checks in
     * handleUpdateResponse, which builds the same path by concatenation.
     */
    private String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "update.apk";

    /**
     * constructor.
     *
     * @param context
     */
    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * 检查更新.
     *
     * @param apkVersion not used
     */
    public void checkUpdate(String apkVersion) {
        // Offline (network type 0) skips both the update check and fetchConfig.
        if (AppUtils.getNetworkType(context) == 0) {
            return;
        }
        MainApplication.getServerAPI().fetchUpdate(AppConfig.getInstance(context).checkUpdateUrl).enqueue(new Callback<UpdateMode>() {
            @Override
            public void onResponse(Call<UpdateMode> call, Response<UpdateMode> response) {

                // A null body, as Retrofit gives for a non-success HTTP status, ends the check
                // without fetching the config.
                if (response.body() == null)
                    return;
                final UpdateMode mode = response.body();
                if (mode == null) {
                    fetchConfig(AppConfig.getInstance(context).configUrl);
                } else {
                    // Code "200" from the update URL moves on to fetchConfig; any other code is
                    // handled at once as an update or error response, and inject settings are not
                    // fetched.
                    if (mode != null && "200".equals(mode.getCode())) {
                        fetchConfig(AppConfig.getInstance(context).configUrl);
                    } else {
                        handleUpdateResponse(mode);
                    }
                }

            }

            @Override
            public void onFailure(Call<UpdateMode> call, Throwable t) {
                // A network failure on the update URL still falls back to fetchConfig.
                Log.d("tag", t.toString());
                fetchConfig(AppConfig.getInstance(context).configUrl);
            }
        });
    }

    /**
     * A CSS or JS code stays "-1" unless a stored download path exists on disk and a stored code
     * is non-empty. If downloadcsspath points to a deleted file, csscode stays "-1" even though
     * cssCode is saved.
     */
    private void fetchConfig(String url) {
        String csscode = "-1";
        String jscode = "-1";
        String value = (String) SharedPrefs.get(context, "downloadcsspath", "");
        if (!TextUtils.isEmpty(value) && AppUtils.fileExists(value)) {
            value = (String) SharedPrefs.get(context, "cssCode", "");
            if (!TextUtils.isEmpty(value)) {
                csscode = value;
            }
        }

        value = (String) SharedPrefs.get(context, "downloadjspath", "");
        if (!TextUtils.isEmpty(value) && AppUtils.fileExists(value)) {
            value = (String) SharedPrefs.get(context, "jsCode", "");
            if (!TextUtils.isEmpty(value)) {
                jscode = value;
            }
        }
        // The installed version code is sent as a string, and url is the configUrl that
        // checkUpdate passes in.
        MainApplication.getServerAPI().fetchUpdateConfig(AppConfig.getInstance(context).appKey, AppConfig.getInstance(context).appId, String.valueOf(AppUtils.getVersionCode(context)), url, jscode, csscode).enqueue(new Callback<UpdateMode>() {
            @Override
            public void onResponse(Call<UpdateMode> call, Response<UpdateMode> response) {
                if (response.body() == null)
                    return;
                UpdateMode mode = response.body();
                // Inject settings are stored before handleUpdateResponse runs on the same
                // response.
                applyInjectConfig(mode);

                handleUpdateResponse(mode);
            }

            @Override
            public void onFailure(Call<UpdateMode> call, Throwable t) {
                // Failures are only logged; no dialog or retry follows.
                Log.d("tag", t.toString());
            }
        });
    }


    /**
     * Download in background.
     *
     * @param apkUrl     download path
     * @param apkVersion apk version
     */
    public void downloadInBackground(String apkUrl, String apkVersion) {
        this.apkUrl = apkUrl;
        this.apkVersion = apkVersion;
        this.silentMode = false;
        // When permission is missing, the request or settings dialog is shown and startDownload is
        // not called here. The stored apkUrl, apkVersion and silentMode remain for a later call to
        // the public startDownload.
        if (checkStoragePermission()) {
            startDownload();
        }
    }

    /**
     * Download in background, with a progress.
     *
     * @param apkUrl     download path
     * @param apkVersion apk version
     */
    public void downloadWithProgress(String apkUrl, String apkVersion) {
        this.apkUrl = apkUrl;
        this.apkVersion = apkVersion;
        this.silentMode = true;
        if (checkStoragePermission()) {
            startDownload();
        }
    }

    private boolean checkStoragePermission() {
        int hasWriteStoragePermission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // "permission_storage_key" marks an earlier request. Same pattern as the camera check:
            // if it was asked before and no rationale is due, app settings are offered (request
            // code 1200); otherwise permission is requested (request code 120).
            String askedBefore = (String) SharedPrefs.get(context, "permission_storage_key", "");
            if (!TextUtils.isEmpty(askedBefore) && !((MainActivity) context).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(context)
                        .setMessage("需要您开启存储权限!")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                ((MainActivity) context).startActivityForResult(intent, 1200);
                            }
                        }).create().show();
            } else {
                if (TextUtils.isEmpty(askedBefore))
                    SharedPrefs.put(context, "permission_storage_key", "1");
                ((MainActivity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 120);
            }
            return false;
        } else {
            return true;
        }
    }

    public void startDownload() {
        // Progress mode runs only when external storage is mounted; otherwise nothing happens and
        // no notification appears. An existing update.apk is deleted first, so the file at apkPath
        // comes only from this download.
        if (silentMode) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File files = new File(apkPath);
                if (files.exists()) {
                    files.delete();
                }
                // The notification must exist before the downloader can message progressHandler,
                // which updates it.
                showDownloadNotification();
                new ApkDownloader().download(context, apkUrl, apkPath, apkVersion, progressHandler);
            }

        } else {
            // No handler is passed, so progressHandler never sees these events and installApk is
            // not called from here; an existing update.apk is not deleted first.
            new ApkDownloader().download(context, apkUrl, apkPath, apkVersion);
        }
    }

    /**
     * Install the apk file.
     *
     * @param apkFile
     */
    private void installApk(File apkFile) {
        // A file whose package or signing set differs from the installed app is deleted and not
        // installed.
        if (!isSignedLikeInstalledApp(apkFile)) {
            Log.d("tag", "apk signature mismatch: " + apkFile.getAbsolutePath());
            if (apkFile.exists()) {
                apkFile.delete();
            }
            return;
        }
        // The X5 cache folder is cleared with type 0 just before the file goes to the installer.
        X5Browser.clearCacheFolder(context, 0);
        AppUtils.installApk(context, apkFile);
    }

    /**
     * Checks that the apk file belongs to this app and carries the same signing certificates.
     */
    private boolean isSignedLikeInstalledApp(File apkFile) {
        // Returns false for a missing file, an unparsable archive, a different package name, or
        // empty signature arrays on either side.
        if (apkFile == null || !apkFile.exists()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !context.getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Signatures are compared as sets, so order and repeats don't matter: installed {A}
            // and archive {A} match, while {A} and {A, B} do not.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * show download notification.
     */
    private void showDownloadNotification() {
        // Sets the manager and builder that progressHandler reuses; posting with id 0 makes each
        // later notify call replace this notification.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(context);
        Intent notificationIntent = new Intent(context, MainActivity.class);

        // Tapping opens MainActivity; FLAG_ONE_SHOT allows the PendingIntent to be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 200, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        notificationBuilder.setContentIntent(contentIntent).setContentText("准备下载...").setWhen(System.currentTimeMillis()).setPriority(0).setAutoCancel(true).setOngoing(false).setSmallIcon(R.mipmap.ic_launcher).setProgress(100, 0, false);
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Each field is nulled after dismissing, so a second call does nothing.
     */
    public void dismissDialogs() {
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }


    /**
     * Stores InjectCssOpen and InjectJsOpen as 1 or 0 and starts the CSS/JS downloads into the
     * cache folder; a null inject block sets both to 0.
     */
    private void applyInjectConfig(final UpdateMode model) {

        if (model.getInject() != null) {
            String cacheFolder = null;
            // Uses the external cache dir and falls back to the internal one; if the path is
            // empty, the method returns without changing either flag.
            if (context.getExternalCacheDir() == null) {
                cacheFolder = null;
            } else {
                cacheFolder = context.getExternalCacheDir().getAbsolutePath();
            }
            if (cacheFolder == null) {
                cacheFolder = context.getCacheDir().getAbsolutePath();
                if (TextUtils.isEmpty(cacheFolder))
                    return;
            }
            // Only the exact string "1" enables CSS. The code (cssno) is stored before the
            // download starts, and InjectCssOpen is set to 1 even when cssurl is empty, in which
            // case no file is fetched.
            if (!TextUtils.isEmpty(model.getInject().getCssopen()) && model.getInject().getCssopen().equals("1")) {
                if (!TextUtils.isEmpty(model.getInject().getCssurl())) {
                    SharedPrefs.put(context, "cssCode", model.getInject().getCssno());
                    new ApkDownloader().download(context, model.getInject().getCssurl(), cacheFolder + File.separator + "mycss.css", 0);
                }
                SharedPrefs.put(context, "InjectCssOpen", 1);
            } else {
                SharedPrefs.put(context, "InjectCssOpen", 0);
            }

            // The same rule applies to JS: "1" enables it, jsno is stored first, and the flag is
            // set even without a URL.
            if (!TextUtils.isEmpty(model.getInject().getJsopen()) && model.getInject().getJsopen().equals("1")) {
                if (!TextUtils.isEmpty(model.getInject().getJsurl())) {
                    SharedPrefs.put(context, "jsCode", model.getInject().getJsno());
                    new ApkDownloader().download(context, model.getInject().getJsurl(), cacheFolder + File.separator + "myjs.js", 1);
                }
                SharedPrefs.put(context, "InjectJsOpen", 1);
            } else {
                SharedPrefs.put(context, "InjectJsOpen", 0);
            }
        } else {
            SharedPrefs.put(context, "InjectCssOpen", 0);
            SharedPrefs.put(context, "InjectJsOpen", 0);
        }

    }


    /**
     * 处理更新检查的返回结果.
     */
    public void handleUpdateResponse(final UpdateMode mode) {
        // Records the time of the first handled response in milliseconds, only if none is stored
        // yet; later calls keep the first value.
        String fpostTime = (String) SharedPrefs.get(context, "firstPostTime", "");
        if (TextUtils.isEmpty(fpostTime)) {
            long firstPostTime = new Date().getTime();
            SharedPrefs.put(this.context, "firstPostTime", firstPostTime + "");
        }

        // ERROR_CODE responses show an error dialog instead of comparing versions; mode.getDatas()
        // must be non-null on every path below.
        if (TextUtils.equals(mode.getCode(), UpdateMode.ERROR_CODE)) {
            errorDialog = new ErrorDialog(this.context, mode.getMsg(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.hide();
                    // Only force "1" with close 1 logs the user out; in every other case the click
                    // just hides the dialog.
                    if ("1".equals(mode.getDatas().getForce()) && 1 == mode.getDatas().getClose()) {
                        UserManager.getInstance().logout();
                    } else if ("0".equals(mode.getDatas().getForce())) {
                        int close = mode.getDatas().getClose();
                    }
                }
            });

            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.showError(mode.getDatas().getTitle(), mode.getMsg(), mode.getDatas().getSite(), mode.getDatas().getSign(), " 确定");
        } else if (AppUtils.getVersionCode(this.context) < mode.getDatas().getV_no()) {
            // An empty force or "2": on network type 1, reuse a finished download or start one at
            // once; on any other network, ask first. Every other force value always asks, then
            // downloads with progress.
            if (TextUtils.isEmpty(mode.getDatas().getForce()) || "2".equals(mode.getDatas().getForce())) {
                if (AppUtils.getNetworkType(context) == 1) {
                    final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/update.apk");
                    // The file is reused only when the stored updateVersionCode equals V_no as a
                    // string, e.g. "13" for V_no 13.
                    if (file.exists() && (mode.getDatas().getV_no() + "").equals(SharedPrefs.get(context, "updateVersionCode", ""))) {
                        updateDialog = new UpdateDialog(this.context, "title", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateDialog.dismiss();
                                installApk(file);
                            }
                        });
                        if (!TextUtils.isEmpty(mode.getDatas().getForce()) && "1".equals(mode.getDatas().getForce())) {
                            updateDialog.setCanceledOnTouchOutside(false);
                            updateDialog.setCancelable(false);
                            updateDialog.showMessage(mode.getMsg());
                        } else {
                            updateDialog.showWithButtons(this.context.getResources().getString(R.string.update_title),
                                    this.context.getResources().getString(R.string.update_cancel),
                                    this.context.getResources().getString(R.string.update_sure),
                                    mode.getMsg());
                        }
                    } else {
                        // Starts the download at once with no dialog, through the path without a
                        // progress notification.
                        downloadInBackground(mode.getDatas().getPath(), mode.getDatas().getV_no() + "");
                    }

                } else {
                    updateDialog = new UpdateDialog(this.context, "title", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateDialog.dismiss();

                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/update.apk");
                            // The file and the version are checked again when the button is
                            // pressed, at click time.
                            if (file.exists() && (mode.getDatas().getV_no() + "").equals(SharedPrefs.get(context, "updateVersionCode", ""))) {
                                installApk(file);
                            } else {
                                downloadWithProgress(mode.getDatas().getPath(), mode.getDatas().getV_no() + "");
                            }

                        }
                    });
                    if (!TextUtils.isEmpty(mode.getDatas().getForce()) && "1".equals(mode.getDatas().getForce())) {
                        updateDialog.setCanceledOnTouchOutside(false);
                        updateDialog.setCancelable(false);
                        updateDialog.showMessage(mode.getMsg());
                    } else {
                        updateDialog.showWithButtons(this.context.getResources().getString(R.string.update_title),
                                this.context.getResources().getString(R.string.update_cancel),
                                this.context.getResources().getString(R.string.update_sure),
                                mode.getMsg());
                    }
                }
            } else {
                // Confirming always downloads with progress, even if a matching update.apk already
                // exists.
                updateDialog = new UpdateDialog(this.context, "title", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDialog.dismiss();
                        downloadWithProgress(mode.getDatas().getPath(), mode.getDatas().getV_no() + "");
                    }
                });
                // Force "1" makes the dialog non-cancellable and shows only the message; otherwise
                // it shows title, cancel and confirm buttons.
                if (!TextUtils.isEmpty(mode.getDatas().getForce()) && "1".equals(mode.getDatas().getForce())) {
                    updateDialog.setCanceledOnTouchOutside(false);
                    updateDialog.setCancelable(false);
                    updateDialog.showMessage(mode.getMsg());
                } else {
                    updateDialog.showWithButtons(this.context.getResources().getString(R.string.update_title),
                            this.context.getResources().getString(R.string.update_cancel),
                            this.context.getResources().getString(R.string.update_sure),
                            mode.getMsg());
                }
            }
        } else {
            // Already up to date, so any leftover update.apk is removed.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/update.apk");
            if (file.exists()) {
                file.delete();
            }
        }

    }
}

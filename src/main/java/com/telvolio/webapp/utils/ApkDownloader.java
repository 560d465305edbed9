/*
 * Downloads a URL to a file on a new thread and, only once the whole body is written, saves a
 * value in SharedPrefs. An app package saves its version under updateVersionCode; type 0 saves the
 * path under downloadcsspath and any other type under downloadjspath, the keys LocalBrowser reads
 * to inject CSS and JS. An optional Handler hears progress.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class ApkDownloader {

    /**
     * The apk; the handler gets 1 at start, 2 with arg1 = percent, 3 on error, 4 when complete.
     */
    public void download(Context context, String url, String path, String version, Handler handler) {
        start(context, url, path, "updateVersionCode", version, handler);
    }

    public void download(Context context, String url, String path, String version) {
        download(context, url, path, version, null);
    }

    public void download(Context context, String url, String path, int type) {
        start(context, url, path, type == 0 ? "downloadcsspath" : "downloadjspath", path, null);
    }

    private void start(Context context, String url, String path, String key, String value, Handler handler) {
        new Thread(() -> {
            send(handler, 1, 0);
            File file = new File(path);
            try (ResponseBody body = AppUtils.fetch(url); InputStream in = body.byteStream();
                 OutputStream out = new FileOutputStream(file)) {
                long total = body.contentLength();
                long done = 0;
                int percent = 0;
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // A message goes out only when the whole percent grows: with a 200-byte total,
                    // 3 bytes give 1 and 4 bytes give 2; an unknown length of -1 sends none.
                    if (total > 0 && done * 100 / total > percent) {
                        percent = (int) (done * 100 / total);
                        send(handler, 2, percent);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed download leaves no partial file and saves no value.
                file.delete();
                send(handler, 3, 0);
                return;
            }
            // Reached only after try-with-resources has closed the file, so the saved key never
            // names a half-written file.
            SharedPrefs.put(context, key, value);
            send(handler, 4, 0);
        }).start();
    }

    /**
     * A null handler means no messages are sent.
     */
    private static void send(Handler handler, int what, int progress) {
        if (handler != null) {
            handler.obtainMessage(what, progress, 0).sendToTarget();
        }
    }
}

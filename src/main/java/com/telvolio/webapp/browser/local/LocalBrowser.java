/*
 * Builds the plain WebView and holds the setup both browsers share: JavaScript on, and after each
 * page load the downloaded CSS and JS files are injected if their switches are on. Also empties
 * the app cache and, on request, the web sign-in state.
 */
package com.telvolio.webapp.browser.local;

import android.content.Context;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvolio.webapp.manager.UserManager;
import com.telvolio.webapp.utils.AppUtils;
import com.telvolio.webapp.utils.SharedPrefs;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public class LocalBrowser extends WebView {

    public LocalBrowser(Context context) {
        super(context);
        setUp(this);
    }

    /** JavaScript on; each page gets the downloaded CSS and JS. */
    public static void setUp(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // CSS goes in as a new style element; quote turns the text into a JS string
                // literal, so quotes or line breaks in it cannot end the script early.
                String css = read(view.getContext(), "InjectCssOpen", "downloadcsspath");
                if (css != null) {
                    view.evaluateJavascript("var s=document.createElement('style');s.innerHTML="
                            + JSONObject.quote(css) + ";document.head.appendChild(s);", null);
                }
                String js = read(view.getContext(), "InjectJsOpen", "downloadjspath");
                if (js != null) {
                    view.evaluateJavascript(js, null);
                }
            }
        });
    }

    /**
     * Returns the file's UTF-8 text, or null when the switch is not exactly 1, the stored path has
     * no file, or reading fails; the switch must be stored as an Integer.
     */
    private static String read(Context context, String openKey, String pathKey) {
        String path = (String) SharedPrefs.get(context, pathKey, "");
        if (1 != (Integer) SharedPrefs.get(context, openKey, 0) || !AppUtils.fileExists(path)) {
            return null;
        }
        try (BufferedSource source = Okio.buffer(Okio.source(new File(path)))) {
            return source.readUtf8();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Type 1 also clears cookies and web storage. */
    public static void clearCacheFolder(Context context, int type) {
        delete(context.getCacheDir());
        if (type == 1) {
            UserManager.getInstance().logout();
            WebStorage.getInstance().deleteAllData();
        }
    }

    /**
     * Depth first: a folder's contents are removed before the folder. listFiles gives null for a
     * plain file, which ends the recursion, and the top folder itself is kept.
     */
    private static void delete(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
                file.delete();
            }
        }
    }
}

package com.telvolio.webapp.browser.x5;

import android.content.Context;

import com.telvolio.webapp.browser.local.LocalBrowser;

/**
 * The X5 browser; it keeps its cache where the system browser does.
 */
public class X5Browser extends com.tencent.smtt.sdk.WebView {

    public X5Browser(Context context) {
        super(context);
        LocalBrowser.setUp(this);
    }

    public static void clearCacheFolder(Context context, int type) {
        LocalBrowser.clearCacheFolder(context, type);
    }
}

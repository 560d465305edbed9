/*
 * The X5 engine's WebView with the same page setup and cache clearing as LocalBrowser, so either
 * engine behaves alike.
 */
package com.telvolio.webapp.browser.x5;

import android.content.Context;

import com.telvolio.webapp.browser.local.LocalBrowser;

public class X5Browser extends com.tencent.smtt.sdk.WebView {

    public X5Browser(Context context) {
        super(context);
        LocalBrowser.setUp(this);
    }

    public static void clearCacheFolder(Context context, int type) {
        LocalBrowser.clearCacheFolder(context, type);
    }
}

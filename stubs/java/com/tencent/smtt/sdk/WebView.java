// Stand-in for the X5 engine: without its downloaded core, X5 renders with the system engine.
package com.tencent.smtt.sdk;

public class WebView extends android.webkit.WebView {

    public WebView(android.content.Context context) {
        super(context);
    }
}

/*
 * Starts a scanner app through the ZXing scan intent action and keeps the page callback;
 * MainActivity matches REQUEST_CODE and passes the scanned text on.
 */
package com.telvolio.webapp.component;

import android.app.Activity;
import android.content.Intent;

public class QRCodeComponent {

    public static final int REQUEST_CODE = 1300;
    /** The page's callback, which MainActivity hands the scanned text. */
    public static String result;

    public static void open(Activity activity, String result) {
        QRCodeComponent.result = result;
        activity.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_CODE);
    }
}

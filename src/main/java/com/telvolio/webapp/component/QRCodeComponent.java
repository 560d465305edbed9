package com.telvolio.webapp.component;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a scanner app; MainActivity hands its answer to the page's callback {@link #result}.
 */
public class QRCodeComponent {

    public static final int REQUEST_CODE = 1300;
    public static String result;

    public static void open(Activity activity, String result) {
        QRCodeComponent.result = result;
        activity.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_CODE);
    }
}

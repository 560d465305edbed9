/*
 * Starts MainActivity once with AppConfig left as it is, waits for a dialog, and prints the log,
 * the browser type with its loaded URL, and any dialog message to standard output.
 */
package com.telvolio.webapp;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvolio.webapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app and prints what it shows. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output to standard output.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 50 rounds of 100 ms, about five seconds, idling the main looper so that
        // posted work runs.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        WebView browser = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println(browser.getClass().getSimpleName() + ": " + shadowOf(browser).getLastLoadedUrl());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Prints null when no dialog appeared.
        System.out.println("dialog: " + (dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText()));
    }
}

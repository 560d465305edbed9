package com.telvolio.webapp.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * The server's error message, with one button.
 */
public class ErrorDialog extends UpdateDialog {

    public ErrorDialog(Context context, String msg, View.OnClickListener listener) {
        super(context, null, null, listener);
    }

    public void showError(String title, String msg, String site, String sign, String buttonText) {
        StringBuilder text = new StringBuilder(msg);
        for (String line : new String[]{site, sign}) {
            if (!TextUtils.isEmpty(line)) {
                text.append('\n').append(line);
            }
        }
        showWithButtons(title, null, buttonText, text.toString());
    }
}

/*
 * An update dialog with one button labelled buttonText, whose body is msg, site and sign on three
 * lines.
 */
package com.telvolio.webapp.dialog;

import android.content.Context;
import android.view.View;

public class ErrorDialog extends UpdateDialog {

    public ErrorDialog(Context context, String msg, View.OnClickListener listener) {
        super(context, null, null, listener);
    }

    public void showError(String title, String msg, String site, String sign, String buttonText) {
        showWithButtons(title, null, buttonText, msg + "\n" + site + "\n" + sign);
    }
}

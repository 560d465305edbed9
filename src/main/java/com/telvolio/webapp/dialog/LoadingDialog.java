/*
 * A spinner dialog with a fixed waiting message; MainActivity shows and dismisses it on EventBus
 * messages.
 */
package com.telvolio.webapp.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setMessage("请稍候...");
    }
}

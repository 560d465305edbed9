package com.telvolio.webapp.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a short text, shown while work goes on.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setMessage("请稍候...");
        setCanceledOnTouchOutside(false);
    }
}

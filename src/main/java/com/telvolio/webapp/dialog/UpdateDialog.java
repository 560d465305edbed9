/*
 * Alert dialog with an optional cancel button and a sure button that runs the listener given to
 * the constructor.
 */
package com.telvolio.webapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.kgeeih.kngqovg.R;

public class UpdateDialog extends AlertDialog {

    private final View.OnClickListener sureListener;

    public UpdateDialog(Context context, String title, View.OnClickListener cancelListener, View.OnClickListener sureListener) {
        super(context);
        this.sureListener = sureListener;
    }

    public void showMessage(String msg) {
        showWithButtons(null, null, getContext().getString(R.string.update_sure), msg);
    }

    public void showWithButtons(String title, String cancelText, String sureText, String msg) {
        setTitle(title);
        setMessage(msg);
        if (cancelText != null) {
            setButton(BUTTON_NEGATIVE, cancelText, (OnClickListener) null);
        }
        setButton(BUTTON_POSITIVE, sureText, (OnClickListener) null);
        show();
        // The button exists only after show(), so the listener is set afterwards; set directly on
        // the view, a click no longer closes the dialog by itself.
        getButton(BUTTON_POSITIVE).setOnClickListener(sureListener);
    }
}

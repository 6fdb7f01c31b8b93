package com.norrefen.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norrefen.app.R;

/**
 * The one "please wait" dialog of a running web request.
 */
public class CustomProgressDialog {

    private static ProgressDialog dialog;

    /**
     * Shows a cancelable progress dialog, closing any earlier one; back calls the listener.
     */
    public static void show(Context context, DialogInterface.OnCancelListener listener) {
        finish();
        dialog = ProgressDialog.show(context, null, context.getString(R.string.progress_loading),
                true, true, listener);
    }

    public static void finish() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

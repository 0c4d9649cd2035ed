/*
 * Shows an indeterminate progress spinner through one static dialog field. show dismisses the
 * current dialog before building a new one, and a failure in either step leaves the field null.
 * clear dismisses the dialog and drops the static reference, which also releases its Context.
 */
package com.base.nd.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.base.nd.R;

public class LoadingDialog {
    static Dialog dialog;
    public static void show(Context activity) {
        try {
            dismiss();
            dialog = newDialog(activity);
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
    }
    public static Dialog newDialog(Context context ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialog1);
        ProgressBar progressBar = new ProgressBar(context);
        // Assigns the static field as well as returning the dialog, so calling newDialog directly
        // replaces the tracked dialog without dismissing the old one.
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
        dialog.setContentView(progressBar);
        return dialog;
    }
    public static void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The field is cleared only when dismiss throws; after a normal dismiss it still
            // points at the closed dialog until clear runs.
            dialog = null;
        }
    }
    public static void clear() {
        dismiss();
        dialog = null;
    }
    public static class MyProgressBar extends ProgressBar {
        public MyProgressBar(Context context) {
            super(context);
        }
    }
}

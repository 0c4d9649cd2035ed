/*
 * Keeps one static Dialog showing a spinner. show closes the current dialog and builds a new one.
 * dismiss closes the current dialog but keeps the reference, and clear also forgets it.
 */
package com.quaveren.cmswat.baseapi.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import cmswat.quaveren.com.nd_baseapi.R;

/**
 * 说明: 加载数据等待动画
 */

public class LoadingDialog {
    static Dialog dialog;

    public static void show(Context context) {
        try {
            // The old dialog is closed first, so show never leaves two spinners tracked. If
            // building the new one throws, the field is nulled.
            dismiss();
            dialog = newDialog(context);
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
    }

    public static Dialog newDialog(Context context) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context,R.style.CustomDialog1);
        ProgressBar bar = new ProgressBar(context);
        // newDialog itself overwrites the static field, so calling it directly replaces the
        // tracked dialog without closing the previous one.
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
        // The content view is set after show, so the bar replaces the whole dialog content.
        dialog.setContentView(bar);
        return dialog;
    }

    /** A loading dialog made but not shown yet, kept as the one dismiss closes. */
    public static Dialog newDialogCN(Context context) {
        dismiss();
        AlertDialog loading = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
        loading.setCancelable(true);
        // setView puts the bar inside the alert layout, unlike newDialog, which swaps out the
        // whole content.
        loading.setView(new ProgressBar(context));
        dialog = loading;
        return dialog;
    }

    public static void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The field is cleared only when dismiss throws. Normally it keeps pointing at the
            // closed dialog.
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

/*
 * Keeps at most one loading-spinner dialog in a static field. show dismisses any previous dialog
 * before creating another, and clear also drops the stored reference.
 */
package com.mobile.fps.cmstrike.zhibo.web;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.mobile.fps.cmstrike.zhibo.R;

public class LoadingDialog {

	static Dialog dialog = null;

	public static void show(Context context) {

		try {
			dismiss();
			dialog = newDialog(context);
		} catch (Exception e) {
			// Any failure while creating or showing the dialog is printed and swallowed.
			e.printStackTrace();
		}
	}

	public static Dialog newDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialog2);
		ProgressBar bar = new ProgressBar(context);
		dialog = builder.create();
		dialog.setCancelable(true);
		dialog.show();
		// Set after show() so the progress bar replaces the content the dialog installs while it
		// is being shown.
		dialog.setContentView(bar);
		return dialog;
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
    public static void clear(){
        dismiss();
        dialog = null;
    }
}

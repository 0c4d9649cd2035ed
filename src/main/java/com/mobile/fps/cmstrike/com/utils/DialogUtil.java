/*
 * Builds modal alert dialogs with the device default dialog theme and offers a retry prompt. Its
 * cancel button finishes the calling activity, while its retry button and the back key both run
 * the caller's callback before dismissing.
 */
package com.mobile.fps.cmstrike.com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quaveren.cmswat.baseapi.utils.L;

public class DialogUtil {

    public AlertDialog.Builder build(Activity activity, String msg) {
        AlertDialog.Builder ndAlert = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog);
        // The dialog is not cancelable, so touching outside it or the default back handling does
        // not close it; buildRetry handles back itself.
        ndAlert.setCancelable(false);
        ndAlert.setMessage(msg);
        return ndAlert;
    }

    public void buildRetry(final Activity act, String msg, final RetryCallback retryCallback) {
        AlertDialog.Builder ndDialog = build(act, msg);

        ndDialog.setNegativeButton(ResUtil.getString(act, "ND_CANCEL"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                act.finish();
            }
        });

        ndDialog.setPositiveButton(ResUtil.getString(act, "ND_RETRY"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (retryCallback != null) {
                    retryCallback.retry();
                }
                dialog.dismiss();
            }
        });

        // Back counts as a retry rather than a cancel, and returning false leaves the event
        // unconsumed. Only presses with a zero repeat count are acted on, so holding the key does
        // not fire repeated retries.
        ndDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (retryCallback != null) {
                        retryCallback.retry();
                    }
                    dialog.dismiss();
                }
                return false;
            }
        });

        ndDialog.create().show();

        L.rg(msg + " show dialog");
    }

    public interface RetryCallback {

        void retry();
    }

}

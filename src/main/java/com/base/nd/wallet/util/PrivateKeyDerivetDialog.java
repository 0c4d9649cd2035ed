/*
 * A dialog in the loading_dialog style that shows the text given to setPrivateKey; its copy button
 * puts that text on the clipboard and then closes the dialog.
 */
package com.base.nd.wallet.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.base.nd.R;

/**
 * Shows an exported private key, which can be copied.
 */
public class PrivateKeyDerivetDialog extends Dialog {
    private final TextView tvPrivateKey;

    public PrivateKeyDerivetDialog(final Activity activity) {
        super(activity, R.style.loading_dialog);
        setContentView(R.layout.dialog_private_key);
        tvPrivateKey = findViewById(R.id.tv_private_key);
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the view shows at click time, so the value from the latest
                // setPrivateKey call is the one copied.
                cm.setPrimaryClip(ClipData.newPlainText("private key", tvPrivateKey.getText()));
                dismiss();
            }
        });
    }

    public void setPrivateKey(String privateKey) {
        tvPrivateKey.setText(privateKey);
    }
}

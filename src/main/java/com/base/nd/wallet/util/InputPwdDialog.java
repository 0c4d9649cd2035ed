/*
 * A password dialog whose two buttons report to one listener set by the caller: confirm passes the
 * typed text, and cancel passes nothing. Both buttons clear the field, so the next showing starts
 * empty. Neither button dismisses the dialog here.
 */
package com.base.nd.wallet.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.nd.R;

/**
 * Asks for a wallet's password; the delete alert is shown when the password confirms a delete.
 */
public class InputPwdDialog extends Dialog {
    public interface OnInputDialogButtonClickListener {
        void onConfirm(String pwd);

        void onCancel();
    }

    private final EditText etPwd;
    private final TextView tvTips;
    private final TextView tvDeleteAlert;
    /**
     * May be null, in which case the buttons only clear the field.
     */
    private OnInputDialogButtonClickListener listener;

    public InputPwdDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_input_pwd);
        etPwd = findViewById(R.id.et_pwd);
        tvTips = findViewById(R.id.tv_tips);
        tvDeleteAlert = findViewById(R.id.tv_delete_alert);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the field is cleared, so the listener gets what was
                // typed.
                if (listener != null) listener.onConfirm(etPwd.getText().toString());
                etPwd.setText("");
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPwd.setText("");
                if (listener != null) listener.onCancel();
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so a hidden alert takes no space in the layout.
     */
    public void setDeleteAlertVisibility(boolean visible) {
        tvDeleteAlert.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTips(String tips) {
        tvTips.setText(tips);
    }

    public void setOnInputDialogButtonClickListener(OnInputDialogButtonClickListener listener) {
        this.listener = listener;
    }
}

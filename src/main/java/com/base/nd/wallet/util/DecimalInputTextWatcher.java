/*
 * Limits a number field's text after each edit. afterTextChanged splits the text into whole and
 * fraction parts, cuts each part to its limit, and writes the result back only when it differs.
 * The watcher detaches itself around that write so its own change does not trigger it again.
 */
package com.base.nd.wallet.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a number field to at most integerDigits digits before the point and decimalDigits after.
 */
public class DecimalInputTextWatcher implements TextWatcher {
    private final EditText editText;
    private final int integerDigits;
    private final int decimalDigits;

    public DecimalInputTextWatcher(EditText editText, int integerDigits, int decimalDigits) {
        this.editText = editText;
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String fixed = text;
        // A leading point gets a zero in front, so ".5" becomes "0.5".
        if (fixed.startsWith(".")) fixed = "0" + fixed;
        int dot = fixed.indexOf('.');
        String whole = dot < 0 ? fixed : fixed.substring(0, dot);
        // Points after the first are dropped: "1.2.3" gives whole "1" and fraction "23".
        String fraction = dot < 0 ? null : fixed.substring(dot + 1).replace(".", "");
        // With integerDigits 3 and decimalDigits 2, "12345.678" is cut to "123.67"; extra digits
        // are dropped, not rounded.
        if (whole.length() > integerDigits) whole = whole.substring(0, integerDigits);
        if (fraction != null && fraction.length() > decimalDigits) fraction = fraction.substring(0, decimalDigits);
        // A trailing point is kept, because an empty fraction is not null: "5." stays "5.".
        fixed = fraction == null ? whole : whole + "." + fraction;
        if (!fixed.equals(text)) {
            // Without removing itself first, the replace below would call afterTextChanged again
            // from inside this call.
            editText.removeTextChangedListener(this);
            s.replace(0, s.length(), fixed);
            editText.addTextChangedListener(this);
        }
    }
}

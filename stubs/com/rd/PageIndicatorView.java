// Replacement for the PageIndicatorView library (not served): a row of dots under a pager; the
// callers only place it in layouts.
package com.rd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Replacement for the shizhefei ViewPagerIndicator library (not served): a row of tabs, the
// selected one styled and underlined with the scroll bar's colour.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class ScrollIndicatorView extends LinearLayout {
    private OnTransitionTextListener transition;
    private TextWidthColorBar bar;
    private int selected = -1;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Ignored: tabs always share the width equally, whereas the library lets unsplit tabs scroll
     * at their own widths.
     */
    public void setSplitAuto(boolean split) {
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        transition = listener;
    }

    public void setScrollBar(TextWidthColorBar scrollBar) {
        bar = scrollBar;
    }

    public void setScrollBarSize(int size) {
    }

    public int getCurrentItem() {
        return selected;
    }

    /** Marks tab position as selected. */
    public void setCurrentItem(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            boolean on = i == position;
            if (transition != null && tab instanceof TextView) transition.apply((TextView) tab, on);
            // The underline spans the whole tab, unlike the library's bar, which matches the
            // title's width and slides between tabs.
            tab.setForeground(on && bar != null ? new UnderlineDrawable(bar.color, bar.height) : null);
        }
    }

    /** The bar: a line of the bar's colour and height along the bottom. */
    static class UnderlineDrawable extends ColorDrawable {
        private final int height;

        UnderlineDrawable(int color, int height) {
            super(color);
            this.height = height;
        }

        @Override
        public void draw(android.graphics.Canvas canvas) {
            android.graphics.Rect b = getBounds();
            canvas.save();
            canvas.clipRect(b.left, b.bottom - height, b.right, b.bottom);
            super.draw(canvas);
            canvas.restore();
        }
    }
}

/*
 * A LinearLayout whose open state is only its visibility: VISIBLE counts as open, and closing sets
 * GONE. setOpen changes that visibility. When opening with animate, it slides the panel up from
 * one height below into place, using the interpolator set beforehand. It then tells the listener,
 * if one is set, which way it went.
 */
package com.mobile.fps.cmstrike.zhibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * A sliding panel: a layout shown when open and hidden when closed, sliding in with its
 * interpolator, telling its listener each time it opens or closes.
 */
public class Panel extends LinearLayout {
    public interface OnPanelListener {
        void onPanelClosed(Panel panel);

        void onPanelOpened(Panel panel);
    }

    private Interpolator interpolator;
    private OnPanelListener listener;

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnPanelListener(OnPanelListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Returns at once when the panel is already in the wanted state, so the listener hears only
     * real changes. Closing is never animated. If the panel has never been laid out, getHeight is
     * 0 and the slide can't be seen.
     */
    public void setOpen(boolean open, boolean animate) {
        if (open == isOpen()) return;
        setVisibility(open ? View.VISIBLE : View.GONE);
        if (open && animate) {
            setTranslationY(getHeight());
            animate().translationY(0).setInterpolator(interpolator).setDuration(400).start();
        }
        if (listener != null) {
            if (open) listener.onPanelOpened(this);
            else listener.onPanelClosed(this);
        }
    }
}

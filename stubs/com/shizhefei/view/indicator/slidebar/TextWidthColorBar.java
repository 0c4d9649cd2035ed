// Replacement for the shizhefei ViewPagerIndicator library (not served): the coloured bar under the
// selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

import com.shizhefei.view.indicator.ScrollIndicatorView;

public class TextWidthColorBar {
    public final int color;
    public final int height;

    public TextWidthColorBar(Context context, ScrollIndicatorView indicator, int color, int height) {
        this.color = color;
        this.height = height;
    }
}

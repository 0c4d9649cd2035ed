/*
 * Wraps a PopupWindow built through PopupWindowBuilder. Each builder setter stores one option and
 * returns the builder for chaining, and create builds the PopupWindow from all of them at once.
 * The resulting CustomPopWindow only shows, reports on and dismisses that window; its options
 * cannot be changed after create.
 */
package com.base.nd.wallet.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A pop-up window built step by step: its view, focus, outside-touch dismissal, animation, size.
 */
public class CustomPopWindow {
    private final PopupWindow window;

    private CustomPopWindow(PopupWindow window) {
        this.window = window;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dissmiss() {
        window.dismiss();
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View view;
        /**
         * Outside touches dismiss the window by default, and focusable defaults to false.
         */
        private boolean focusable, outsideDismiss = true;
        /**
         * An animationStyle of -1 means none was chosen, so create leaves the window's own
         * default. width and height stay 0 unless size is called.
         */
        private int animationStyle = -1, width, height;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean dismiss) {
            this.outsideDismiss = dismiss;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int style) {
            this.animationStyle = style;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public CustomPopWindow create() {
            // The view, size and focus are fixed here in the constructor. A builder with no
            // setView call passes a null content view.
            PopupWindow window = new PopupWindow(view, width, height, focusable);
            window.setOutsideTouchable(outsideDismiss);
            if (animationStyle != -1) window.setAnimationStyle(animationStyle);
            return new CustomPopWindow(window);
        }
    }
}

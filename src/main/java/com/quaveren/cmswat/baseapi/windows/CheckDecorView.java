/*
 * Puts an activity into immersive full screen when the device SDK is KITKAT or newer. check
 * applies the flags and installs a visibility listener that re-posts them whenever the fullscreen
 * flag is cleared. focus re-posts them when the window gains focus. All re-application goes
 * through the given Handler as DecorView runnables.
 */
package com.quaveren.cmswat.baseapi.windows;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;

public class CheckDecorView {
    public Activity activity;
    public Handler handler;
    public View decorView;

    /**
     * Hides the navigation and status bars and lays out under them. IMMERSIVE_STICKY lets a swipe
     * show the bars only for a short time.
     */
    public static int DECOR_VIEW_FLAG =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION   //隐藏导航栏
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * currentVersion is read once in the constructor and compared against this value by isOutApi.
     */
    public int ObjectApi = Build.VERSION_CODES.KITKAT;
    public int currentVersion = 0;


    public CheckDecorView(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        currentVersion = Build.VERSION.SDK_INT;
    }


    public void focus(boolean hasFocus) {
        if (isOutApi()) {
            // Posting runs the flag change after the current focus callback has finished.
            handler.post(new DecorView(activity));

        }
    }


    public void check() {
        if (isOutApi()) {
            set();
            // The decor view is kept so the listener stays attached to this window.
            decorView = activity.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) { //visibility：表示当前的显示状态，为0的话，就是展开的
                    //判断当前activtity的所有view ，是不是全屏模式
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) { //进行判断，如果当前activity布局不为全屏的，我们就进行重新的全屏设置
                        // Re-applying only when FULLSCREEN is missing stops the listener from
                        // reacting to its own setting of the flags.
                        handler.post(new DecorView(activity));
                    }
                }
            });

        }
    }


    public void set() {
        activity.getWindow().getDecorView().setSystemUiVisibility(DECOR_VIEW_FLAG);
    }

    public boolean isOutApi() {
        return currentVersion >= ObjectApi;
    }


    /**
     * A Runnable that applies the same flags as set, but to the activity it was built with.
     */
    public class DecorView implements Runnable {

        public Activity activity;

        public DecorView(Activity activity) {
            this.activity = activity;
        }


        @Override
        public void run() {
            activity.getWindow().getDecorView().setSystemUiVisibility(DECOR_VIEW_FLAG);
        }

    }
}

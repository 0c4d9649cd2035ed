/*
 * Plays gift effects on an ImageView. A gift id maps to a Type, and the Type picks both a
 * frame-animation drawable and a tween animation. Calls must go in order: setType, then addView,
 * which reads the type to load the image and the animation, then play. addListen can be called any
 * time before the effect ends. The view is hidden on attach, shown when the tween starts, and
 * hidden again when it finishes, after which the listener's end is called.
 */
package com.mobile.fps.cmstrike.zhibo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.mobile.fps.cmstrike.zhibo.Config;
import com.mobile.fps.cmstrike.zhibo.R;

public class EffectUtil implements Animation.AnimationListener, Config {

    public Context context;
    public Animation animation;
    public Type type;
    public ImageView imageView;
    public Listen listen;

    public enum Type {
        Castle, Rocket, Cars, Yacht, Aircraft
    }

    public EffectUtil(Context context) {
        super();
        this.context = context;
    }

    public static int getImageId(Type type) {
        int id = 0;
        // A null type fails here, because switching on a null enum throws. Any value without its
        // own case falls back to the aircraft frames.
        switch (type) {
            case Castle:// -- 107
                id = R.anim.anim_castle;
                break;

            case Rocket:// -- 105
                id = R.anim.anim_rocket;
                break;

            case Cars:// -- 106
                id = R.anim.anim_car;
                break;

            case Yacht:// -- 108
                id = R.anim.anim_yacht;
                break;


            case Aircraft:// -- 104
            default:
                id = R.anim.anim_aircraft;
                break;

        }

        return id;
    }

    /**
     * Ids outside 104 to 108 leave the type null.
     */
    public static Type getType(int gift_id) {
        Type type = null;
        switch (gift_id) {
            case 107:
                type = Type.Castle;
                break;

            case 105:
                type = Type.Rocket;
                break;

            case 106:
                type = Type.Cars;
                break;

            case 108:
                type = Type.Yacht;
                break;
            case 104:
                type = Type.Aircraft;
                break;

        }
        return type;
    }

    public EffectUtil addListen(Listen listen) {
        this.listen = listen;
        return this;
    }

    public EffectUtil addView(Activity activity, int id) {
        ImageView iv = (ImageView) activity.findViewById(id);
        return addView(iv);
    }

    public EffectUtil addView(ImageView iv) {
        // Needs the type to be set first. Hiding the view keeps it off screen until
        // onAnimationStart shows it.
        iv.setImageResource(getImageId(type));
        imageView = iv;
        imageView.setVisibility(View.GONE);

        animation = AnimationUtils.loadAnimation(
                context, getAnim());
        animation.setAnimationListener(this);
        return this;

    }

    public int getAnim() {
        int id;
        // Castle stays in place, Rocket moves diagonally, and every other type crosses from right
        // to left.
        switch (type) {
            case Castle:
                id = R.anim.anim_none;
                break;
            case Rocket:
                id = R.anim.anim_diagonal;
                break;
            default:
                id = R.anim.anim_r2l;
                break;
        }

        return id;
    }


    /**
     * 播放
     */
    public void play() {
        if (imageView != null) {
            // The image set in addView must be an animation-list, or this cast throws. The frame
            // animation and the tween then run together.
            AnimationDrawable anim = (AnimationDrawable) imageView
                    .getDrawable();
            anim.start();
            imageView.startAnimation(animation);
        }
    }

    public EffectUtil setType(int gift_id) {
        return setType(getType(gift_id));
    }

    public EffectUtil setType(Type type) {
        this.type = type;
        return this;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        imageView.setVisibility(View.GONE);
        // Detaches the finished tween from the view before the listener is told.
        imageView.setAnimation(null);
        if (listen != null) {
            listen.end();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        imageView.setVisibility(View.VISIBLE);
    }

    public interface Listen {
        void start();

        void end();
    }

}

package com.mobile.fps.cmstrike.zhibo.widget.interpolator;

/**
 * Which end of an animation an easing applies to.
 */
public class EasingType {
    public enum Type {
        IN, OUT, INOUT
    }
}

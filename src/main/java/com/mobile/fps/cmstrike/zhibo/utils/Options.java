package com.mobile.fps.cmstrike.zhibo.utils;

import com.mobile.fps.cmstrike.zhibo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How list pictures load: cached, with the room backdrop until they arrive.
 */
public class Options {

    public static DisplayImageOptions getListOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_room_bg)
                .showImageOnFail(R.drawable.icon_room_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}

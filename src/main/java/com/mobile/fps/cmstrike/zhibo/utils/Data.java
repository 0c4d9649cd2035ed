/*
 * Holds process-wide static state for the current player, server and anchor, plus one shared gift
 * list. The list object is created once and is only refilled or emptied in place, so a reference
 * taken from getGiftList sees later updates.
 */
package com.mobile.fps.cmstrike.zhibo.utils;

import com.mobile.fps.cmstrike.zhibo.model.response.DisplayGift;

import java.util.ArrayList;
import java.util.List;

public class Data {
    private static List<DisplayGift> gifts = new ArrayList<>();
    public static int play_id;
    public static String play_name;
    public static int play_level;
    public static int server_id;
    public static int anchorUid;

    public Data() {

    }

    public static void clear(){
        if (gifts != null){
            gifts.clear();
        }
        play_id = 0;
        play_level = 0;
        play_name = "";
        server_id = 0;
    }

    public static List<DisplayGift> getGiftList() {
        // Returns the shared list itself, not a copy.
        return gifts == null ? new ArrayList<DisplayGift>() : gifts;
    }

    public static void setGiftlist(List<DisplayGift> list) {
        // A failed fetch (null) keeps the gifts there are.
        if (gifts != null && list != null) {
            gifts.clear();
            gifts.addAll(list);
        }
    }
}

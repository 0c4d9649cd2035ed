/*
 * A static registry of activities: add appends one, del removes one, and clear calls finish on
 * every entry that is not null and not already finishing, which exits the app.
 */
package com.quaveren.cmswat.baseapi.utils;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtil {

    public static List<Activity> actLists = new ArrayList<>();


    public static void add(Activity act) {
        try {
            // Duplicates are kept, and remove drops only the first match. A null act is still
            // added before getClass throws, and the catch swallows that.
            actLists.add(act);
            Log.d("Unity", "add=" + act.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void del(Activity act) {
        try {
            actLists.remove(act);
            Log.d("Unity", "del=" + act.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * 退出App
     */
    public static void clear() {

        if (actLists == null) {
            return;
        }
        // clear leaves the finished activities in the list; only del removes entries.
        for (Activity activity : actLists) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        Log.d("Unity", "clear()");

    }
}

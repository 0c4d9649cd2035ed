// Stand-in for Unity's UnityPlayer (the engine is not part of this project): a plain view in the
// host activity that prints each message the Java side sends to the game and keeps it for readers.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** Every message sent to Unity, as "object method text", oldest first. */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) currentActivity = (Activity) context;
    }

    public static void UnitySendMessage(String object, String method, String text) {
        String line = object + " " + method + " " + text;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("Unity <- " + line);
    }
}

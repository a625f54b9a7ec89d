package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's player view (not served: the engine's native libraries load on
 * no JVM). It runs no game: it records in MESSAGES each {gameObject, methodName, message} the
 * Java side sends to Unity.
 */
public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    public static final List<String[]> MESSAGES = new CopyOnWriteArrayList<>();

    /** The activity hosting the player, set by UnityPlayerActivity.onCreate. */
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * This only logs and records the call; Unity calls the named method on the named GameObject in
     * the running game.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.d(TAG, "UnitySendMessage " + gameObject + "." + methodName + " " + message);
        MESSAGES.add(new String[]{gameObject, methodName, message});
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void destroy() {
        Log.d(TAG, "destroy");
    }
}

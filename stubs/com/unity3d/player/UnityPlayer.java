// Stand-in for the Unity engine's player view (the engine is not to be had here): a plain view
// that logs, under the tag "Unity", each call the engine would get and each message the game
// would receive.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    public static Context currentContext;

    /**
     * The lifecycle listener is ignored in this stub, so unload and quit callbacks never reach the
     * activity, unlike Unity, which invokes them.
     */
    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        currentContext = context;
        currentActivity = (Activity) context;
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "game receives " + gameObject + "." + method + "(" + message + ")");
    }

    /**
     * Every input call here reports the event as handled, since this returns true, whereas Unity
     * passes events to its engine.
     */
    private static boolean log(String call) {
        Log.i("Unity", "player " + call);
        return true;
    }

    public void destroy() { log("destroy"); }
    public void pause() { log("pause"); }
    public void resume() { log("resume"); }
    public void lowMemory() { log("lowMemory"); }
    public void configurationChanged(Configuration configuration) { log("configurationChanged"); }
    public void windowFocusChanged(boolean hasFocus) { log("windowFocusChanged " + hasFocus); }
    public void newIntent(Intent intent) { log("newIntent " + intent); }
    public boolean injectEvent(InputEvent event) { return log("injectEvent " + event); }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return log("onKeyUp " + keyCode); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return log("onKeyDown " + keyCode); }
    @Override public boolean onTouchEvent(MotionEvent event) { return log("onTouchEvent " + event.getAction()); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return log("onGenericMotionEvent " + event.getAction()); }
}

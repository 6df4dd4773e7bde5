// Stand-in for the Unity engine's helper (the engine is not to be had here): reads the activity's
// own multi-window mode and remembers the mode saved in onPause.
package com.unity3d.player;

import android.app.Activity;

public class MultiWindowSupport {
    private static boolean savedMode;

    public static boolean isInMultiWindowMode(Activity activity) {
        return activity.isInMultiWindowMode();
    }

    public static void saveMultiWindowMode(Activity activity) {
        savedMode = isInMultiWindowMode(activity);
    }

    public static boolean isMultiWindowModeChangedToTrue(Activity activity) {
        return !savedMode && isInMultiWindowMode(activity);
    }
}

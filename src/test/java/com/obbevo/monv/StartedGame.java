package com.obbevo.monv;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** What the tests start from: the activity launched as Android launches it, and what the game and the SDK got. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedGame {
    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;

    /** SdkCenter's flags are static and outlive a test. */
    @Before
    public void clearFlags() throws Exception {
        for (String flag : new String[] {"is_initSdk", "is_login"}) {
            Field field = SdkCenter.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
    }

    @After
    public void clearSettings() {
        System.getProperties().stringPropertyNames().stream()
                .filter(key -> key.startsWith("quicksdk.")).forEach(System::clearProperty);
    }

    protected void start() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        idle();
    }

    protected void startAgreed() {
        start();
        click("同意");
    }

    /** Clicks the button with that text on the dialog showing; false when it has none. */
    protected static boolean click(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            if (dialog != null && text.contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
                idle();
                return true;
            }
        }
        return false;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The log lines of "Unity" (what the player and the game got) or "QuickSDK" (what the SDK got). */
    protected static String log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    protected boolean playerShown() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildCount() > 0 && content.getChildAt(0) == activity.mUnityPlayer;
    }
}

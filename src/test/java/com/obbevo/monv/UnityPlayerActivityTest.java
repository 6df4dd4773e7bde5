/*
 * Launches UnityPlayerActivity under Robolectric and checks four things: the consent gate, SDK
 * init, the copying of log output to moreLog.txt, and how lifecycle, memory, input, unload and
 * restart calls reach the SDK ("QuickSDK" log) and the Unity player ("Unity" log). Consent is
 * stored in the "quick" preferences under "privace". Either that stored value or the ShowPrivace
 * extras setting "0" skips the consent dialog.
 */
package com.obbevo.monv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class UnityPlayerActivityTest extends StartedGame {
    @Test
    public void agreeingToConsentStoresItAndShowsThePlayer() {
        start();
        assertFalse(playerShown());
        click("同意");
        assertTrue(activity.getSharedPreferences("quick", Context.MODE_PRIVATE).getBoolean("privace", false));
        assertTrue(playerShown());
        assertTrue(activity.mUnityPlayer.hasFocus());
    }

    @Test
    public void consentIsSkippedWhenConfigOffOrAlreadyStored() {
        // Setting ShowPrivace to "0" means no dialog is ever built and the player is shown at
        // once.
        System.setProperty("quicksdk.extras.ShowPrivace", "0");
        start();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(playerShown());

        System.clearProperty("quicksdk.extras.ShowPrivace");
        // Second case: consent is already stored, the first activity is destroyed and a new one is
        // launched, and still no dialog appears.
        activity.getSharedPreferences("quick", Context.MODE_PRIVATE).edit().putBoolean("privace", true).commit();
        controller.destroy();
        start();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(playerShown());
    }

    @Test
    public void decliningFinishesWithoutInit() {
        start();
        // Declining finishes the activity before SDK init, so the player is never attached.
        click("拒绝");
        assertTrue(activity.isFinishing());
        assertFalse(log("QuickSDK").contains("init"));
        assertFalse(playerShown());
    }

    @Test
    public void initFailureToastsAndShowsNoPlayer() {
        // Failed init shows a toast and keeps the player from being attached to the content view.
        System.setProperty("quicksdk.init", "fail");
        startAgreed();
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
        assertFalse(playerShown());
    }

    @Test
    public void logcatOutputReachesMoreLog() throws Exception {
        start();
        File file = new File(activity.getExternalFilesDir(""), "moreLog.txt");
        // The file is written off the main thread, so this polls up to 100 times at 50 ms each,
        // about 5 seconds, until a full line is there.
        for (int i = 0; i < 100 && !(file.exists() && new String(Files.readAllBytes(file.toPath())).contains("\n")); i++) {
            Thread.sleep(50);
        }
        // The whole file must be exactly that one line.
        assertEquals("logcat stand-in: -s adb logcat *\n", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void lifecycleReachesSdkAndPlayer() {
        startAgreed();
        controller.pause().stop().restart().resume().newIntent(new Intent("deep"));
        activity.onActivityResult(7, 1, null);
        controller.pause().stop().destroy();
        // Setup's start and resume reach the SDK before consent, while its onCreate and init only
        // follow agreement, so the leading onStart/onResume pair is stripped before comparing.
        assertEquals("onCreate\ninit YOUR_PRODUCT_CODE\nonPause\nonStop\nonRestart\nonStart\nonResume\n"
                + "onNewIntent Intent { act=deep }\nonActivityResult 7 1\nonPause\nonStop\nonDestroy",
                log("QuickSDK").replaceFirst("(?s)^onStart\nonResume\n", ""));
        // In a normal window only pause and resume drive the player; stop and restart reach the
        // SDK alone.
        assertEquals("player resume\nplayer pause\nplayer resume\nplayer newIntent Intent { act=deep }\n"
                + "player pause\nplayer destroy", log("Unity"));
    }

    @Test
    public void inMultiWindowModeThePlayerPausesOnStopAndResumesOnStart() {
        startAgreed();
        // In multi-window mode pause and resume leave the player running; stop pauses it and
        // restart resumes it.
        shadowOf(activity).setInMultiWindowMode(true);
        controller.pause();
        controller.resume();
        assertEquals("player resume", log("Unity"));
        controller.pause().stop();
        assertTrue(log("Unity").endsWith("player resume\nplayer pause"));
        controller.restart();
        assertTrue(log("Unity").endsWith("player pause\nplayer resume"));
    }

    @Test
    public void memoryConfigurationFocusAndInputReachThePlayer() {
        startAgreed();
        activity.onLowMemory();
        activity.onConfigurationChanged(new Configuration());
        activity.onWindowFocusChanged(true);
        activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        activity.onTouchEvent(event);
        activity.onGenericMotionEvent(event);
        // KEYCODE_A is 29, and 0 is ACTION_DOWN for the touch and generic motion events.
        assertTrue(log("Unity").endsWith("player lowMemory\nplayer configurationChanged\nplayer windowFocusChanged true\n"
                + "player onKeyDown 29\nplayer onKeyUp 29\nplayer onTouchEvent 0\nplayer onGenericMotionEvent 0"));
    }

    @Test
    public void onlyCriticalTrimAndMultipleKeyEventsTakeTheirPaths() {
        startAgreed();
        // Only TRIM_MEMORY_RUNNING_CRITICAL is passed on as low memory; lighter trim levels are
        // dropped.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertFalse(log("Unity").contains("lowMemory"));
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertTrue(log("Unity").endsWith("player lowMemory"));
        // This constructor builds an ACTION_MULTIPLE event, which is injected into the player and
        // reported as handled.
        KeyEvent multiple = new KeyEvent(0, "text", 0, 0);
        assertTrue(activity.dispatchKeyEvent(multiple));
        assertTrue(log("Unity").endsWith("player lowMemory\nplayer injectEvent " + multiple));
    }

    @Test
    public void unloadedPlayerMovesTheTaskBack() {
        startAgreed();
        activity.onUnityPlayerUnloaded();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void restartSchedulesTheLaunchIntentAndFinishes() {
        startAgreed();
        // Trigger time comes from the clock inside doRestart, so with a 1000 ms delay it must fall
        // between before+1000 and after+1000.
        long before = System.currentTimeMillis();
        activity.doRestart(1000);
        long after = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 1000 && alarm.getTriggerAtMs() <= after + 1000);
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(relaunch.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(activity.isFinishing());
        // Restart also kills this process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}

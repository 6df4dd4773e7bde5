package com.obbevo.monv;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Sdk;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Hosts the Unity player and forwards lifecycle events to both the player and the SDK.
 */
public class UnityPlayerActivity extends Activity
  implements IUnityPlayerLifecycleEvents
{
  protected UnityPlayer mUnityPlayer; // don't change the name of this variable; referenced from native code
  
  private static Process logcatProcess; // the running capture

  /**
   * Starts a logcat process, in place of any earlier one, and copies its output on a background
   * thread, so this returns at once.
   * An exec failure is thrown to the caller. Read or write failures are only logged.
   */
  static public void saveLogcatToFile(final Context context) throws IOException 
    {
     
     String[] cmds = {"logcat", "-s",
     "adb logcat *"};//设置命令


     if (logcatProcess != null) logcatProcess.destroy(); // a new capture replaces the last one
     Process process = logcatProcess = Runtime.getRuntime().exec(cmds);//执行命令
     final InputStream is = process.getInputStream(); //得到输出流
     Thread thread = new Thread() {
        @Override
        public void run() {
           FileOutputStream fileOutputStream = null;
           try {
              byte[] buf = new byte[1024];
              // getExternalFilesDir can return null when storage is unavailable. The resulting
              // exception is caught and logged below.
              File file = new File(context.getExternalFilesDir("").getAbsolutePath() + "/moreLog.txt");
              // Any earlier log is removed, so each launch starts a fresh file.
              if (file.isFile()) {
                 file.delete();
              }
              fileOutputStream = new FileOutputStream(file);
             
              int length = 0;
              while ((length = is.read(buf)) != -1) { //读
                 fileOutputStream.write(buf, 0, length); //写
                 fileOutputStream.flush();//刷新
              }
           } catch (Exception e) {
              Log.d("writelog", "read logcat process failed. message: " + e.getMessage());
           } finally {
              if (fileOutputStream != null) {
                 try {
                    fileOutputStream.close();
                 } catch (IOException e) {
                 
                 }
              }
           }
        }
     };

        thread.start();
    }
    
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        try {
            // Capture starts before the player is created, so startup output is included.
            saveLogcatToFile(UnityPlayerActivity.this);
        } catch (IOException e) {
            Log.i("Unity", e.getMessage());
        }

        // The player exists from here but is not shown until SDK init succeeds.
        mUnityPlayer = new UnityPlayer(this, this);

        final SharedPreferences sharedPref = UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences("quick", MODE_PRIVATE);
        // The consent dialog is skipped when the extras config "ShowPrivace" is "0" or when
        // consent is already stored.
        if (!"0".equals(Extend.getInstance().getExtrasConfig("ShowPrivace")) && !sharedPref.getBoolean("privace", false)) {
            Sdk.getInstance().showPrivace(this, new BaseCallBack() {
                @Override
                public void onSuccess(Object... objects) {
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("privace", true);
                    // commit writes synchronously, so consent is persisted before init begins.
                    editor.commit();
                    initSdk();
                }
                @Override
                public void onFailed(Object... objects) {
                    // Declining closes the activity, so the SDK is never initialised.
                    finish();
                }
            });
        } else {
            initSdk();
        }
    }

    private void initSdk() {
        // The SDK onCreate is forwarded here rather than in onCreate, so it only happens after
        // consent.
        Sdk.getInstance().onCreate(this);
        SdkCenter.initSdk(this, new Runnable() {
            @Override
            public void run() {
                // The Unity view is attached only in the init success callback. If init fails,
                // nothing is attached.
                setContentView(mUnityPlayer);
                mUnityPlayer.requestFocus();
            }
        });
    }

    @Override public void onUnityPlayerUnloaded()
    {
        // When the player unloads, the task moves to the background instead of finishing.
        moveTaskToBack(true);
    }

    @Override public void onUnityPlayerQuitted()
    {
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // To support deep linking, we need to make sure that the client can get access to
        // the last sent intent. The clients access this through a JNI api that allows them
        // to get the intent set on launch. To update that after launch we have to manually
        // replace the intent with the one caught here.
        setIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
        if (mUnityPlayer != null) {
            mUnityPlayer.newIntent(intent);
        }
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        if (mUnityPlayer != null)
            mUnityPlayer.destroy();
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }

    // Pause Unity
    @Override protected void onStop()
    {
        super.onStop();
        Sdk.getInstance().onStop(this);
        // Outside multi-window mode the player pauses in onPause. In multi-window mode the
        // activity can stay visible after losing focus, so pausing waits until stop.
        if (!MultiWindowSupport.isInMultiWindowMode(this)) return;
        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
        }
    }

    // Resume Unity
    @Override protected void onStart()
    {
        super.onStart();
        Sdk.getInstance().onStart(this);
        // This mirrors onStop: outside multi-window mode, resuming is done in onResume.
        if (!MultiWindowSupport.isInMultiWindowMode(this)) return;
        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
        }
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        Sdk.getInstance().onPause(this);
        // The mode is saved before the check so onResume can tell whether multi-window was just
        // entered.
        MultiWindowSupport.saveMultiWindowMode(this);
        if (MultiWindowSupport.isInMultiWindowMode(this)) return;
        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
        }
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        Sdk.getInstance().onResume(this);
        // In multi-window mode, resume here only when the mode has just turned on. Otherwise
        // onStart resumes the player.
        if (MultiWindowSupport.isInMultiWindowMode(this) && !MultiWindowSupport.isMultiWindowModeChangedToTrue(this)) return;
        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
        }
    }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        if (mUnityPlayer != null) {
                mUnityPlayer.lowMemory();
            }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical level is forwarded to the player.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL && mUnityPlayer != null) {
                mUnityPlayer.lowMemory();
            }
        }

    // This ensures the layout will be correct.
    @Override public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        if (mUnityPlayer != null) {
                mUnityPlayer.configurationChanged(configuration);
            }
        }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null) {
                mUnityPlayer.windowFocusChanged(hasFocus);
            }
        }

    // For some reason the multiple keyevent type is not supported by the ndk.
    // Force event injection by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            // Returns false when no player exists yet.
            return mUnityPlayer != null && mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer != null && mUnityPlayer.onKeyUp(keyCode, event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer != null && mUnityPlayer.onKeyDown(keyCode, event); }
    @Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer != null && mUnityPlayer.onTouchEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer != null && mUnityPlayer.onGenericMotionEvent(event); }

    @Override 
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Permission results are not forwarded to the SDK, unlike activity results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Schedules a relaunch and then kills this process. For example, delayMillis = 1000 relaunches
     * about one second later by wall-clock time. An RTC alarm does not wake a sleeping device.
     */
    public void doRestart(int delayMillis){
        Log.d("Unity","========restart " + delayMillis);
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(this, 0, intent, 0);
        AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, restartIntent); // delayMillis 毫秒后重启应用
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }


}

// Stand-in for the channel SDK's main entry (the SDK is not to be had here): answers init and
// exit, shows a consent dialog and logs each lifecycle call. Setting: quicksdk.init=fail makes
// init fail.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

public class Sdk {
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() { return instance; }

    public void init(Activity activity, String productCode, String productKey) {
        QuickSDK.log("init " + productCode);
        if ("fail".equals(System.getProperty("quicksdk.init"))) {
            QuickSDK.getInstance().initNotifier.onFailed("-1", "init failed");
        } else {
            QuickSDK.getInstance().initNotifier.onSuccess();
        }
    }

    public void showPrivace(Activity activity, BaseCallBack callBack) {
        new AlertDialog.Builder(activity)
                .setTitle("隐私协议")
                .setMessage("请阅读并同意隐私协议后进入游戏")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> callBack.onSuccess())
                .setNegativeButton("拒绝", (dialog, which) -> callBack.onFailed())
                .show();
    }

    public void exit(Activity activity) {
        QuickSDK.log("exit");
        QuickSDK.getInstance().exitNotifier.onSuccess();
    }

    public void onCreate(Activity activity) { QuickSDK.log("onCreate"); }
    public void onStart(Activity activity) { QuickSDK.log("onStart"); }
    public void onRestart(Activity activity) { QuickSDK.log("onRestart"); }
    public void onResume(Activity activity) { QuickSDK.log("onResume"); }
    public void onPause(Activity activity) { QuickSDK.log("onPause"); }
    public void onStop(Activity activity) { QuickSDK.log("onStop"); }
    public void onDestroy(Activity activity) { QuickSDK.log("onDestroy"); }
    public void onNewIntent(Intent intent) { QuickSDK.log("onNewIntent " + intent); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        QuickSDK.log("onActivityResult " + requestCode + " " + resultCode);
    }
}

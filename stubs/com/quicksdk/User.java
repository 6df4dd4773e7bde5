// Stand-in for the channel SDK's accounts (sign-in is not to be had here). Setting:
// quicksdk.login=uid,platformUid,token logs in that account, quicksdk.login=cancel cancels, and
// anything else fails.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

public class User {
    private static final User instance = new User();

    public static User getInstance() { return instance; }

    public void login(Activity activity) {
        QuickSDK.log("login");
        answer(QuickSDK.getInstance().loginNotifier);
    }

    /** What the SDK's own floating menu does on a device when the player switches account. */
    public void switchAccount() {
        QuickSDK.log("switchAccount");
        answer(QuickSDK.getInstance().switchAccountNotifier);
    }

    private static void answer(LoginNotifier notifier) {
        String account = System.getProperty("quicksdk.login", "");
        String[] parts = account.split(",", 3);
        if (account.equals("cancel")) {
            notifier.onCancel();
        } else if (parts.length < 3) {
            notifier.onFailed("-1", "no account");
        } else {
            notifier.onSuccess(new UserInfo(parts[0], parts[1], parts[2]));
        }
    }

    public void logout(Activity activity) {
        QuickSDK.log("logout");
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
        QuickSDK.log("setGameRoleInfo " + gameRoleInfo + " create=" + isCreate);
    }
}

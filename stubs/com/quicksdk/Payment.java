// Stand-in for the channel SDK's billing (billing is not to be had here): logs the order and the
// role it gets and always answers unpaid.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() { return instance; }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        QuickSDK.log("pay " + orderInfo + " " + gameRoleInfo);
        QuickSDK.getInstance().payNotifier.onFailed("", "unpaid: billing is a stand-in", "");
    }
}

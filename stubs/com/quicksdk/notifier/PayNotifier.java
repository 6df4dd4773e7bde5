// Stand-in for the channel SDK's notifier (the SDK is not to be had here).
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String productCode, String orderId, String msg);

    void onFailed(String productCode, String msg, String orderId);

    void onCancel(String orderId);
}

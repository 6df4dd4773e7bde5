// Stand-in for the channel SDK's notifier (the SDK is not to be had here).
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}

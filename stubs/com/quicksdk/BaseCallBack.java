// Stand-in for the channel SDK's callback (the SDK is not to be had here).
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}

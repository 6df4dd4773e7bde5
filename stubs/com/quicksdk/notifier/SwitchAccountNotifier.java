// Stand-in for the channel SDK's notifier (the SDK is not to be had here): an account switch is
// answered as a login is.
package com.quicksdk.notifier;

public interface SwitchAccountNotifier extends LoginNotifier {
}

// Stand-in for the channel SDK's channel settings (the SDK is not to be had here). Settings:
// quicksdk.channelType=N (unset: 0), quicksdk.extras.KEY=VALUE for each extras config.
package com.quicksdk;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() { return instance; }

    public int getChannelType() {
        return Integer.getInteger("quicksdk.channelType", 0);
    }

    public String getExtrasConfig(String key) {
        return System.getProperty("quicksdk.extras." + key);
    }
}

// Stand-in for the channel SDK's account entity (the SDK is not to be had here).
package com.quicksdk.entity;

public class UserInfo {
    private final String uid;
    private final String platformUid;
    private final String token;

    public UserInfo(String uid, String platformUid, String token) {
        this.uid = uid;
        this.platformUid = platformUid;
        this.token = token;
    }

    public String getUID() { return uid; }
    public String getPlatformUid() { return platformUid; }
    public String getToken() { return token; }
}

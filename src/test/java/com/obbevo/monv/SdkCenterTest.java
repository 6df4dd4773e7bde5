/*
 * Drives SdkCenter's static entry points against a launched activity and checks three logs:
 * "Unity" for what the game receives, "QuickSDK" for what the SDK is handed, and "SDK" for
 * SdkCenter's own lines. Before each call, quicksdk.* system properties choose how the SDK
 * answers. StartedGame clears those properties after every test and resets SdkCenter's static init
 * and login flags before it. Most tests must first agree to consent, because SDK init, and with it
 * login, only happens after agreement. Pay is only passed on while logged in, and the tests probe
 * that through paid().
 */
package com.obbevo.monv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quicksdk.User;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SdkCenterTest extends StartedGame {
    /**
     * Role keys without braces, so ORDER and ROLE_REPORT can splice them into their own objects;
     * ROLE_REPORT leaves its type value as %s for String.format.
     */
    private static final String ROLE = "\"serverId\":\"1\",\"serverName\":\"一区\",\"roleName\":\"小明\",\"roleId\":\"1001\","
            + "\"roleCreateTime\":\"1700\",\"roleLevel\":\"10\",\"roleVipLevel\":\"2\",\"coinNum\":\"50\",\"partyName\":\"无\"";
    private static final String ORDER = "{" + ROLE + ",\"price\":\"600\",\"orderID\":\"cp1\",\"productName\":\"钻石\","
            + "\"productId\":\"d60\",\"productDesc\":\"60钻\"}";
    private static final String ROLE_REPORT = "{" + ROLE + ",\"partyId\":\"0\",\"gameRoleGender\":\"男\","
            + "\"overall_fight\":\"1200\",\"partyRoleId\":\"3\",\"partyRoleName\":\"成员\",\"professionId\":\"4\","
            + "\"profession\":\"法师\",\"type\":\"%s\"}";
    private static final String ACCOUNT = "{\"openId\":\"u1\",\"subOpenId\":\"p1\",\"token\":\"t1\"}";

    private void loggedIn() {
        startAgreed();
        logIn();
    }

    /**
     * The login setting "u1,p1,t1" comes back to the game as openId, subOpenId and token, as
     * ACCOUNT shows.
     */
    private static void logIn() {
        System.setProperty("quicksdk.login", "u1,p1,t1");
        SdkCenter.login();
        idle();
    }

    /**
     * True once SdkCenter has handed any order to the SDK during this test, since contains scans
     * the whole log; a false result therefore means no earlier pay went through either.
     */
    private boolean paid() {
        SdkCenter.pay(ORDER);
        idle();
        return log("QuickSDK").contains("pay OrderInfo");
    }

    @Test
    public void loginSendsTheAccountToTheGame() {
        loggedIn();
        assertTrue(log("Unity").contains("game receives GameApplication.OnLoginSuccess(" + ACCOUNT + ")"));
    }

    @Test
    public void loginBeforeInitSuccessIsIgnored() {
        System.setProperty("quicksdk.login", "u1,p1,t1");
        // Init is made to fail, so SdkCenter's init flag stays false and the login call must not
        // reach the SDK.
        System.setProperty("quicksdk.init", "fail");
        startAgreed();
        SdkCenter.login();
        idle();
        assertFalse(log("QuickSDK").contains("login"));
    }

    @Test
    public void loginCancelOrFailureOnlyToasts() {
        System.setProperty("quicksdk.login", "cancel");
        startAgreed();
        SdkCenter.login();
        idle();
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        // With the setting cleared the SDK answers failure rather than cancel, giving the second
        // toast.
        System.clearProperty("quicksdk.login");
        SdkCenter.login();
        idle();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(log("Unity").contains("game receives"));
    }

    @Test
    public void logoutTellsTheGameAndStopsPay() {
        startAgreed();
        // Pay before login is refused.
        assertFalse(paid());
        logIn();
        SdkCenter.logout();
        idle();
        assertTrue(log("Unity").endsWith("game receives GameApplication.OnLogoutSuccess()"));
        assertFalse(paid());
    }

    @Test
    public void accountSwitchTellsTheGameAndEnablesPay() {
        loggedIn();
        SdkCenter.logout();
        // The switch comes from the SDK's own menu after a logout, and must both tell the game and
        // make pay allowed again.
        User.getInstance().switchAccount();
        idle();
        assertTrue(log("Unity").endsWith("game receives GameApplication.OnSwitchLogin(" + ACCOUNT + ")"));
        assertTrue(paid());
    }

    @Test
    public void payGivesTheSdkTheOrderAndRole() {
        loggedIn();
        assertTrue(paid());
        // Price "600" is sent as count=600 and as amount and price 6.0, so the price string is
        // divided by 100 for the money fields; the map order shows the order of SdkCenter's setter
        // calls.
        assertTrue(log("QuickSDK").endsWith("pay OrderInfo{cpOrderID=cp1, goodsName=钻石, count=600, amount=6.0, goodsID=d60,"
                + " goodsDesc=60钻, price=6.0, extrasParams=default} GameRoleInfo{serverID=1, serverName=一区, gameRoleName=小明,"
                + " gameRoleID=1001, roleCreateTime=1700, gameUserLevel=10, vipLevel=2, gameBalance=50, partyName=无}"));
        assertTrue(log("SDK").endsWith("onPay failed:unpaid: billing is a stand-in"));
    }

    @Test
    public void payWithAMissingKeyIsLoggedAndNotPaid() {
        loggedIn();
        // Renaming the key leaves no productId, so parsing fails, the error is logged under "SDK"
        // and the order never reaches the SDK.
        SdkCenter.pay(ORDER.replace("productId", "product"));
        assertFalse(log("QuickSDK").contains("pay OrderInfo"));
        assertTrue(log("SDK").endsWith("JSON解析失败: No value for productId"));
    }

    @Test
    public void roleReportGivesTheSdkEveryField() {
        startAgreed();
        SdkCenter.setGameRoleInfo(String.format(ROLE_REPORT, "100"));
        assertTrue(log("QuickSDK").endsWith("setGameRoleInfo GameRoleInfo{serverID=1, serverName=一区, gameRoleName=小明,"
                + " gameRoleID=1001, gameBalance=50, vipLevel=2, gameUserLevel=10, partyName=无, roleCreateTime=1700,"
                + " partyId=0, gameRoleGender=男, gameRolePower=1200, partyRoleId=3, partyRoleName=成员, professionId=4,"
                + " profession=法师, friendlist=无} create=true"));
    }

    @Test
    public void roleReportCreatesOnlyForType100AndNeedsEveryKey() {
        startAgreed();
        // The trailing quote limits the replacement to the "profession" key, leaving professionId
        // intact, so exactly one required key goes missing.
        SdkCenter.setGameRoleInfo(String.format(ROLE_REPORT, "100").replace("profession\"", "job\""));
        assertTrue(log("SDK").endsWith("JSON解析失败: No value for profession"));
        assertFalse(log("QuickSDK").contains("setGameRoleInfo"));
        // Any type other than "100" reports the role with create=false.
        SdkCenter.setGameRoleInfo(String.format(ROLE_REPORT, "101"));
        assertTrue(log("QuickSDK").endsWith("friendlist=无} create=false"));
    }

    @Test
    public void exitConfirmedTellsTheGameAndClearsLogin() throws Exception {
        loggedIn();
        SdkCenter.exit();
        idle();
        // Cancelling closes SdkCenter's confirm dialog without telling the game.
        click("取消");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(log("Unity").contains("OnExitSuccess"));
        // The game calls from its own thread, which has no message loop.
        Executors.newSingleThreadExecutor().submit(SdkCenter::exit).get();
        idle();
        // Succeeds only if the dialog requested from the worker thread was shown on the main
        // looper.
        assertTrue(click("确定"));
        assertTrue(log("Unity").endsWith("game receives GameApplication.OnExitSuccess()"));
        // After a confirmed exit the login flag is cleared, so pay is refused.
        assertFalse(paid());
    }

    @Test
    public void exitIsImmediateWhenTheSdkShowsItsOwnDialog() {
        System.setProperty("quicksdk.showExitDialog", "true");
        startAgreed();
        SdkCenter.exit();
        idle();
        assertTrue(log("Unity").endsWith("game receives GameApplication.OnExitSuccess()"));
        // The latest dialog is the consent dialog already answered, so no confirm dialog of
        // SdkCenter's is showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void trackLogsTheEventAndThrowsOnInvalidJson() throws Exception {
        // Needs no start or consent: track only logs.
        SdkCenter.track("level_up", "{\"level\":5}");
        assertTrue(log("SDK").endsWith("eventName:level_up\n--------------eventParam:{\"level\":5}"));
        try {
            // Text that is not JSON makes track throw JSONException to the caller instead of
            // logging it.
            SdkCenter.track("level_up", "level 5");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void channelValuesAndCallsThatOnlyLog() {
        System.setProperty("quicksdk.channelType", "27");
        // The channel type setting comes back as the sub-channel string; the other values checked
        // here do not depend on it.
        assertEquals("27", SdkCenter.getSubChannel());
        assertEquals("BT", SdkCenter.getChannel());
        assertEquals("1", SdkCenter.getPlatId());
        assertEquals(36, SdkCenter.getChannelId());
        assertEquals(40, SdkCenter.getPayChannelId());
        assertFalse(SdkCenter.isSupportSwitchLogout());
        SdkCenter.init();
        SdkCenter.openReviewer();
        SdkCenter.switchLogin();
        SdkCenter.playAd();
        SdkCenter.evaluate();
        // Each of these calls only writes its name to the "SDK" log, in call order.
        assertTrue(log("SDK").endsWith("isSupportSwitchLogout\n--------------init\n--------------openReviewer\n"
                + "--------------switchLogin\n--------------playAd\n--------------evaluate"));
    }
}

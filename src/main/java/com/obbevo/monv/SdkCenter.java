/*
 * Bridges a Unity game to the QuickSDK channel SDK. Unity calls these static methods for login,
 * logout, payment, role reporting and exit, and the results go back to Unity as UnitySendMessage
 * calls on the GameApplication object. initSdk must run first: it registers the notifiers and then
 * starts the SDK, and its runnable runs only once initialization succeeds. Two static flags carry
 * state between calls: is_initSdk gates login, and is_login gates pay. Most SDK results are
 * handled on the UI thread, and JSON strings from Unity are parsed into the SDK's role and order
 * objects.
 */
package com.obbevo.monv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkCenter {
    /**
     * Set true only by the init success callback and never reset; login() does nothing while it is
     * false.
     */
    private static boolean is_initSdk = false;
    /**
     * True after a login or account switch succeeds and false after a logout or exit succeeds;
     * pay() returns at once while it is false. These writes happen in runnables posted to the UI
     * thread.
     */
    private static boolean is_login = false;

    /**
     * Only logs and does no SDK work; initSdk is where the SDK is started.
     */
    public static void init()
    {
        Log.i("SDK", "--------------init");
    }

    /**
     * Registers the SDK notifiers first and calls Sdk init last, so the init notifier is in place
     * when init reports back. The runnable runs only on init success; on failure the user sees a
     * toast, and the runnable, along with anything that waits on it, never runs.
     */
    public static void initSdk(Activity activity, final Runnable runnable)
    {
        Log.i("SDK", "--------------initSdk");
        // runnable 在 SDK 初始化成功后执行
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                is_initSdk = true;
                // A null runnable passed to initSdk would throw here, after the flag has already
                // been set.
                runnable.run();
            }
            @Override
            public void onFailed(String code, String msg) {
                Toast.makeText(UnityPlayer.currentActivity, "初始化失败", Toast.LENGTH_SHORT).show();
                Log.i("SDK", "--------------onInitResult: failed");
            }
        });

        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier()
        {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                // Posted to the UI thread so that the flag change and the Unity message both
                // happen there.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        is_login = true;
                        // 登录成功处理
                        try {
                            // Unity receives a JSON object with the keys openId, subOpenId and
                            // token, taken from the user's UID, platform UID and token; a
                            // JSONException is rethrown unchecked on the UI thread.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("openId", userInfo.getUID());
                            jsonObject.put("subOpenId", userInfo.getPlatformUid());
                            jsonObject.put("token", userInfo.getToken());

                            String json = jsonObject.toString(); // 转换成字符串

                            Log.i("SDK", "--------------OnLoginSuccess"); // 不打印含 token 的字符串

                            UnityPlayer.UnitySendMessage("GameApplication", "OnLoginSuccess", json); // 发送给 Unity
                        } catch (JSONException e) {
                            throw new RuntimeException(e); // 处理异常
                        }
                    }
                });
            }
            @Override
            public void onCancel() {
                // Cancel and failure only show a toast; is_login is left unchanged and Unity gets
                // no message.
                Toast.makeText(UnityPlayer.currentActivity, "登录取消", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailed(String code, String msg) {
                Toast.makeText(UnityPlayer.currentActivity, "登录失败", Toast.LENGTH_SHORT).show();
            }
        });


        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier()
        {
            @Override
            public void onSuccess() {
                Log.i("SDK", "--------------onLogout");

                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        is_login = false;

                        // Unity's OnLogoutSuccess receives an empty string.
                        UnityPlayer.UnitySendMessage("GameApplication", "OnLogoutSuccess", "");
                    }
                });
            }
            @Override
            public void onFailed(String code, String msg) {
                Log.i("SDK", "--------------onLogout failed:" + code);
            }
        });


        // Switch success mirrors login success and builds the same JSON keys, but Unity receives
        // it as OnSwitchLogin; cancel and failure leave is_login as it was.
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        is_login = true;

                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("openId", userInfo.getUID());
                            jsonObject.put("subOpenId", userInfo.getPlatformUid());
                            jsonObject.put("token", userInfo.getToken());

                            String json = jsonObject.toString(); // 转换成字符串

                            Log.i("SDK", "--------------OnSwitchLoginSuccess"); // 不打印含 token 的字符串

                            UnityPlayer.UnitySendMessage("GameApplication", "OnSwitchLogin", json); // 发送给 Unity
                        } catch (JSONException e) {
                            throw new RuntimeException(e); // 处理异常
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                // 用户取消切换或者登录
            }

            @Override
            public void onFailed(String code, String msg) {
                // 用户切换或登录失败
                Log.i("SDK", "--------------onSwitchAccount failed:" + code);
            }
        });


        // Payment results are not forwarded to Unity; only a failure is logged, with its message
        // text.
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String productCode, String orderId, String msg) {
                // 支付成功
            }
            @Override
            public void onFailed(String productCode, String msg, String orderId) {
                // 支付失败
                Log.i("SDK", "--------------onPay failed:" + msg);
            }
            @Override
            public void onCancel(String orderId) {
                // 支付取消
            }
        });


        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Exit success clears the login state before telling Unity through
                        // OnExitSuccess with an empty string.
                        is_login = false;
                        // 调用getInstance().exit()退出游戏后，实现这个回调方法来完成退出游戏的操作
                        Log.i("SDK", "--------------OnExitSuccess:");
                        UnityPlayer.UnitySendMessage("GameApplication", "OnExitSuccess", "");
                    }
                });
            }
            @Override
            public void onFailed(String code, String msg) {
                // 退出游戏失败
            }
        });


        // Kept last so that the notifiers above are set before init can report a result.
        Sdk.getInstance().init(activity, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
    }

    public static void login()
    {
        Log.i("SDK", "--------------login");

        // A call made before init succeeds is dropped, not queued, so Unity has to call login
        // again later.
        if (!is_initSdk) return;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the SDK login call is caught and logged so it does not
                    // escape the UI-thread runnable.
                    User.getInstance().login(UnityPlayer.currentActivity);
                } catch (Exception e) {
                    Log.e("SDK", "login error", e);
                }
            }
        });
    }

    public static void logout()
    {
        Log.i("SDK", "--------------logout");

        // Unlike login, logout is not gated on either flag and always reaches the SDK.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    User.getInstance().logout(UnityPlayer.currentActivity);
                } catch (Exception e) {
                    Log.e("SDK", "login error", e);
                }
            }
        });
    }

    public static void openReviewer()
    {
        Log.i("SDK", "--------------openReviewer");
    }

    public static boolean isSupportSwitchLogout()
    {
        Log.i("SDK", "--------------isSupportSwitchLogout");

        // Always false, whatever the channel.
        return false;
    }

    public static void switchLogin()
    {
        Log.i("SDK", "--------------switchLogin");
    }

    public static String getChannel()
    {
        // A fixed string; getSubChannel is the method that asks the SDK.
        return "BT";
    }

    public static String getPlatId()
    {
        return "1";
    }

    public static String getSubChannel()
    {
        // The SDK's integer channel type is returned as a decimal string; for example, 8 becomes
        // "8".
        int channelType = Extend.getInstance().getChannelType();
        return String.valueOf(channelType);
    }

    public static void pay(String jsonStr)
    {
        // Nothing is sent and no callback fires unless a login or switch has succeeded.
        if (!is_login) return;

        Log.i("SDK", "--------------pay");

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            GameRoleInfo gameRoleInfo = new GameRoleInfo();

            // Each key read with getString must be present; a missing key throws JSONException,
            // which is logged below, and the payment is not started.
            gameRoleInfo.setServerID(jsonObject.getString("serverId"));
            gameRoleInfo.setServerName(jsonObject.getString("serverName"));
            gameRoleInfo.setGameRoleName(jsonObject.getString("roleName"));
            gameRoleInfo.setGameRoleID(jsonObject.getString("roleId"));
            gameRoleInfo.setRoleCreateTime(jsonObject.getString("roleCreateTime"));
            gameRoleInfo.setGameUserLevel(jsonObject.getString("roleLevel"));
            gameRoleInfo.setVipLevel(jsonObject.getString("roleVipLevel"));
            gameRoleInfo.setGameBalance(jsonObject.getString("coinNum"));
            gameRoleInfo.setPartyName(jsonObject.getString("partyName"));

            // price arrives as a string in hundredths, so "600" gives 6.0, which is used for both
            // amount and unit price. A non-numeric price throws NumberFormatException, which the
            // JSONException catch does not handle.
            double price = Double.parseDouble(jsonObject.getString("price")) / 100.0;

            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setCpOrderID(jsonObject.getString("orderID"));
            orderInfo.setGoodsName(jsonObject.getString("productName"));
            // The same price string is parsed as an integer for the count, so "600" sets the count
            // to 600, while a value such as "6.5" makes parseInt throw.
            orderInfo.setCount(Integer.parseInt(jsonObject.getString("price")));
            orderInfo.setAmount(price);
            orderInfo.setGoodsID(jsonObject.getString("productId"));
            orderInfo.setGoodsDesc(jsonObject.getString("productDesc"));
            orderInfo.setPrice(price);
            orderInfo.setExtrasParams("default"); //扩展字段

            Payment.getInstance().pay(UnityPlayer.currentActivity, orderInfo, gameRoleInfo);
        } catch (JSONException e) {
            Log.e("SDK", "JSON解析失败: " + e.getMessage());
        }
    }

    public static void exit()
    {
        Log.i("SDK", "--------------exit");

        // When the SDK shows its own exit dialog, exit is called directly. Otherwise a local
        // confirm dialog is shown on the UI thread. "取消" only closes it, and the exit notifier
        // fires only after "确定".
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(UnityPlayer.currentActivity);
        } else {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(UnityPlayer.currentContext)
                            .setTitle("退出")
                            .setMessage("是否退出游戏?")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Sdk.getInstance().exit(UnityPlayer.currentActivity);
                                        }
                                    }).setNegativeButton("取消", null).show();
                }
            });
        }
    }

    /**
     * Reads every role field from Unity's JSON; if any key is missing, getString throws, the error
     * is logged and nothing is reported.
     */
    public static void setGameRoleInfo(String jsonStr)
    {
        Log.i("SDK", "--------------setGameRoleInfo");

        try {
            JSONObject data = new JSONObject(jsonStr);

            GameRoleInfo gameRole = new GameRoleInfo();

            gameRole.setServerID(data.getString("serverId"));
            gameRole.setServerName(data.getString("serverName"));
            gameRole.setGameRoleName(data.getString("roleName"));
            gameRole.setGameRoleID(data.getString("roleId"));
            gameRole.setGameBalance(data.getString("coinNum"));
            gameRole.setVipLevel(data.getString("roleVipLevel"));
            gameRole.setGameUserLevel(data.getString("roleLevel"));
            gameRole.setPartyName(data.getString("partyName"));
            gameRole.setRoleCreateTime(data.getString("roleCreateTime"));
            gameRole.setPartyId(data.getString("partyId"));
            gameRole.setGameRoleGender(data.getString("gameRoleGender"));
            gameRole.setGameRolePower(data.getString("overall_fight"));
            gameRole.setPartyRoleId(data.getString("partyRoleId"));
            gameRole.setPartyRoleName(data.getString("partyRoleName"));
            gameRole.setProfessionId(data.getString("professionId"));
            gameRole.setProfession(data.getString("profession"));
            gameRole.setFriendlist("无");

            // type 为 100 时按创建角色上报
            int type = Integer.parseInt(data.getString("type"));

            // The flag is true only when type is 100, so "100" reports role creation and "101" an
            // ordinary update; a non-numeric type throws NumberFormatException to the caller.
            User.getInstance().setGameRoleInfo(UnityPlayer.currentActivity, gameRole, type == 100);
        } catch (JSONException e) {
            Log.e("SDK", "JSON解析失败: " + e.getMessage());
        }
    }

    /**
     * Unlike pay and setGameRoleInfo, this method throws JSON errors to its caller, so an invalid
     * eventParam fails at the JSONObject constructor.
     */
    public static void track(String eventName, String eventParam) throws JSONException
    {
        Log.i("SDK", "--------------track");
        Log.i("SDK", "--------------eventName:" + eventName);
        Log.i("SDK", "--------------eventParam:" + eventParam);

        HashMap<String,String> trackMap = new HashMap<>();

        JSONObject jsonObject = new JSONObject(eventParam); // 转换 JSON 格式字符串到 JSONObject

        // 遍历 JSONObject 中的所有字段，并将其添加到 HashMap 中
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values of any JSON type are taken in their string form; for example, the number 5
            // becomes "5".
            String value = jsonObject.getString(key);
            trackMap.put(key, value); // 将值存储为 String 类型
        }
    }

    public static void playAd()
    {
        Log.i("SDK", "--------------playAd");
    }

    public static void evaluate()
    {
        Log.i("SDK", "--------------evaluate");
    }

    /**
     * A fixed value that is not read from the SDK, unlike the value from getSubChannel.
     */
    public static int getChannelId()
    {
        return 36;
    }

    public static int getPayChannelId()
    {
        return 40;
    }
}

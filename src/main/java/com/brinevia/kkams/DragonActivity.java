/*
 * Bridges Unity scripts to the DragonSDK: each static method is called from Unity, usually runs
 * its SDK call on the UI thread of the Activity saved by SDKInit, and sends results back through
 * UnityPlayer.UnitySendMessage to the game object name stored at init. The class shares static
 * state between calls: the context, the target object name, and three timestamps that let login,
 * user center and pay each proceed at most once per 3000 ms window. Every method except openDebug
 * dereferences mContext, so SDKInit must have succeeded before any of them is called.
 */
package com.brinevia.kkams;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.brinevia.dragonsdk.DragonSDK;
import com.brinevia.sdk.DeviceUuidFactory;
import com.brinevia.sdk.SDKCallbackListener;
import com.brinevia.sdk.Util;
import com.brinevia.sdk.pojo.InitParam;
import com.brinevia.sdk.pojo.PayParams;

import java.io.IOException;
import java.util.Date;

public class DragonActivity extends UnityPlayerActivity {
    /**
     * Set only by SDKInit, from UnityPlayer.currentActivity, and cast back to Activity to reach
     * runOnUiThread.
     */
    static Context mContext;
    /**
     * Receives every UnitySendMessage; it stays empty until SDKInit is given a non-empty name.
     */
    static String gameObject = "";
    static String logoutSucMethod = "";

    /**
     * Window in milliseconds within which a repeated login, user center or pay request is dropped.
     */
    final static int METHOD_USE_TIME_OUT = 3000;
    /**
     * Zero means no call has been recorded yet; otherwise this holds the epoch millis of the last
     * call that went through.
     */
    static long methodUserCenterTimeL = 0;
    static long methodUserLoginTimeL = 0;
    static long methodUserPayTimeL = 0;

    /**
     * failmethod is not used; when loadInitParams throws IOException, the error is only logged and
     * no message reaches Unity.
     */
    public static void SDKInit(String _gameObject, final String sucmethod, final String failmethod) {
        // Returning early here leaves mContext null, so later calls will fail.
        if (_gameObject == null || _gameObject.equals("")) {
            return;
        }
        gameObject = _gameObject;
        mContext = UnityPlayer.currentActivity;

        ((Activity)(mContext)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InitParam initParam = new InitParam();
                try {
                    // Params must be loaded before init, because init and the channel id parsing
                    // below both read them.
                    Util.loadInitParams(mContext, initParam);
                    DragonSDK.getInstance().init(mContext, initParam);
                    // channel id is the part between the first "_" and the first "v" after it
                    String channelid = initParam.getDwChannelId().substring(initParam.getDwChannelId().indexOf("_")+1, initParam.getDwChannelId().indexOf("v", initParam.getDwChannelId().indexOf("_")));

                    // For a channel id of "ab_123v2" this sends "123".
                    UnityPlayer.UnitySendMessage(gameObject, sucmethod, channelid);
                } catch (IOException e) {
                    Log.e("load init params error", "load failed");
                }
            }
        });

    }
    /**
     * The login callback and the user center callback are both registered on every call that
     * passes the throttle.
     */
    public static void SDKLogin(final String sucmethod, final String failmethod, final String systemfail) {
        ((Activity)(mContext)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Throttle: if the last login went through at time T, a call at T+2000 returns
                // here, while a call at T+3500 proceeds.
                if (methodUserLoginTimeL != 0){

                    if (new Date().getTime() - methodUserLoginTimeL < METHOD_USE_TIME_OUT){

                        return;
                    }
                }
                methodUserLoginTimeL = 0;

                DragonSDK.getInstance().login(new SDKCallbackListener.ImpLoginCallback() {
                    @Override
                    public void onSuccess(String token, String uid) {

                        // The success payload joins uid, a literal 0, the device UUID and the
                        // token with underscores; uid "42" and token "t" give "42_0_<uuid>_t".
                        UnityPlayer.UnitySendMessage(gameObject, sucmethod, uid.concat("_0_").concat(new DeviceUuidFactory(mContext).getDeviceUuid().toString()).concat("_").concat(token));
                    }

                    @Override
                    public void onFailure(String msg) {
                        UnityPlayer.UnitySendMessage(gameObject, failmethod, msg);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        UnityPlayer.UnitySendMessage(gameObject, systemfail, throwable.toString());
                    }
                });
                // set logout event

                DragonSDK.getInstance().setUserCenterCallback(new SDKCallbackListener.ImpUserCenterCallback() {
                    // Unlike SDKEnterMemberCenter, this handler always sends the fixed name
                    // u9_logout_succ instead of a caller-chosen method.
                    @Override
                    public void onLogout() {
                        UnityPlayer.UnitySendMessage(gameObject, "u9_logout_succ", "");

                    }

                    @Override
                    public void onFailed() {

                        ((Activity)(mContext)).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On user center failure the SDK is logged out, and after a
                                // successful logout login is started again.
                                DragonSDK.getInstance().logout(new SDKCallbackListener.ImpLogoutCallback() {
                                    @Override
                                    public void onLogout() {
                                        UnityPlayer.UnitySendMessage(gameObject, "u9_logout_succ", "");
                                        // This recursive login is still subject to the 3000 ms
                                        // throttle, so it is dropped if it comes soon after the
                                        // last login.
                                        SDKLogin("u9_login_succ", "u9_login_fail", "u9_login_sysfail");
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {

                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onBindUser() {

                    }
                });

                // The timestamp is stored only after the login request is issued, so skipped calls
                // never extend the window.
                methodUserLoginTimeL = new Date().getTime();

            }
        });
    }



    /**
     * systemfail is not used; an SDK error sends an empty string to failmethod.
     */
    public static void SDKLogout(final String sucmethod, final String failmethod, final String systemfail) {
        ((Activity)(mContext)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonSDK.getInstance().logout(new SDKCallbackListener.ImpLogoutCallback() {
                    @Override
                    public void onLogout() {
                        UnityPlayer.UnitySendMessage(gameObject, sucmethod, "DidLogout");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        UnityPlayer.UnitySendMessage(gameObject, failmethod, "");
                    }

                });
            }
        });
    }

    /**
     * sucmethod and systemfail are not used; only logoutfunc is reported back, both on logout and
     * after a forced logout.
     */
    public static void SDKEnterMemberCenter(final String sucmethod, final String systemfail, final String logoutfunc) {

        // This callback is registered on the calling thread before the UI-thread hop, and it
        // replaces whatever SDKLogin registered.
        DragonSDK.getInstance().setUserCenterCallback(new SDKCallbackListener.ImpUserCenterCallback() {
            @Override
            public void onLogout() {
                UnityPlayer.UnitySendMessage(gameObject, logoutfunc, "");

            }

            @Override
            public void onFailed() {

                ((Activity)(mContext)).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DragonSDK.getInstance().logout(new SDKCallbackListener.ImpLogoutCallback() {
                            @Override
                            public void onLogout() {
                                UnityPlayer.UnitySendMessage(gameObject, logoutfunc, "");
                                Log.i("sdk_log", "onLogout");
                                SDKLogin("u9_login_succ", "u9_login_fail", "u9_login_sysfail");
                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }
                        });
                    }
                });
            }

            @Override
            public void onBindUser() {

            }
        });
        ((Activity)(mContext)).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Same throttle as login, keyed on its own timestamp, so opening the user center
                // does not block a login or pay call.
                if (methodUserCenterTimeL != 0){

                    if (new Date().getTime() - methodUserCenterTimeL < METHOD_USE_TIME_OUT){

                        return;
                    }
                }
                methodUserCenterTimeL = 0;

                DragonSDK.getInstance().usercenter();
                methodUserCenterTimeL = new Date().getTime();

            }
        });

    }

    /**
     * systemfail is not used. Money, ProductInfo and the other values pass to PayParams as they
     * are; only the extra field is built here.
     */
    public static void SDKPayment(final String sucmethod, final String failmethod, final String systemfail,
                                  String Money,
                                  String ProductInfo,
                                  String CPInfo,
                                  String serverId,
                                  String productId) {

        // The pay callback is set on every call, even one the throttle later drops.
        DragonSDK.getInstance().setPayCallback(new SDKCallbackListener.ImpPayCallback() {
            @Override
            public void onSuccess(String orderNo) {
                UnityPlayer.UnitySendMessage(gameObject, sucmethod, orderNo);
            }
            @Override
            public void onFailure(String msg, String orderNo) {
                // Failure payload is the message and the order number joined by "|", e.g.
                // "cancelled|A1".
                UnityPlayer.UnitySendMessage(gameObject, failmethod, msg.concat("|").concat(orderNo));
            }});

        // 支付参数
        final PayParams payParams = new PayParams();
        payParams.setAmount(Money);

        payParams.setProductId(productId);
        payParams.setProductName(ProductInfo);
        payParams.setServerId(serverId);
        // Extra is CPInfo and serverId joined by "_"; CPInfo "order7" with server "s1" gives
        // "order7_s1".
        payParams.setExtra(CPInfo.concat("_").concat(serverId));
        payParams.setCurrency("rmb");
        payParams.setRealQuantity("1");
        ((Activity)(mContext)).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The throttle check runs on the UI thread, so a dropped payment has already built
                // its PayParams and replaced the callback.
                if (methodUserPayTimeL != 0){

                    if (new Date().getTime() - methodUserPayTimeL < METHOD_USE_TIME_OUT){

                        return;
                    }

                }
                methodUserPayTimeL = 0;
                DragonSDK.getInstance().pay(payParams);

                methodUserPayTimeL = new Date().getTime();
            }
        });

    }
    /**
     * Passes the flag unchanged to the SDK on the UI thread; nothing is reported back to Unity.
     */
    public static void SDKshowDownjoyIconAfterLoginedForU3d(final boolean show){

        ((Activity)(mContext)).runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                DragonSDK.getInstance().showIconAfterLogined(show);
            }
        });

    }


    /**
     * loc is passed as it is to setLogoInitLocation; no range is checked here.
     */
    public static void SDKsetInitLocationForU3d(final int loc){

        ((Activity)(mContext)).runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                DragonSDK.getInstance().setLogoInitLocation(loc);
            }
        });

    }

    public static void SDKCreateRole(final String server, final String roleId, final String roleName, final String serverName) {

        ((Activity)(mContext)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The second argument to createRole is always an empty string.
                DragonSDK.getInstance().createRole(server, "", roleId, roleName, serverName);
            }
        });

    }

    /**
     * sucmethod and failmethod are not used; nothing is reported back to Unity.
     */
    public static void SDKEnterGame(final String sucmethod, final String failmethod, final String serverId, final String serverName) {

        ((Activity)(mContext)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonSDK.getInstance().enterGame(serverId, serverName);
            }
        });

    }

    /**
     * Runs on the calling thread and does not touch mContext, so it is the only method here that
     * works before SDKInit.
     */
    public static void openDebug() {
        DragonSDK.getInstance().openDebug();
    }
}

/*
 * Connects the game's login, payment, logout and lifecycle calls to BDGameSDK and to the shared
 * NetTool backend. init stores the context and InitParam that every later call reads, and
 * registers the session and ad listeners. initTrueOnCreate configures and starts BDGameSDK itself.
 * On login, the SDK uid and access token are exchanged with the backend, and parseJson stores the
 * returned Token and reports success. pay needs that stored Token: it asks the backend for an
 * order, then parseJson passes the order number to startBDGamePay, which opens the SDK payment and
 * reports the result through mPayCallback.
 */
package com.brinevia.dragonsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.duoku.game.DKGameSDK;
import com.duoku.platform.ui.DKContainerActivity;
import com.brinevia.channelstatistics.ChannelStatistics;
import com.brinevia.sdk.ImpSdkCallback;
import com.brinevia.sdk.NetTool;
import com.brinevia.sdk.SDKCallbackListener;
import com.brinevia.sdk.Util;
import com.brinevia.sdk.pojo.InitParam;
import com.brinevia.sdk.pojo.PayParams;
import com.brinevia.sdk.pojo.Token;
import com.brinevia.util.json.JsonUtil;
import com.brinevia.util.other.SharedPrefUtil;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BDGameCallback implements ImpSdkCallback {
	protected Context mContext = null;
	protected SDKCallbackListener.ImpLoginCallback mLoginCallback = null;
	protected SDKCallbackListener.ImpPayCallback mPayCallback = null;
	protected SDKCallbackListener.ImpLogoutCallback mLogoutCallback = null;
	protected SDKCallbackListener.ImpInitCallback mInitCallback = null;
	protected SDKCallbackListener.ImpUserCenterCallback mUserCenterCallback = null;
	/**
	 * Holds the expiry string of the last backend token that parseJson accepted; it stays "0"
	 * until a login succeeds.
	 */
	protected String TOKEN_TIME = "0";
	/**
	 * Set by pay before the order request and read by startBDGamePay when the reply arrives, so a
	 * second pay call made before that reply changes the parameters the first order uses.
	 */
	protected PayParams mPayParams = null;
	protected InitParam mInitParam = null;
	private String debugCallbackUrl = "http://p2.test.pay.example/pay_notify/baidu_1009";
	private ActivityAdPage mActivityAdPage;
	/**
	 * The context is cast to Activity, so callers must pass an Activity. Context and params are
	 * stored first because the listeners registered here read them later.
	 */
	@Override
	public BDGameCallback init(Context context, InitParam initParam) {
		this.mInitParam = initParam;
		this.mContext = context;
		NetTool.getInstance().init(context, initParam);
		ChannelStatistics.getInstance().init(context,
				mInitParam.getDwSecret(), mInitParam.getDwProject(),
				mInitParam.getDwSource(), mInitParam.getDwChannelId());
		ChannelStatistics.getInstance().launch();
		mActivityAdPage = new ActivityAdPage((Activity) context,
				new ActivityAdPage.Listener() {
					@Override
					public void onClose() {
						Toast.makeText(mContext, "继续游戏", Toast.LENGTH_LONG).show();
					}
				});
		// When the SDK reports an invalid session with code 0, the stored token is cleared and the
		// user-center callback is told of a logout, so setUserCenterCallback must have been called
		// first.
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>(){
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				if(resultCode==0){
					SharedPrefUtil.clearUserToken(mContext);
					mUserCenterCallback.onLogout();
				}
			}

		});
		return this;
	}

	/**
	 * Registers the floating-window account-switch listener and then starts the SDK login. Both
	 * paths send the SDK uid and token, encoded as "id" and "t", to the backend through bridging,
	 * and parseJson(res, true) handles the reply.
	 */
	@Override
	public void login(SDKCallbackListener.ImpLoginCallback cb) {
		this.mLoginCallback = cb;
		BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				switch (resultCode) {
					case 0:
						Util.log("切换账号成功");
						String bdUid = BDGameSDK.getLoginUid();
						String bdToken = BDGameSDK.getLoginAccessToken();
						Util.log("uid=" + bdUid);
						Map<String, String> params = NetTool.getInstance().productParams();
						try {
							params.put("id", NetTool.passportEncodeUtf8(bdUid));
							params.put("t", NetTool.passportEncodeUtf8(bdToken));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						NetTool.getInstance().bridging(mInitParam.getPbChannel(), params, new NetTool.Callback() {
							@Override
							public void doBack(String res) {
								parseJson(res, true);

							}
						});
						// Runs right after the bridging request starts and does not wait for the
						// reply.
						mUserCenterCallback.onLogout();
						break;

					case -21:
						Util.log("切换账号失败");
						break;

					case -20:
						Util.log("取消切换账号");
						break;

					default:

				}
			}
		});
		Util.log("BDGameSDK-----login");
		BDGameSDK.login(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				switch (resultCode) {
					case 0:
						Util.log("登录成功");
						String bdUid = BDGameSDK.getLoginUid();
						String bdToken = BDGameSDK.getLoginAccessToken();
						Util.log("uid=" + bdUid);
						Map<String, String> params = NetTool.getInstance().productParams();
						try {
							params.put("id", NetTool.passportEncodeUtf8(bdUid));
							params.put("t", NetTool.passportEncodeUtf8(bdToken));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						NetTool.getInstance().bridging(mInitParam.getPbChannel(), params, new NetTool.Callback() {
							@Override
							public void doBack(String res) {
								parseJson(res, true);
							}
						});
						break;
					// Failure (-21) and cancel (-20) both pass resultDesc to onFailure. Any other
					// code is ignored and no callback fires.
					case -21:
						Util.log("登陆失败");
						mLoginCallback.onFailure(resultDesc);
						break;

					case -20:
						Util.log("登陆取消");
						mLoginCallback.onFailure(resultDesc);
						break;

					default:
						break;
				}

			}
		});
	}

	/**
	 * Builds an Intent for DKContainerActivity with function_code 1001 in its extras, using the
	 * context stored by init.
	 */
	public  Intent getLoginIntent() {
		Bundle args = new Bundle();
		args.putInt("function_code", 1001);
		Intent it = new Intent(mContext, DKContainerActivity.class);
		it.putExtras(args);
		return it;
	}

	/**
	 * The stored token is cleared and cb is called synchronously, so cb must not be null.
	 */
	@Override
	public void logout(SDKCallbackListener.ImpLogoutCallback cb) {
		BDGameSDK.logout();
		this.mLogoutCallback = cb;
		SharedPrefUtil.clearUserToken(mContext);
		mLogoutCallback.onLogout();
	}

	public void setUserCenterCallback(SDKCallbackListener.ImpUserCenterCallback cb) {
		this.mUserCenterCallback = cb;
	}

	@Override
	public void usercenter() {
		// Opens no screen and only reports onFailed to the user-center callback.
		this.mUserCenterCallback.onFailed();
	}

	public void exit() {
		BDGameSDK.destroy();
	}

	/**
	 * A missing or expired stored token shows a toast and sends no request. An accepted request's
	 * reply goes to parseJson(res, false).
	 */
	@Override
	public void pay(PayParams payParams) {
		String useToken = null;
		if (payParams != null && payParams.paramsCheck()) {
			Token mU9Token = SharedPrefUtil.getUserToken(mContext);
			if (mU9Token == null) {
				NetTool.getInstance().showToast("登录已失效，请您重新登录后支付!");
				return;
			}
			Date date = new Date();
			long times = date.getTime();
			// The expiry must be a numeric string that Long.valueOf can parse, in the same
			// milliseconds as Date.getTime(). For example, an expiry of 5000 with a current time
			// of 6000 counts as expired.
			long expires = Long.valueOf(mU9Token.getExpiry());
			if (times > expires) {
				NetTool.getInstance().showToast("登录已失效，请您重新登录后支付!");
			} else {
				useToken = mU9Token.getToken();
				this.mPayParams = payParams;
				NetTool.getInstance().recharge(useToken, mInitParam.getPrChannel(), mU9Token.getUserId(),
						payParams.getAmount(), payParams.getRealQuantity(), mInitParam.getPrPayKind(), payParams.getProductId(),
						payParams.getProductName(), payParams.getServerId(), payParams.getExtra(), "", payParams.getCurrency(),
						DragonSDK.ISDEBUG?"1":"0", "1", new NetTool.Callback() {
							@Override
							public void doBack(String res) {
								parseJson(res, false);
							}
						});
			}
		} else {
			NetTool.getInstance().showToast("支付参数有误!无法支付!");
		}
	}

	public void setPayCallback(SDKCallbackListener.ImpPayCallback cb) {
		this.mPayCallback = cb;
	}


	@Override
	public void setLogoInitLocation(int location) {

	}

	@Override
	public void showIconAfterLogined(boolean show) {

	}

	@Override
	public void createRole(String server, String uid, String roleId, String roleName, String serverName) {
		Token mU9Token = SharedPrefUtil.getUserToken(mContext);
		// Needs a stored token from an earlier successful login, because its user id is read
		// directly.
		ChannelStatistics.getInstance().createRole(mU9Token.getUserId(), server, roleId, roleName);
	}

	@Override
	public void enterGame(String serverId, String serverName) {

	}

	/**
	 * The backend reply must hold an int "code". A non-zero code shows "message" and routes it to
	 * the login or pay failure callback. A JSONException, including a missing data, order_sn or e3
	 * field, goes to onError for login or onFailure for pay.
	 */
	private void parseJson(String msg, boolean isLogin) {
		try {
			JSONObject mJb = new JSONObject(msg);
			int code = mJb.getInt("code");
			if (code == 0) {
				// A non-empty "redirect" opens that URL with a VIEW intent and then ends the
				// process, so nothing after it runs.
				if (mJb.getJSONObject("data").has("redirect")) {
					String redirectUrl = mJb.getJSONObject("data").getString(
							"redirect");
					// open the redirect page and quit the app
					if (!TextUtils.isEmpty(redirectUrl)) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri
								.parse(redirectUrl);
						intent.setData(content_url);
						mContext.startActivity(intent);
						System.exit(0);
					}

				}
				if (isLogin) {
					// The callback fires before the token is saved, so code running inside
					// onSuccess cannot yet read the new token from SharedPrefUtil.
					Token mU9Token = new JsonUtil().parserJson(mJb.getString("data"), Token.class);
					ChannelStatistics.getInstance().login(
							mU9Token.getUserId(), "0", "2", ""
					);
					mLoginCallback.onSuccess(mU9Token.getToken(),mU9Token.getUserId());
					TOKEN_TIME = mU9Token.getExpiry();
					SharedPrefUtil.setUserToken(mContext, mU9Token);
				} else {
					String orderNo = mJb.getJSONObject("data").getString("order_sn");
					// The value is discarded, but getString still throws if "e3" is absent, which
					// sends the pay into the failure path.
					mJb.getJSONObject("data").getString("e3");
					startBDGamePay(mPayParams,orderNo);
				}
			} else {
				NetTool.getInstance().showToast(mJb.getString("message"));
				if (isLogin) {
					mLoginCallback.onFailure(mJb.getString("message"));
				} else {
					mPayCallback.onFailure(mJb.getString("message"), "");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (isLogin) {
				mLoginCallback.onError(e);
			} else {
				mPayCallback.onFailure(e.toString(), "");
			}
		}
	}


	/**
	 * The amount string is parsed as a float and rounded to cents. For example, "6.01" gives
	 * Math.round(601.0) = 601. The ratio is fixed at 100, and the backend order number is used as
	 * both the order serial and the extra info.
	 */
	private void startBDGamePay(PayParams payParams,final String orderNo) {
		float amountf = Float.valueOf(payParams.getAmount());
		mPayParams.setRate("100");//此处默认100
		PayOrderInfo order = new PayOrderInfo();
		order.setCooperatorOrderSerial(orderNo); //订单号(必须、不能为空、唯一)
		order.setProductName(mPayParams.getProductName());//商品简单描述(必填)
		order.setTotalPriceCent(Math.round(amountf * 100));//支付金额(必须、单位:分)格式: 例如:1,表示一分钱,10 表示一毛钱,100,表示 1 元
		order.setRatio(Integer.valueOf(mPayParams.getRate()));//充值比例,表示 1 元能兑换的游戏币数量 为正整数
		order.setExtInfo(orderNo);//自定义数据,回调通知为参数,选填
		// The notify URL is debugCallbackUrl when DragonSDK.ISDEBUG is set, and otherwise the one
		// from InitParam.
		BDGameSDK.pay(order, DragonSDK.ISDEBUG ? debugCallbackUrl : mInitParam.getPayNotifyUrl(), new IResponse<PayOrderInfo>() {
			public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
				String resultStr = "";
				switch (resultCode) {
					case 0:
						mPayCallback.onSuccess(orderNo);
						resultStr = "支付成功:" + resultDesc;
						break;
					case -31:
						resultStr = "支付失败：" + resultDesc;
						mPayCallback.onFailure(resultDesc, orderNo);
						break;
					case -30:
						resultStr = "取消支付";
						mPayCallback.onFailure(resultDesc, orderNo);
						break;
					case -32:
						resultStr = "订单已经提交，支付结果未知";
						mPayCallback.onFailure(resultDesc, orderNo);
						break;
					// An unlisted code fires no callback and logs and toasts an empty string.
					default:
						break;
				}
				Util.log(resultStr);
				NetTool.getInstance().showToast(resultStr);
			}
		});
	}

	public void initTrueOnDestroy(Context mContext){
		BDGameSDK.destroy();
	}

	public void initTrueOnPause(Context mContext, InitParam initParam){
		DKGameSDK.onPause(mContext, initParam.getChannelAppKey());
	}
	/**
	 * Requires init to have run first, since mActivityAdPage is created there.
	 */
	public void initTrueOnResume(Context mContext ,InitParam initParam){
		mActivityAdPage.onResume();
		DKGameSDK.onResume(mContext, initParam.getChannelAppKey());
	}
	public void initTrueOnStop(Context mContext){
		mActivityAdPage.onStop();
	}
	/**
	 * For channel user id "kkams", the old DK settings are applied before init and the ad page is
	 * rebuilt afterwards. The app id must parse as an integer. The init result is only logged, so
	 * callers are not told whether it failed.
	 */
	public void initTrueOnCreate(Context mContext ,InitParam initParam){
		if(initParam.getChannelUserId().equals("kkams")){
			BDGameSDK.oldDKSdkSetting(initParam.getChannelMerchantId(),initParam.getChannelRsaPrivate());
		}
		BDGameSDKSetting setting = new BDGameSDKSetting();
		setting.setAppID(Integer.valueOf(initParam.getChannelAppId()));
		setting.setAppKey(initParam.getChannelAppKey());
		setting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
		setting.setDomain(BDGameSDKSetting.Domain.RELEASE);
		BDGameSDK.init((Activity) mContext, setting, new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String resultDesc,
								   Void extraData) {
				switch (resultCode) {
					case 0:
						Util.log("初始化成功");
						break;
					case -10:
						Util.log("初始化失败");
						break;
					default:
						break;
				}
			}

		});
		if(initParam.getChannelUserId().equals("kkams")){
			mActivityAdPage = new ActivityAdPage((Activity) mContext,
					new ActivityAdPage.Listener() {
						@Override
						public void onClose() {
							Toast.makeText(BDGameCallback.this.mContext, "继续游戏", Toast.LENGTH_LONG).show();
						}
					});
		}
	}


}

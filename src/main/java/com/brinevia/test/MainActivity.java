/*
 * Builds a one-row test screen for DragonSDK and wires its login, user-center and payment flows to
 * log their results through Util.log. onCreate loads parameters into an InitParam, initializes the
 * SDK singleton with them, then registers callbacks and button listeners. The pause, resume and
 * destroy handlers each reload parameters into a fresh InitParam and pass the lifecycle event to
 * the SDK.
 */
package com.brinevia.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brinevia.dragonsdk.DragonSDK;
import com.brinevia.sdk.SDKCallbackListener;
import com.brinevia.sdk.Util;
import com.brinevia.sdk.pojo.InitParam;
import com.brinevia.sdk.pojo.PayParams;

import java.io.IOException;
import java.util.Date;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Button login = new Button(this);
		login.setText("登录");
		Button usercenter = new Button(this);
		usercenter.setText("用户中心");

		Button pay = new Button(this);
		pay.setText("支付");
		
		
		// A LinearLayout is horizontal by default, so the three buttons sit side by side in the
		// order they are added.
		LinearLayout ll = new LinearLayout(this);

		ll.addView(login);
		ll.addView(usercenter);
		ll.addView(pay);

		setContentView(ll);

		InitParam initParam = new InitParam();
		// If loading throws IOException, init, initTrueOnCreate and openDebug are all skipped, yet
		// the callbacks and buttons below are still wired to the singleton.
		try {
			Util.loadInitParams(this, initParam);
			DragonSDK.getInstance().init(this,
					initParam);
			
			// Runs after init, with the same loaded params.
			DragonSDK.getInstance().initTrueOnCreate(this, initParam);
			DragonSDK.getInstance().openDebug();
		} catch (IOException e) {
			Log.e("load failed", "load init params error");
		}
		
		DragonSDK.getInstance().setUserCenterCallback(new SDKCallbackListener.ImpUserCenterCallback() {
			
			@Override
			public void onLogout() {
				Util.log("has logout");
			}
			
			@Override
			public void onFailed() {
			}
			
			@Override
			public void onBindUser() {
			}
		});

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DragonSDK.getInstance().login(new SDKCallbackListener.ImpLoginCallback() {
					
					@Override
					public void onSuccess(String token, String uid) {
						Util.log(token.concat(" | ").concat(uid));
					}
					
					@Override
					public void onFailure(String msg) {
						Util.log(msg);
					}
					
					@Override
					public void onError(Throwable error) {
					}
				});
			}
		});
		
		usercenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DragonSDK.getInstance().usercenter();
			}
		});

		pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PayParams payParams = new PayParams();

				payParams.setAmount("0.1");
				payParams.setProductId("1");
				payParams.setProductName("6元钻石");
				payParams.setServerId("1");
				// Joins the current time in milliseconds with a fixed suffix, e.g. 1234_20031, so
				// each tap sends a different extra.
				payParams.setExtra(new Date().getTime() + "_" + 20031);
				payParams.setCurrency("rmb");
				payParams.setRealQuantity("1");

				DragonSDK.getInstance().pay(payParams);
			}
		});
		
		// This is registered after the click listeners, but clicks are only dispatched once
		// onCreate has returned, so the callback is in place before any pay tap.
		DragonSDK.getInstance().setPayCallback(new SDKCallbackListener.ImpPayCallback() {
			
			@Override
			public void onSuccess(String orderNo) {
				Util.log(orderNo);
			}
			
			@Override
			public void onFailure(String msg, String orderNo) {
				Util.log(msg.concat(" | ").concat(orderNo));
			}
		});
	}

	@Override
	protected void onPause() {
		InitParam initParam = new InitParam();
		try {
			// A failed load here only prints the stack trace; initTrueOnPause still runs with the
			// fresh InitParam, and it runs before super.onPause().
			Util.loadInitParams(this, initParam);
		} catch (IOException e) {
			e.printStackTrace();
		}
		DragonSDK.getInstance().initTrueOnPause(this, initParam);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unlike pause and resume, super runs first here, and initTrueOnDestroy takes only the
		// activity.
		super.onDestroy();
		InitParam initParam = new InitParam();
		try {
			Util.loadInitParams(this, initParam);
		} catch (IOException e) {
			e.printStackTrace();
		}
		DragonSDK.getInstance().initTrueOnDestroy(this);
	}

	@Override
	protected void onResume() {
		InitParam initParam = new InitParam();
		try {
			// Same pattern as onPause: reload, then call the SDK before super.onResume().
			Util.loadInitParams(this, initParam);
		} catch (IOException e) {
			e.printStackTrace();
		}
		DragonSDK.getInstance().initTrueOnResume(this, initParam);
		super.onResume();
	}

}

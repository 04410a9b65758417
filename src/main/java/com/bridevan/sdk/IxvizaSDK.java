/*
 * Wraps the IxvizaSdk library: it reads keys from SDKParams, initializes the library, and runs
 * login, pay, share, logout and exit. Outcomes go back to FDSDK as numeric onResult codes and
 * typed callbacks. A state enum goes from Default through Initing and Inited to Login and Logined,
 * and both isInited and login compare its ordinals. A login asked for before init has finished is
 * remembered in loginAfterInit and replayed at the end of initSDK. The Activity saved by
 * initSDK(Activity, SDKParams) is later used by exit to build its dialog.
 */
package com.bridevan.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.bridevan.sdk.utils.L;
import com.ixviza.sdk.ErrorCode;
import com.ixviza.sdk.IxvizaSdk;
import com.ixviza.sdk.InitParam;
import com.ixviza.sdk.LoginCallback;
import com.ixviza.sdk.LoginParam;
import com.ixviza.sdk.LogoutCallback;
import com.ixviza.sdk.PayCallback;
import com.ixviza.sdk.PayParam;
import com.ixviza.sdk.ShareCallback;

/**
 * Singleton wrapper around IxvizaSdk. It tracks its own init and login state.
 */
public class IxvizaSDK {
	/**
	 * Overwritten from the "HWDEBUG" key each time parseSDKParams runs.
	 */
	public static boolean DEBUG = false;
	private static IxvizaSDK instance;
	private SDKState state = SDKState.StateDefault;
	private Activity mContext;

	enum SDKState {
		/**
		 * The order of the constants matters, because state checks compare ordinals.
		 */
		StateDefault, StateIniting, StateInited, StateLogin, StateLogined
	};

	/**
	 * Set by login when it is called before init has finished. initSDK checks it once init is
	 * done.
	 */
	private boolean loginAfterInit = false;

	private IxvizaSDK() {
	}

	public static IxvizaSDK getInstance() {
		if (instance == null) {
			instance = new IxvizaSDK();
		}
		return instance;
	}

	private String gameID;
	private String appKey;
	private String cpID;
	private String channelID;
	private String qqAppID;
	private String qqAppKey;
	private String wxAppID;
	private String wxAppKey;
	private String url;
    private boolean floatButtonEnabled;
	private boolean showInviteCode;
	private boolean showOtherLogin;
	private String payDesc;
	private String sdkVersion;

	private void parseSDKParams(SDKParams sdkParams) {
		gameID = sdkParams.getString("GameID");
		appKey = sdkParams.getString("AppKey");
		url = sdkParams.getString("Url");
		cpID = sdkParams.getString("CPID");
		channelID = sdkParams.getString("ChannelID");
		showInviteCode = sdkParams.getBoolean("ShowInviteCode");
		showOtherLogin = sdkParams.getBoolean("ShowOtherLogin");
		qqAppID = sdkParams.getString("QQAppID");
		qqAppKey = sdkParams.getString("QQAppKey");
		wxAppID = sdkParams.getString("WXAppID");
		wxAppKey = sdkParams.getString("WXAppKey");
		// The "Flag" key decides whether a float button is created after a login succeeds.
		floatButtonEnabled = sdkParams.getBoolean("Flag");
		payDesc = sdkParams.getString("payDesc");
		sdkVersion = sdkParams.getString("FD_SDK_VERSION_CODE");
		DEBUG = sdkParams.getBoolean("HWDEBUG");
	}

	public void initSDK(Activity context, SDKParams sdkParams) {
		mContext = context;
		// Must run before initSDK(context), which copies these parsed fields into InitParam.
		parseSDKParams(sdkParams);
		initSDK(context);
	}

	public void initSDK(Activity context) {
		// Only a call made during Initing is dropped. A call made once Inited runs the whole init
		// again.
		if (state == SDKState.StateIniting) {
			return;
		}
		state = SDKState.StateIniting;

		FDSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onStop() {

			}

			@Override
			public void onResume() {
				// The float button is shown while the activity is resumed and hidden on pause.
				IxvizaSdk.getInstance().showFloatButton(true);
			}

			@Override
			public void onPause() {
				IxvizaSdk.getInstance().showFloatButton(false);
			}

			@Override
			public void onDestroy() {
				IxvizaSdk.getInstance().destroy();
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				// The default handling runs first, then the result is forwarded to IxvizaSdk.
				super.onActivityResult(requestCode, resultCode, data);
				IxvizaSdk.getInstance().onActivityResult(requestCode, resultCode,
						data);
			}
		});

		InitParam initParam = new InitParam();
		initParam.gameId = gameID;
		initParam.appKey = appKey;
		initParam.cpId = cpID;
		initParam.adChannelId = channelID;
		initParam.url = url;
		initParam.showInviteCode = showInviteCode;
		initParam.qqAppID = qqAppID;
		initParam.qqAppKey = qqAppKey;
		initParam.wxAppID = wxAppID;
		initParam.wxAppKey = wxAppKey;
		initParam.showOtherLogin = showOtherLogin;
		initParam.sdkVersion = sdkVersion;
		initParam.logoutCallback = new LogoutCallback() {

			@Override
			public void onResult(String extraData) {
				// A logout from the library is reported as code 8 and then passed on to
				// FDSDK.onLogout.
				FDSDK.getInstance().onResult(8, "anfeng sdk logout success");
				FDSDK.getInstance().onLogout();
			}
			
		};
		IxvizaSdk.getInstance().init(context,initParam);
		// State moves to Inited right after init returns, and success is reported at once.
		state = SDKState.StateInited;
		FDSDK.getInstance().onResult(1, "anfeng sdk init success");
		InitResult initResult = new InitResult(false);
		FDSDK.getInstance().onInitResult(initResult);
		if (loginAfterInit) {
			// Replays a login that was deferred while init had not finished.
			login(context);
		}
	}

	public void login(final Activity context) {
		// Default (0) and Initing (1) sort below Inited (2), so login is deferred. Inited, Login
		// and Logined go ahead.
		if (state.ordinal() < SDKState.StateInited.ordinal()) {
			loginAfterInit = true;
			return;
		}
		if (!SDKTools.isNetworkAvailable(context)) {
			FDSDK.getInstance().onResult(0,
					"The network now is unavailable");
			return;
		}
		state = SDKState.StateLogin;
		LoginParam param = new LoginParam();
		param.autoLogin = true;
		param.callback = new LoginCallback() {

			@Override
			public void onResult(int errorCode, String content) {
				if (errorCode == ErrorCode.SUCCESS) {
					// The same "sessionId=" string goes to both onResult code 4 and onLoginResult.
					// A failure leaves the state at Login.
					String result = "sessionId=" + content;
					FDSDK.getInstance().onResult(4, result);
					if (floatButtonEnabled) {
						IxvizaSdk.getInstance().createFloatButton();
					}
					state = SDKState.StateLogined;
					FDSDK.getInstance().onLoginResult(result);
				} else {
					FDSDK.getInstance().onResult(5,
							"ixviza sdk login failed, code:" + errorCode);
				}
			}
		};
		IxvizaSdk.getInstance().login(param);
	}

	public void pay(Activity context, final PayParams params) {
		// This check passes for Inited, Login and Logined.
		if (!isInited()) {
			FDSDK.getInstance().onResult(2,
					"The sdk is not inited.");
			return;
		}
		if (!SDKTools.isNetworkAvailable(context)) {
			FDSDK.getInstance().onResult(0,
					"The network now is unavailable");
			return;
		}
		PayParam param = new PayParam();
		param.subject = params.getProductName();
		// For example, price 600 and buyNum 2 give 1200 / 100.0f = 12.0.
		param.amount = params.getPrice() * params.getBuyNum() / 100.0f;
		param.cpOrderNo = params.getOrderID();
		param.roleId = params.getRoleId();
		param.roleName = params.getRoleName();
		param.serverId = params.getServerId();
		// The order ID is sent twice, as cpOrderNo and as customInfo.
		param.customInfo = params.getOrderID();
		param.callback = new PayCallback() {

			@Override
			public void onResult(int code) {
				if (code == ErrorCode.SUCCESS) {
					FDSDK.getInstance().onResult(10, "支付成功");
					// The PayResult is filled from the caller's params, which the callback
					// captures, not from anything the library returns.
					PayResult pr = new PayResult();
					pr.setProductID(params.getProductId());
					pr.setProductName(params.getProductName());
					pr.setExtension(params.getExtension());
					FDSDK.getInstance().onPayResult(pr);
				} else {
					FDSDK.getInstance().onResult(11, "支付失败");
				}
			}
		};
		IxvizaSdk.getInstance().pay(param);
	}

	public void share(final ShareParams params) {
		IxvizaSdk.getInstance().share(
				params.getPlatform(),
				params.getUrl(),
				params.getTitle(),
				params.getImgUrl(),
				new ShareCallback() {
					@Override
					public void onResult() {
						// Only success is reported, as code 23.
						FDSDK.getInstance().onResult(23, "分享成功");
					}
				});
	}

	public void submitExtraData(final Activity context,
			UserExtraData extraData) {
		L.i("调用submitExtraData");
		if (!SDKTools.isNetworkAvailable(context)) {
			FDSDK.getInstance().onResult(0,
					"The network now is unavailable");
			return;
		}
		String isNullString = null;
		String createdate = String.valueOf(extraData.getCreateTime());
		L.i("创建时间----" + createdate);
		if (TextUtils.isEmpty(createdate)) {
			isNullString = "createTime没有值";
		}
		L.d(TextUtils.isEmpty(createdate) ? "创建日期没有值" + createdate : "创建日期有值=="
				+ createdate);

		// 注意：更换参数都需要传字符串转换
		String moneyString = String.valueOf(extraData.getMoneyNum());
		if (TextUtils.isEmpty(moneyString)) {
			isNullString = "balance余额没有值";
		}
		L.d(TextUtils.isEmpty(moneyString) ? "没有设置余额" : "获取余额=" + moneyString);

		String roleId = extraData.getRoleID();
		if (TextUtils.isEmpty(roleId)) {
			isNullString = "roleid没有值";
		}
		L.d(TextUtils.isEmpty(roleId) ? "没有设置roleid" : "设置了roleid=" + roleId);
		String roleLevel = extraData.getRoleLevel();
		if (TextUtils.isEmpty(roleLevel)) {
			isNullString = isNullString + "roleLevel没有值";
		}
		L.d(TextUtils.isEmpty(roleLevel) ? "没有设置roleLevel" : "已设置roleLevel="
				+ roleLevel);
		String roleName = extraData.getRoleName();
		if (TextUtils.isEmpty(roleName)) {
			isNullString = isNullString + "roleName没有值";
		}
		L.d(TextUtils.isEmpty(roleName) ? "没有设置rolename" : "已设置rolename="
				+ roleName);
		String serverId = String.valueOf(extraData.getServerID());
		if (TextUtils.isEmpty(serverId)) {
			isNullString = isNullString + "serverid没有值";
		}
		L.d(TextUtils.isEmpty(serverId) ? "没有设置serverId" : "已经设置serverId="
				+ serverId);
		String serverName = extraData.getServerName();
		if (TextUtils.isEmpty(serverName)) {
			isNullString = isNullString + "serverName没有值";
		}
		L.d(TextUtils.isEmpty(serverName) ? "没有设置serverName" : "设置了serverName="
				+ serverName);

		String unionName = extraData.getUnionName();
		if (TextUtils.isEmpty(unionName)) {
			isNullString = isNullString + "Union没有值";
		}
		L.d(TextUtils.isEmpty(unionName) ? "没有设置帮派名" : "设置了帮派名=" + unionName);

		String vipL = String.valueOf(extraData.getVipLv());
		if (TextUtils.isEmpty(vipL)) {
			isNullString = isNullString + "VIP没有值";
		}
		L.d("");
		// Used only in the log lines below.
		String dataType = String.valueOf(extraData.getDataType());
		// Data types 2 to 5 are only logged. Nothing is forwarded to IxvizaSdk.
		switch (extraData.getDataType()) {
		case 2:
			L.i("submitExtraData--------" + "创建角色," + "code----" + dataType);
			break;
		case 3:
			L.i("submitExtraData--------" + "进入游戏," + "code----" + dataType);
			break;
		case 4:
			L.i("submitExtraData--------" + "角色升级," + "code----" + dataType);
			break;
		case 5:
			L.i("submitExtraData--------" + "退出游戏," + "code----" + dataType);
			break;
		default:
			L.i("没有调用getDataType");
			break;
		}

	}

	public void logout() {
		L.i("调用注销");
		// The result comes back through the logoutCallback registered in initSDK.
		IxvizaSdk.getInstance().logout();
	}

	public void exit() {
		L.d("FDSDK_huowu退出");
		// The dialog needs mContext, which only initSDK(Activity, SDKParams) sets.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);// 创建一个消息框
		builder.setTitle("提醒");// 设置标题
		builder.setMessage("亲，就这样离开了吗？");// 设置显示的内容
		builder.setCancelable(true); // 允许取消对话框
		// 为确定按钮添加事件
		builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}

		});
		builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Ends the process at once, so nothing after this line can be relied on to run.
				android.os.Process.killProcess(android.os.Process.myPid());
				L.i("退出");
			}
		});
		builder.show();// 显示Alertdailog.
	}

	public boolean isInited() {
		// Any state from Inited onward counts, including an unfinished or failed login.
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}

}

/*
 * Singleton channel SDK; init must supply the host activity and InitParam before anything else.
 * login, pay and the float button open IxvizaActivity screens chosen by a viewId extra, and those
 * screens call the do* methods. The do* methods build a form and go through request and post,
 * getting flattened data back. Successful logins set the shared account and sessionId and save the
 * credentials. logout, pay, password reset and the personal center later read these. doPay keeps
 * the orderNo that onActivityResult queries, and answers reach the game through the LoginParam and
 * PayParam callbacks.
 */
package com.ixviza.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The channel SDK: client of the account and pay server at InitParam.url. Each request is a
 * form POST to url + action, answered with {"code":0,"msg":"…","data":{…}}; callbacks come on
 * the main thread.
 */
public class IxvizaSdk {
	/**
	 * Login kinds; share and isInstall also use them to pick the target app, where any value other
	 * than QQ means the WX package.
	 */
	public static final int LOGIN_TYPE_NORMAL = 0;
	public static final int LOGIN_TYPE_QQ = 1;
	public static final int LOGIN_TYPE_WX = 2;
	/**
	 * Request code of the pay desk; onActivityResult hands every other code to the UMShareAPI.
	 */
	public static final int REQUEST_PAY = 10010;
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private static final String WX_PACKAGE = "com.tencent.mm";
	private static IxvizaSdk instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Activity activity;
	private InitParam initParam;
	private LoginParam loginParam;
	private PayParam payParam;
	/**
	 * account and sessionId are set by each successful login, and sessionId is cleared by a
	 * successful logout; orderNo is the last order doPay was answered with.
	 */
	private String account;
	private String sessionId;
	private String orderNo;
	/**
	 * At most one float button exists at a time; destroy clears it so createFloatButton can build
	 * a new one.
	 */
	private Button floatButton;

	public static IxvizaSdk getInstance() {
		if (instance == null) {
			instance = new IxvizaSdk();
		}
		return instance;
	}

	public void init(Activity activity, InitParam initParam) {
		this.activity = activity;
		this.initParam = initParam;
	}

	public InitParam getInitParam() {
		return initParam;
	}

	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Opens the auto-login screen for the saved account, else the login head.
	 */
	public void login(LoginParam param) {
		// Kept so that a later successful login can answer param.callback.
		loginParam = param;
		SharedPreferences sp = activity.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		Intent intent = new Intent(activity, IxvizaActivity.class);
		String savedAccount = sp.getString("account", null);
		String savedPassword = sp.getString("password", null);
		// Auto-login needs both saved values; if either is missing, the screen opens without a
		// viewId extra.
		if (param.autoLogin && savedAccount != null && savedPassword != null) {
			intent.putExtra("viewId", "hw_login_automatic");
			intent.putExtra("account", savedAccount);
			intent.putExtra("password", savedPassword);
		}
		activity.startActivity(intent);
	}

	public void logout() {
		// Uses the last login's account and session. Before any login both are null, and post
		// leaves them out of the form.
		doLogout(activity, account, sessionId, null);
	}

	public void pay(PayParam param) {
		// Must stay set until the pay desk returns, because onActivityResult answers its callback.
		payParam = param;
		Intent intent = new Intent(activity, IxvizaActivity.class);
		intent.putExtra("viewId", "hw_p_desk");
		intent.putExtra("subject", param.subject);
		intent.putExtra("amount", String.valueOf(param.amount));
		intent.putExtra("cpOrderNo", param.cpOrderNo);
		intent.putExtra("roleId", param.roleId);
		intent.putExtra("roleName", param.roleName);
		intent.putExtra("serverId", param.serverId);
		intent.putExtra("customInfo", param.customInfo);
		// Started for a result so that onActivityResult can recognise REQUEST_PAY when the host
		// activity passes the result on.
		activity.startActivityForResult(intent, REQUEST_PAY);
	}

	/**
	 * Back from the pay desk, asks the server whether the order is paid; other results carry
	 * the QQ sign-in's answer.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PAY) {
			UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
			return;
		}
		// orderNo comes from the last doPay answer; without one it is null, and post leaves it out
		// of the form.
		Bundle params = new Bundle();
		params.putString("orderNo", orderNo);
		request(activity, "queryOrder", params, new InternalCallback() {
			@Override
			public void onResult(int errorCode, Bundle data) {
				// Only the code reaches the game; the queryOrder data is dropped.
				payParam.callback.onResult(errorCode);
			}
		});
	}

	public void share(int platform, String url, String title, String imgUrl, ShareCallback callback) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Any platform other than LOGIN_TYPE_QQ targets the WX package.
		intent.setPackage(platform == LOGIN_TYPE_QQ ? QQ_PACKAGE : WX_PACKAGE);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		if (imgUrl != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgUrl));
		}
		// callback runs as soon as the share app starts, not when sharing ends. If that app is
		// missing, a toast shows and callback is never called.
		try {
			activity.startActivity(intent);
			callback.onResult();
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "未安装分享的应用", Toast.LENGTH_SHORT).show();
		}
	}

	public boolean isInstall(Context context, int type) {
		try {
			// The package counts as installed when the package manager knows it;
			// NameNotFoundException means it is absent.
			context.getPackageManager().getPackageInfo(type == LOGIN_TYPE_QQ ? QQ_PACKAGE : WX_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void doLoginByOther(final int type) {
		UMShareAPI.get(activity).getPlatformInfo(activity,
				type == LOGIN_TYPE_QQ ? UMShareAPI.SHARE_MEDIA.QQ : UMShareAPI.SHARE_MEDIA.WEIXIN,
				new UMShareAPI.UMAuthListener() {
					@Override
					public void onComplete(String uid) {
						Bundle params = new Bundle();
						params.putString("type", String.valueOf(type));
						params.putString("uid", uid);
						// Passes no internal callback, so only the game's login callback hears the
						// result; login must have run first so that loginParam is set.
						loginRequest(activity, "otherLogin", params, true, null);
					}
				});
	}

	public void createFloatButton() {
		// A second call while a button exists does nothing.
		if (floatButton != null) {
			return;
		}
		floatButton = new Button(activity);
		floatButton.setText("用户");
		floatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The personal center gets the account and session current at click time, not at
				// creation.
				Intent intent = new Intent(activity, IxvizaActivity.class);
				intent.putExtra("viewId", "hw_personal_center");
				intent.putExtra("account", account);
				intent.putExtra("sessionId", sessionId);
				activity.startActivity(intent);
			}
		});
		// Laid over the activity's content in the top start corner.
		activity.addContentView(floatButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
	}

	public void showFloatButton(boolean show) {
		// Before createFloatButton or after destroy this does nothing.
		if (floatButton != null) {
			floatButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void destroy() {
		// The button must still be attached, since its parent is taken for removeView; clearing
		// the field lets createFloatButton build again.
		if (floatButton != null) {
			((ViewGroup) floatButton.getParent()).removeView(floatButton);
			floatButton = null;
		}
	}

	public void doLogin(Context context, int type, String account, String password, InternalCallback callback) {
		// An account-password login that also answers the game's login callback on success.
		normalLogin(context, account, password, true, callback);
	}

	/** Logs in again for a fresh session, without answering the game's login. */
	public void doLoginForVerifycode(Context context, int type, String account, String password,
			InternalCallback callback) {
		normalLogin(context, account, password, false, callback);
	}

	private void normalLogin(Context context, String account, String password, boolean answer,
			final InternalCallback callback) {
		// A null or empty account or password never reaches the server. The callback gets
		// EMPTY_ACCOUNT_OR_PASSWORD with empty data, posted so it arrives later on the main thread
		// like a server answer.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onResult(ErrorCode.EMPTY_ACCOUNT_OR_PASSWORD, new Bundle());
				}
			});
			return;
		}
		Bundle params = new Bundle();
		params.putString("account", account);
		params.putString("password", password);
		loginRequest(context, "login", params, answer, callback);
	}

	public void doRegisterUser(Context context, String account, String password, String inviteCode,
			InternalCallback callback) {
		// Registration counts as a login: success stores the session and answers the game.
		loginRequest(context, "register", accountParams(account, password, inviteCode), true, callback);
	}

	public void doRegisterPhone(Context context, String phone, String password, String inviteCode,
			InternalCallback callback) {
		// The phone number is sent in the account field.
		loginRequest(context, "registerPhone", accountParams(phone, password, inviteCode), true, callback);
	}

	private Bundle accountParams(String account, String password, String inviteCode) {
		Bundle params = new Bundle();
		params.putString("account", account);
		params.putString("password", password);
		// A null invite code is left out of the form by post.
		params.putString("inviteCode", inviteCode);
		return params;
	}

	public void doGetFastRegister(Context context, final InternalCallback callback) {
		request(context, "getFastRegister", new Bundle(), new InternalCallback() {
			@Override
			public void onResult(int errorCode, Bundle data) {
				// Copies the server's account into defaultAccount; data is never null, because
				// request always builds a Bundle.
				data.putString("defaultAccount", data.getString("account"));
				callback.onResult(errorCode, data);
			}
		});
	}

	public void doGetPhone(Context context, String account, InternalCallback callback) {
		Bundle params = new Bundle();
		params.putString("account", account);
		request(context, "getPhone", params, callback);
	}

	/** Has the server send a code by SMS; the action names the purpose. */
	public void doGetVerifyCode(Context context, String action, String phone, String sessionId,
			InternalCallback callback) {
		Bundle params = new Bundle();
		params.putString("phone", phone);
		params.putString("sessionId", sessionId);
		request(context, action, params, callback);
	}

	public void doVerifyCode(Context context, final String action, final String phone, String code,
			String sessionId, final InternalCallback callback) {
		Bundle params = new Bundle();
		params.putString("phone", phone);
		params.putString("code", code);
		params.putString("sessionId", sessionId);
		request(context, action, params, new InternalCallback() {
			@Override
			public void onResult(int errorCode, Bundle data) {
				// Only a successful bindActiveNum stores the phone, under the current login's
				// account; every answer is still passed on.
				if (errorCode == ErrorCode.SUCCESS && "bindActiveNum".equals(action)) {
					savePhone(account, phone);
				}
				callback.onResult(errorCode, data);
			}
		});
	}

	public void doFindPassword(Context context, String phone, String password, InternalCallback callback) {
		Bundle params = new Bundle();
		params.putString("phone", phone);
		params.putString("password", password);
		// Sends the stored session, so it carries whatever the last login, including a verify-code
		// relogin, set.
		params.putString("sessionId", sessionId);
		request(context, "findPassword", params, callback);
	}

	public void doPay(Context context, Bundle params, final InternalCallback callback) {
		// Adds the session to the caller's own Bundle.
		params.putString("sessionId", sessionId);
		request(context, "pay", params, new InternalCallback() {
			@Override
			public void onResult(int errorCode, Bundle data) {
				// Runs on failure too. An answer without orderNo sets orderNo to null.
				orderNo = data.getString("orderNo");
				callback.onResult(errorCode, data);
			}
		});
	}

	/** Ends the session on the server, hides the float button and tells the game. */
	public void doLogout(Context context, String account, String sessionId, final InternalCallback callback) {
		Bundle params = new Bundle();
		params.putString("account", account);
		params.putString("sessionId", sessionId);
		request(context, "logout", params, new InternalCallback() {
			@Override
			public void onResult(int errorCode, Bundle data) {
				// On failure the session stays and the game is not told, while callback, if given,
				// still hears the code.
				if (errorCode == ErrorCode.SUCCESS) {
					IxvizaSdk.this.sessionId = null;
					showFloatButton(false);
					// The game hears the account from the server's reply, not the one that was
					// sent.
					initParam.logoutCallback.onResult(data.getString("account"));
				}
				if (callback != null) {
					callback.onResult(errorCode, data);
				}
			}
		});
	}

	/**
	 * A login of any kind: keeps the session, saves the account for the next start and, when
	 * asked, answers the game's login.
	 */
	private void loginRequest(Context context, String action, final Bundle params, final boolean answer,
			final InternalCallback callback) {
		request(context, action, params, new InternalCallback() {
			@Override
			public void onResult(int errorCode, Bundle data) {
				// Nothing is stored when the login fails.
				if (errorCode == ErrorCode.SUCCESS) {
					sessionId = data.getString("sessionId");
					account = data.getString("account");
					// Saves the pair that login reads for auto-login. The password comes from this
					// request's params, so otherLogin, which has none, stores null and the next
					// login opens no auto-login screen.
					activity.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit()
							.putString("account", account).putString("password", params.getString("password")).commit();
					// Refreshes the account's stored phone from every successful login reply.
					savePhone(account, data.getString("phone"));
					if (answer) {
						// On success the game's content is the session id.
						loginParam.callback.onResult(ErrorCode.SUCCESS, sessionId);
					}
				}
				if (callback != null) {
					callback.onResult(errorCode, data);
				}
			}
		});
	}

	private void savePhone(String account, String phone) {
		// Stored in the config preferences keyed by account; an empty phone is written as null,
		// which removes the key.
		activity.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString(account, TextUtils.isEmpty(phone) ? null : phone).commit();
	}

	private void request(Context context, String action, Bundle params, final InternalCallback callback) {
		post(context, action, params, new RequestCallback() {
			@Override
			public void onResult(int errorCode, JSONObject result) {
				// Flattens the reply's data into strings. Numbers become decimal text and nested
				// objects their JSON text, so {"orderNo":12} gives orderNo "12".
				Bundle data = new Bundle();
				Iterator<String> keys = result.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					data.putString(key, result.optString(key));
				}
				// Always a Bundle, which is empty when data was missing or the request failed.
				callback.onResult(errorCode, data);
			}
		});
	}

	/**
	 * Posts the form to the server off the main thread; the answer's data comes back on the main
	 * thread. A screen that asks shows its loading view meanwhile, and a refusal is shown to the
	 * player.
	 */
	public void post(final Context context, final String action, final Bundle params, final RequestCallback callback) {
		// Only an IxvizaActivity context gets a loading view; any other context gets none.
		final IxvizaActivity screen = context instanceof IxvizaActivity ? (IxvizaActivity) context : null;
		showLoading(screen, true);
		ThreadPoolManager.exct(new Runnable() {
			@Override
			public void run() {
				Uri.Builder form = new Uri.Builder();
				// Null values are skipped, and every other value is sent as its toString.
				for (String key : params.keySet()) {
					Object value = params.get(key);
					if (value != null) {
						form.appendQueryParameter(key, value.toString());
					}
				}
				// These defaults stand for a network failure. If the post or the parse throws, the
				// callback gets NETWORK_ERROR with this message.
				int code = ErrorCode.NETWORK_ERROR;
				String msg = "网络异常";
				JSONObject data = null;
				try {
					// getEncodedQuery is null for an empty form, so an empty body is posted.
					String body = form.build().getEncodedQuery();
					// The action is appended to url as it stands, so url must already end where
					// the action name belongs.
					JSONObject answer = new JSONObject(httpPost(initParam.url + action, body == null ? "" : body));
					// code is required, and a reply without it counts as a network failure; msg
					// and data may be absent.
					code = answer.getInt("code");
					msg = answer.optString("msg");
					data = answer.optJSONObject("data");
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int errorCode = code;
				final String message = msg;
				// A missing data object becomes an empty one so that request can iterate it.
				final JSONObject result = data == null ? new JSONObject() : data;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						showLoading(screen, false);
						// Any non-zero code shows the message as a toast before the callback runs.
						if (errorCode != ErrorCode.SUCCESS && context != null) {
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						}
						callback.onResult(errorCode, result);
					}
				});
			}
		});
	}

	private void showLoading(final IxvizaActivity screen, final boolean value) {
		// A null screen means there is no loading view to change.
		if (screen != null) {
			screen.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					screen.showLoadingView(value);
				}
			});
		}
	}

	public static String httpPost(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A blocking request with 10-second connect and read timeouts; it must run off the main
		// thread, as post and FDSDK.onLoginResult arrange.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		// The form body is sent as UTF-8.
		out.write(body.getBytes("UTF-8"));
		out.close();
		// getInputStream throws IOException for an error status, so only a successful reply's body
		// is read.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		// Copies 4096-byte chunks until read reports the end of the stream.
		for (int n; (n = in.read(chunk)) > 0;) {
			buffer.write(chunk, 0, n);
		}
		in.close();
		// Decoded as UTF-8 whatever charset the reply declares.
		return buffer.toString("UTF-8");
	}
}

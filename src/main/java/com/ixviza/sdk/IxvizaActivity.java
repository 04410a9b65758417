/*
 * Hosts the SDK's login, registration, password, user-center and payment screens as local HTML
 * pages in WebViews, and registers itself with their JavaScript as the LoginUtils or PayUtils
 * bridge. onCreate picks a layout from the "viewId" intent extra, and _showView(int, boolean)
 * routes that layout id to a screen builder. Each builder inflates its layout, sets up the WebView
 * and gives WebViewClientEmb a JavaScript call carrying the screen's start-up data. Bridge methods
 * called by the page forward to IxvizaSdk, and their callbacks answer with javascript: URLs or
 * close the activity through _handler. The fields _account, _password, _phone and _verifyCode
 * carry values between the steps of a flow, and up to ten saved accounts live in the "userCache"
 * preferences under the keys user1 to user10.
 */
package com.ixviza.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both suppressed lint checks concern setWebView, which turns JavaScript on and registers this
 * activity as a JavaScript interface.
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class IxvizaActivity extends Activity implements LoginUtils, PayUtils {

	// Set in onCreate and used to inflate every screen and the loading overlay, so no view can be
	// shown before onCreate runs.
	private LayoutInflater _inflater;
	// Holds the layout ids of screens that _pushView replaced, pushed just before the new screen
	// is shown.
	private Stack<Integer> _prevViewIds;
	// Root of the layout now on screen; its id is the layout resource id (see _showView(int)), and
	// _findWidget searches only inside it.
	private View _currentView;
	// Non-null only while the overlay is shown, and dispatchTouchEvent reads it as the flag that
	// blocks touches.
	private View _loadingView;
	// WebView of the screen built last; each screen builder replaces it, and bridge callbacks,
	// onKeyDown and onDestroy all act on whatever it holds at that moment.
	private WebView _webView;
	// Set to this in onCreate; PayTask and saveUserCache take their context from it.
	private Activity _context;
    /**
     * 常用数据
     */
	private String _account;
	// Starts from the "loginInfo" preferences and is later replaced by page input or by a
	// generated six-digit value; saveUserCache stores it together with _account.
	private String _password;
	// Filled from the "config" preferences (account name to phone) or by findPwd and bindPhone;
	// forgetpsd and the findpwd and changePassword branches of setPassword send it to the server.
	private String _phone;
	// Last code typed on the page, kept only for the verification request that follows.
	private String _verifyCode;
	private String _invitecode;
	/*
	 * 缓存第三方支付接口
	 */
	private IPayObject _payObject;
	// Message what == 1 finishes the activity. Callbacks on any thread use it to close the screen,
	// and the handler runs finish on the thread whose looper it was built with.
	private Handler _handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				finish();
			}
		};
	};

	// runOnUiThread runs the task at once when already on the UI thread and posts it otherwise, so
	// bridge methods, which are called off the UI thread, send all view work through here.
	private void mainThread(Runnable run) {
		runOnUiThread(run);
	}

	
	/* 获取资源对应的id */
	public int getRes(String str) {
		// Resources come from the getResources override below, which resets the configuration on
		// every call.
		Resources resources = getResources();
		// Resolves a "type/name" string such as "layout/hw_login_head" inside this app's package.
		// getIdentifier returns 0 when nothing matches, which onCreate tests with viewId > 0.
		return resources.getIdentifier(this.getPackageName() + ":" + str, null, null);
	}

	// Chooses the base URL for the bundled pages: a non-empty "ixviza" folder in the private files
	// directory wins, otherwise the APK assets are used. Callers then append paths such as
	// "/dist/index.html".
	private String getHtmlPath() {
		final File out = getFilesDir();// 应用私有目录,其他应用无法写入
		final String outpath = out.getAbsolutePath() + "/ixviza";
		File file = new File(outpath);
		if ((file.exists() && file.length() != 0)) {
			Log.d("HWSDK", "走入sd界面");
			return ("file:///" + outpath);
		} else
			return ("file:///android_asset");
	}

	/**
	 * 显示与隐藏进度条
	 * 
	 * @param value
	 */
	public void showLoadingView(boolean value) {
		// Showing only inflates the overlay once, so a second show call while it is visible does
		// nothing. The overlay sits on top of the current content through addContentView, and the
		// current view is disabled underneath it.
		if (value) {
			if (_loadingView == null) {
				_loadingView = _inflater.inflate(getRes("layout/hw_loading_progressbar"), null);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				addContentView(_loadingView, params);
				if (_currentView != null)
					_currentView.setEnabled(false);
			}
		} else {
			if (_loadingView != null) {
				// The overlay was added through addContentView, so it is removed from whichever
				// parent it got, and clearing the field lets touches through again.
				ViewGroup parent = (ViewGroup) _loadingView.getParent();
				parent.removeView(_loadingView);
				_loadingView = null;
				if (_currentView != null)
					_currentView.setEnabled(true);
			}
		}
	}

	// While the loading overlay exists, every touch is consumed and never reaches a view.
	// Otherwise the event is dispatched as usual, but the method still returns b, which is false
	// in that branch.
	public boolean dispatchTouchEvent(MotionEvent ev) { // 点击事件分发入口
		boolean b = _loadingView != null;
		if (_loadingView != null) {
			return true;
		} else
			super.dispatchTouchEvent(ev);
		return b;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as the activity reference for PayTask and for the preference access in
		// saveUserCache.
		_context =this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// requestWindowFeature must run before any setContentView, and the first one happens in
		// _showView further down this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		_inflater = getLayoutInflater();
		_prevViewIds = new Stack<Integer>();

		// Restores the last account and password so that doAkeyPlay can skip fast registration
		// when both are present.
		SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
		_account = sp.getString("account", null);
		_password = sp.getString("password", null);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		Log.d("HWSDK", "oncreate---bundle:" + bundle);

		// Example: extras with viewId "hw_p_desk" resolve through getRes("layout/hw_p_desk") and
		// lead to _showPayDesk(true). Without extras the head screen is shown. A name that
		// resolves to 0 leaves the activity with no content.
		int viewId = 0;
		if (bundle != null) {
			viewId = getRes("layout/" + bundle.getString("viewId"));
			Log.d("HWSDK", "onCreate----" + viewId + "---" + bundle.toString());
		} else {
			viewId = getRes("layout/hw_login_head");
			Log.d("HWSDK", "onCreate----" + viewId);
		}

		if (viewId > 0) {
			// isBack is true here, so the first screen replaces the content without pushing
			// anything onto _prevViewIds.
			_showView(viewId, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The pending pay object gets the result extras once and is then cleared, so a later
		// activity result is not delivered to it again.
		if (data != null && _payObject != null) {
			_payObject.onResult(data.getExtras());
			_payObject = null;
		}
	}

	// Maps a layout id to its screen builder by comparing it with each resolved id. Ids not in
	// this list, hw_wap_p among them, show nothing here. isBack selects replacing (true) or
	// pushing (false).
	private void _showView(int viewId, boolean isBack) {
		if (viewId == getRes("layout/hw_login_head"))
			_showLoginHead();

		else if (viewId == getRes("layout/hw_login_hand"))
			_showLoginHand(isBack);

		else if (viewId == getRes("layout/hw_login_automatic"))
			_showLoginAutomatic(isBack);

		else if (viewId == getRes("layout/hw_p_desk"))
			_showPayDesk(isBack);

		else if (viewId == getRes("layout/hw_personal_center"))
			_showUserCenter(isBack);

	}

	private void _showView(String name) {
		Log.d("HWSDK", "_showView111");
		// A name that does not resolve gives id 0, which is then passed to inflate.
		int id = getRes("layout/" + name);
		_showView(id);
	}

	private void _showView(int id) {
		Log.d("HWSDK", "_showView222");
		// Each call inflates a fresh view tree and replaces the whole content, so the previous
		// screen's WebView is detached from the window.
		_currentView = _inflater.inflate(id, null);
		// The layout id becomes the view id so that _pushView can later record which screen was
		// showing.
		_currentView.setId(id);
		setContentView(_currentView);
	}

	private void _pushView(String name) {
		Log.d("HWSDK", "_pushView111");
		int id = getRes("layout/" + name);
		_pushView(id);
	}

	private void _pushView(int id) {
		Log.d("HWSDK", "_pushView222");
		// Records the current screen's layout id before it is replaced. On the very first screen
		// _currentView is null and nothing is recorded.
		if (_currentView != null)
			_prevViewIds.push(_currentView.getId());

		_showView(id);
	}

	private View _findWidget(String name) {
		// The lookup only covers _currentView, so it must follow a _showView call for the same
		// layout, and it returns null when the id is absent there.
		int id = getRes("id/" + name);
		return _currentView.findViewById(id);
	}

	private void _showLoginHead() {
		_showView(getRes("layout/hw_login_head"));

		_webView = (WebView) _findWidget("wv_login_head");
		// The entry page gets no start-up script, unlike the other login screens.
		String url = getHtmlPath() + "/dist/index.html";

		webClientEmb = new WebViewClientEmb();
		setWebView(_webView, url, webClientEmb, "LoginUtils");
	} 

	// Gets a server-chosen account name and registers it at once with a random six-digit password.
	// Example: nextInt returns 4217, and "%06d" turns it into "004217". On failure only a toast is
	// shown.
	private void getFastAccount(){
		Bundle data = new Bundle();
		IxvizaSdk.getInstance().post(this, "getFastRegister", data, new RequestCallback() {
			
			@Override
			public void onResult(int errorCode, JSONObject result) {
				Log.d("HWSDK", "错误码====="+errorCode);
				if (errorCode == ErrorCode.SUCCESS) {
					try {
						_account = result.getString("account");
						_password = String.format("%06d", new SecureRandom().nextInt(1000000));
						System.out.println(_account);
						// Only runs after both fields are set, because akeyRegist reads _account
						// and _password when it is called.
						akeyRegist();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else{
					Toast.makeText(IxvizaActivity.this, "获取用户名失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// Registers the current _account and _password. On success the activity is closed through
	// _handler, and the account is written to the history cache on a pool thread so that
	// preference I/O stays off the caller's thread.
	private void akeyRegist() {
		// 一键注册
		IxvizaSdk.getInstance().doRegisterUser(this, _account, _password, null, new InternalCallback() {
			@Override
			public void onResult(int errorCode, Bundle data) {
				if (errorCode == ErrorCode.SUCCESS) {
					_handler.sendEmptyMessage(1);
					ThreadPoolManager.exct(new Runnable() {
						@Override
						public void run() {
							Log.d("fdsdk", "注销后");
							saveUserCache();
						}
					});
				}
			}
		});
	}
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
	private void setWebView(WebView webview, String url, WebViewClientEmb webViewclient, String className) {
		WebSettings webSettings = webview.getSettings();
		// The page calls the @JavascriptInterface methods of this activity through a global named
		// className, for example LoginUtils.doLogin(user, pass). PayUtils is used for the pay
		// desk.
		webview.addJavascriptInterface(this, className);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);// 支持js
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局
		webSettings.setDomStorageEnabled(true);// 开启DOM
		webSettings.setBuiltInZoomControls(true);// 启用内置缩放
		webview.loadUrl(url);

		// Color.alpha(0) is 0, so the first call sets a transparent background colour, and
		// setBackgroundResource(0) removes any background resource.
		webview.setBackgroundColor(Color.alpha(0));
		webview.setBackgroundResource(Color.alpha(0));
		webview.setWebViewClient(webViewclient);
		// Software rendering is chosen for every WebView built here; _showPayDesk sets the same.
		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 使用软件渲染
		webview.setWebChromeClient(new WebChromeClient());
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void _showLoginHand(boolean isBack) {
		Log.d("HWSDK", "920/2005");
		// Reached with isBack false from doAkeyPlay and SwitchAccount, which pushes the current
		// screen id; onCreate passes true and replaces it.
		if (isBack)
			_showView("hw_login_hand");
		else
			_pushView("hw_login_hand");

		_webView = (WebView) _findWidget("wv_login_hand");

		String url = getHtmlPath() + "/dist/html/login.html";
		webClientEmb = new WebViewClientEmb();
		setWebView(_webView, url, webClientEmb, "LoginUtils");
	}

	// login_autnomatic
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void _showLoginAutomatic(boolean isBack) {
		if (isBack) {
			_showView("hw_login_automatic");
			Log.d("HWSDK", "login_auto11");
		} else {
			_pushView("hw_login_automatic");
			Log.d("HWSDK", "login_auto22");
		}

		_webView = (WebView) _findWidget("wv_autoLogin");

		// This screen requires intent extras: account and password are read from them
		// unconditionally, so it is only reachable from an intent that carries them.
		String jsAutoPath = getHtmlPath() + "/dist/html/loginEndTime.html";
		webClientEmb = new WebViewClientEmb();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		_account = bundle.getString("account");
		_password = bundle.getString("password");
		// The "config" preferences map an account name to its bound phone; a missing entry gives
		// null.
		SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
		_phone = sp.getString(_account, null);
		Log.d("HWSDK", "phone"+_phone);
		
		JSONObject json = new JSONObject();
		try {
			json.put("username", _account);
			// With no stored phone, a fixed placeholder text is sent in phoneNum, so the page
			// always gets a string.
			if (_phone == null) {
				json.put("phoneNum", "未绑定");
			} else {
				json.put("phoneNum", _phone);
			}
			json.put("password", _password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("ixviza", "传给js的参数===" + _account);
		// Hands webClientEmb the call receive({...}) for this WebView before setWebView starts the
		// page load. Example payload: {"username":"u1","phoneNum":<placeholder>,"password":"p1"}.
		webClientEmb.setData(_webView, "receive(" + json.toString() + ")");
		setWebView(_webView, jsAutoPath, webClientEmb, "LoginUtils");
	}

	// getPackageInfo throws NameNotFoundException when the com.tencent.mm package is absent; the
	// exception is caught and packageInfo stays null, which gives false.
	private boolean _isInstalledWeixin() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo("com.tencent.mm", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}

	}
	private boolean _isInstalledAlipay(){
		 Uri uri = Uri.parse("alipays://platformapi/startApp");
		 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		 ComponentName componentName = intent.resolveActivity(getPackageManager());
		 return componentName != null;
	}
	
	// Client of the current WebView, recreated by every screen builder; it carries the start-up
	// script passed through setData.
	private WebViewClientEmb webClientEmb;
	
	// -------------------------------------------PAY_DESK---------------------------------------
	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void _showPayDesk(boolean isBack) {
		if (isBack)
			_showView("hw_p_desk");
		else
			_pushView("hw_p_desk");
		_webView = (WebView) _findWidget("wv_pay");
		_webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 使用软件渲染
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.getSettings().setBuiltInZoomControls(true);
		// Unlike the other screens, the page URL comes from slot 1 of the HashGet map rather than
		// from getHtmlPath, so it must already be a complete URL.
		HashMap<Integer, String> map = HashGet.getInstance().getMap();
		String payPath = map.get(1);
		
		webClientEmb = new WebViewClientEmb();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The intent extras must contain subject and amount; amount reaches the page as "price",
		// next to the current _account.
		String subject = bundle.getString("subject");
		String price = bundle.getString("amount");
		JSONObject json = new JSONObject();
		try {
			json.put("subject", subject);
			json.put("account", _account);
			json.put("price", price);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The page receives payWay({"subject":...,"account":...,"price":...}) once it loads, and
		// later answers through goPay.
		webClientEmb.setData(_webView, "payWay("+json.toString()+")");
		setWebView(_webView, payPath, webClientEmb, "PayUtils");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void _showWapPay(final String html) {
		Log.d("HWSDK", "进入showWapPay--data:"+html);
		_showView("hw_wap_p");
		View backView = _findWidget("title_goback");
		if (backView != null) {
			backView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_handler.sendEmptyMessage(1);
				}
			});
		}
		View closeView = _findWidget("title_close");
		if (closeView != null) {
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_handler.sendEmptyMessage(1);
				}
			});
		}

		_webView = (WebView) _findWidget("web_view");

		_webView.getSettings().setJavaScriptEnabled(true);// 启用JS脚本
		_webView.getSettings().setDomStorageEnabled(true);
		_webView.getSettings().setAllowFileAccess(true);// 设置可以访问文件
		_webView.getSettings().setSupportMultipleWindows(true);
		_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS弹出窗口
		_webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局

		// Routes each navigation by scheme. Returning true means this code handled the URL and the
		// WebView does not load it; returning false lets the WebView continue.
		_webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				Log.d("HWSDK", "支付url------"+url);
				//返回true时WebView不再加载该url
				boolean res = false; 
				if (url != null && url.startsWith("weixin://")) {
					Log.d("HWSDK", "微信url--"+url);
					payClose();
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} else if(url.startsWith("https://qr.alipay")){
					Log.d("HWSDK", "捕捉的url----"+url);
					final PayTask task = new PayTask(_context);
					final String ex = task.fetchOrderInfoFromH5PayUrl(url);
					res = true;
					if (!TextUtils.isEmpty(ex)) {
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								H5PayResultModel h5Result = task.h5Pay(ex, true);
								if (!TextUtils.isEmpty(h5Result.getReturnUrl())) {
									Log.d("HWSDK", "获取的h5Result==="+h5Result.getReturnUrl());
									mainThread(new Runnable() {
										@Override
										public void run() {
											view.loadUrl(h5Result.getReturnUrl());
										}
									});
								}

							}
						});
						thread.start();
					}else{
						// When no order info is found, the URL is handed to an external app
						// instead.
						view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}else if (url.startsWith("alipays://")) {
					Log.d("HWSDK", "支付宝url--"+url);
					// Like the weixin case, this closes the screen and opens the link externally.
					// A failure to start it, for example when no app handles the scheme, is caught
					// and logged.
					payClose();
					res = true;
					try {
						view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						Log.d("HWSDK", "+++++++++++++++出现异常++++++++++++++++");
						e.printStackTrace();
						Log.d("HWSDK", "+++++++++++++++出现异常++++++++++++++++");
					}
				} else if(url.startsWith("intent://")){
					Log.d("HWSDK", "intent url--"+url);
					payClose();
					try {
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						view.getContext().startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Any other URL is loaded again in the same view.
					view.loadUrl(url);
				}
				return res;
			}
		});
		// The order info is a complete HTML document, loaded as the page content.
		_webView.loadData(html, "text/html", "utf-8");
	}

	// 都是个人中心的 -------------------------------------------USERCENTER--------------------------------------------
	private void _showUserCenter(boolean isBack) {
		if (isBack)
			_showView("hw_personal_center");
		else 
			_pushView("hw_personal_center");
		
		_webView = (WebView) _findWidget("wv_personal_center");
		
		// The user center also needs extras: the displayed username comes from the "account"
		// extra, while the phone lookup below uses the _account field.
		String userCenterPath = getHtmlPath() + "/dist/html/userCenter.html";
		 webClientEmb = new WebViewClientEmb();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String account = bundle.getString("account");
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		_phone = sp.getString(_account, null);
		JSONObject json = new JSONObject();
		try {
			json.put("username", account);
			if (_phone == null) {
				json.put("phoneNum", "未绑定");
			} else {
				json.put("phoneNum", _phone);
			}
			// method "changePassword" is what the page sends back through setPassword when the
			// user sets a new password.
			json.put("method","changePassword");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		webClientEmb.setData(_webView, "userCenterDatas("+json.toString()+")"); 
		setWebView(_webView, userCenterPath, webClientEmb, "LoginUtils");
		
	}
	
	/**************************************
	 * 
	 * LoginUtils 接口
	 * 
	 ****************************************/

	@Override
	@JavascriptInterface
	public void doLogin(String user, String password) {
		// Bridge methods run on a WebView background thread, not the UI thread, so every screen
		// change below goes through _handler, mainThread or runOnUiThread.
		Log.i("HWSDK", "doLogin");
		this._account = user;
		this._password = password;

		IxvizaSdk.getInstance().doLogin(this, IxvizaSdk.LOGIN_TYPE_NORMAL, _account, _password, new InternalCallback() {
			@Override
			public void onResult(int errorCode, Bundle data) {
				if (errorCode == ErrorCode.SUCCESS) {
					// On success the screen closes first; the history write then runs on a pool
					// thread, and afterwards the floating button is shown from the UI thread.
					_handler.sendEmptyMessage(1);
					ThreadPoolManager.exct(new Runnable() {
						@Override
						public void run() {
							Log.d("HWSDK", "登录缓存！");
							saveUserCache();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									IxvizaSdk.getInstance().showFloatButton(true);
								}
							});
						} 
					});
					
				} else if (errorCode == ErrorCode.EMPTY_ACCOUNT_OR_PASSWORD) {
					Log.d("huowusdk", "用户名(手机号)和密码不能为空");
				}
			}
		});
	}

	/*
	 * 一键登录按钮
	 */
	@JavascriptInterface
	@Override
	public void doAkeyPlay() {
		// Both values may come from the "loginInfo" preferences read in onCreate or from an
		// earlier flow. When both are present the manual login screen is pushed; otherwise a fast
		// account is fetched and registered.
		if (_account != null && _password != null) {
			mainThread(new Runnable() {
				@Override
				public void run() {
					_showView(getRes("layout/hw_login_hand"), false);
				}
			});
		} else {
			mainThread(new Runnable() {
				@Override
				public void run() {
					getFastAccount();
				}
			});
		}
	}

	@JavascriptInterface
	@Override
	public void qqLogin() {
		// When LOGIN_TYPE_QQ is available, the finish message is queued before the login task is
		// posted, so the activity is already closing when doLoginByOther runs on the main thread.
		if (!IxvizaSdk.getInstance().isInstall(this, IxvizaSdk.LOGIN_TYPE_QQ)) {
			Toast.makeText(this, "QQ未安装", Toast.LENGTH_SHORT).show();
		} else {
			_handler.sendEmptyMessage(1);
			mainThread(new Runnable() {
				@Override
				public void run() {
					IxvizaSdk.getInstance().doLoginByOther(IxvizaSdk.LOGIN_TYPE_QQ);
				}
			});
		}

	}

	@JavascriptInterface
	@Override
	public void weixinLogin() {
		if (!IxvizaSdk.getInstance().isInstall(this, IxvizaSdk.LOGIN_TYPE_WX)) {
			Toast.makeText(this, "微信未安装", Toast.LENGTH_SHORT).show();
		} else {
			// Same order as qqLogin: the close message is queued first, then the LOGIN_TYPE_WX
			// login is posted to the main thread.
			_handler.sendEmptyMessage(1);
			mainThread(new Runnable() {
				@Override
				public void run() {
					IxvizaSdk.getInstance().doLoginByOther(IxvizaSdk.LOGIN_TYPE_WX);
				}
			});
		}
	}

	@JavascriptInterface
	@Override
	public void doRegist(String user, String password) {
		this._account = user;
		this._password = password;
		// Both strings must be non-null; only empty values are rejected here, with a toast.
		if(_account.length()==0 ||_password.length()==0){
			Toast.makeText(this, "用户名或手机号不能为空", Toast.LENGTH_SHORT).show();
		}else{
			IxvizaSdk.getInstance().doRegisterUser(this, _account, _password, null, new InternalCallback() {
				@Override
				public void onResult(int errorCode, Bundle data) {
					if (errorCode == ErrorCode.SUCCESS) {
						Toast.makeText(IxvizaActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
						ThreadPoolManager.exct(new Runnable() {
							@Override
							public void run() {
								saveUserCache();
							}
						});
						// The activity stays open after a successful registration until a button
						// in the dialog closes it.
						showDialog();
					}
				}
			});
		} 
	}
	
	// Cancel closes the activity. Confirm asks the page to run cutPic(), then captures and saves
	// the screen on a pool thread and closes the activity afterwards.
	private void showDialog(){
		HintDialog.Builder customBuilder = new HintDialog.Builder(IxvizaActivity.this);
		customBuilder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                _handler.sendEmptyMessage(1);
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mainThread(new Runnable() {
					@Override
					public void run() {
						_webView.loadUrl("javascript:cutPic()");
					}
                });
                ThreadPoolManager.exct(new Runnable() {
					
					@Override
					public void run() {
						ScreenshotUtils.getInstance().GetandSaveCurrentImage(IxvizaActivity.this);
						_handler.sendEmptyMessage(1);
					}
				});
               
            }
        });
        customBuilder.create().show();
	}

	@JavascriptInterface
	@Override
	public void doPhoneRegist(String account, String verifyCode) {
		this._account = account;
		this._verifyCode = verifyCode;
		if(_verifyCode.length()==0){
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}else{
			// Checks the code under "mobileCheckActiveNum". On success the page gets
			// callback({"mobile":..., "method":"mobileRegist"}), and its later setPassword call
			// relies on the _account stored here.
			IxvizaSdk.getInstance().doVerifyCode(this, "mobileCheckActiveNum", _account, _verifyCode, null, new InternalCallback() {
				
				@Override
				public void onResult(int errorCode, Bundle data) {
					if (errorCode != ErrorCode.SUCCESS) {
						return;
					}
					mainThread(new Runnable() {
						
						@Override
						public void run() {
							JSONObject json = new JSONObject();
							try {
								 json.put("mobile",_account);
								 json.put("method", "mobileRegist");
								 // DOM storage, app cache (8 * 1024 * 1024 = 8 MiB in the app's
								 // cache directory) and file access are turned on for the current
								 // WebView before the callback script runs.
								 _webView.getSettings().setDomStorageEnabled(true);
								 _webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
								 String cachePath = getApplicationContext().getCacheDir().getAbsolutePath();
								 _webView.getSettings().setAppCachePath(cachePath);  
								 _webView.getSettings().setAllowFileAccess(true);
								 _webView.getSettings().setAppCacheEnabled(true);
								 _webView.loadUrl("javascript:callback("+json.toString()+")"); 
								 Log.d("HWSDK", "excited!"+json.toString());
								 Toast.makeText(IxvizaActivity.this, "跳转页面", Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
		} 
	}

	@JavascriptInterface
	@Override
	public void getVerification(final String type, final String phone) {
		// type selects the flow: "1" is forgot password via findPwd, "2" sends a registration
		// code, and "3" logs in again with the stored _account and _password to get a session id,
		// then requests a "bindMobile" code with it. Any other value does nothing.
		if (type.equals("1")) {//说明按钮在忘记密码那儿
			findPwd(phone);
		} else if (type.equals("2")) {//说明按钮在注册那儿
			IxvizaSdk.getInstance().doGetVerifyCode(this, "mobileRegister", phone, null, new InternalCallback() {
				@Override
				public void onResult(int errorCode, Bundle data) {
					if (errorCode == ErrorCode.SUCCESS) {
						Toast.makeText(IxvizaActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
						mainThread(new Runnable() {
							@Override
							public void run() {
								// Success is reported to the page only by calling its time()
								// function.
								_webView.loadUrl("javascript:time()");
							}
						});
					} else {
						Toast.makeText(IxvizaActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else if (type.equals("3")) {//说明按钮在个人中心
			IxvizaSdk.getInstance().doLoginForVerifycode(this, IxvizaSdk.LOGIN_TYPE_NORMAL, _account, _password, new InternalCallback() {
				@Override
				public void onResult(int errorCode, Bundle data) {
					if (errorCode == ErrorCode.SUCCESS) {
						final String sessionId = IxvizaSdk.getInstance().getSessionId();
						IxvizaSdk.getInstance().doGetVerifyCode(IxvizaActivity.this, "bindMobile", phone, sessionId, new InternalCallback() {
							@Override
							public void onResult(int errorCode, Bundle data) {
								if (errorCode == ErrorCode.SUCCESS) {
									mainThread(new Runnable() {
										@Override
										public void run() {
											_webView.loadUrl("javascript:time()");
										}
									});
								}
							}
						});
					}
				}
			});
		}
	}

	// Looks up the phone bound to the account, stores _phone and _account for forgetpsd and
	// setPassword, and only then requests a "pwdSendActiveNum" code for that phone.
	private void findPwd(final String account) {
		if(account.length()==0){
			Toast.makeText(this, "请输入用户名或手机号", Toast.LENGTH_SHORT).show();
		}else{
			IxvizaSdk.getInstance().doGetPhone(this, account, new InternalCallback() {
				@Override
				public void onResult(int errorCode, Bundle data) {
					String phone = data.getString("phone");
					if (phone == null || phone.length() == 0) {
						Toast.makeText(IxvizaActivity.this, "该账户不存在或没有绑定手机号", Toast.LENGTH_SHORT).show();
					} else {
						IxvizaActivity.this._phone = phone;
						IxvizaActivity.this._account = account;
						IxvizaSdk.getInstance().doGetVerifyCode(IxvizaActivity.this, "pwdSendActiveNum", phone, null, new InternalCallback() {
							@Override
							public void onResult(int errorCode, Bundle data) {
								if (errorCode == ErrorCode.SUCCESS) {
									mainThread(new Runnable() {
										@Override
										public void run() {
											_webView.loadUrl("javascript:time()");
										}
									});
								} else {
									Toast.makeText(IxvizaActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			});
		} 
	}

	@Override
	@JavascriptInterface
	public void forgetpsd(String user, String verification) {
		this._verifyCode = verification;
		if(_verifyCode.length()==0){
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}else{
			// Verifies against _phone, so findPwd, reached through getVerification with type "1",
			// must have run first. The user parameter is not read.
			IxvizaSdk.getInstance().doVerifyCode(this, "pwdCheckActiveNum", _phone, _verifyCode, null, new InternalCallback() {
				@Override
				public void onResult(int errorCode, Bundle data) {
					if (errorCode == ErrorCode.SUCCESS) {
						Toast.makeText(IxvizaActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
						mainThread(new Runnable() {
							
							@Override
							public void run() {
								JSONObject json = new JSONObject();
								try {
									 json.put("mobile",_phone);
									 json.put("method","findpwd");
									 // The page moves to its password step with method "findpwd",
									 // which setPassword matches below.
									 _webView.loadUrl("javascript:toSetPassword("+json.toString()+")");
									 System.out.println(json.toString());
									 Toast.makeText(IxvizaActivity.this, "跳转页面", Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			});
		} 
	}
	@Override
	@JavascriptInterface
	public void getFastRegister() {
		IxvizaSdk.getInstance().doGetFastRegister(this, new InternalCallback() {
			@Override
			public void onResult(int errorCode, Bundle data) {
				if (errorCode == ErrorCode.SUCCESS) {
					// The quotes turn the name into a JavaScript string literal; example:
					// defaultAccount u123 gives javascript:getFastRgt("u123").
					final String account = "\"" + data.getString("defaultAccount") + "\"";
					mainThread(new Runnable() {
						@Override
						public void run() {
							_webView.loadUrl("javascript:getFastRgt("+account+")");
							Log.d("HWSDK", "--------"+account);
							Toast.makeText(IxvizaActivity.this, "跳转页面", Toast.LENGTH_SHORT).show();
						} 
					});
				}
			}
		});
	}

	@Override
	@JavascriptInterface
	public void setPassword(String mobile, final String password,String method) {
		// Stored before validation, so saveUserCache later writes the new password.
		this._password = password;
		if(password.length()==0){
			Toast.makeText(this, "请输入密码",Toast.LENGTH_SHORT).show();
		}else{
			// method comes from the page: "mobileRegist" registers _account as set in
			// doPhoneRegist, while "findpwd" and "changePassword" both reset the password for
			// _phone through doFindPassword. Any other value does nothing.
			if (method.equals("mobileRegist")){//手机注册
				IxvizaSdk.getInstance().doRegisterPhone(this ,_account, password, _invitecode, new InternalCallback() {
					@Override
					public void onResult(int errorCode, Bundle data) {
						if(errorCode == ErrorCode.SUCCESS){//注册成功,保存账号缓存
							Toast.makeText(IxvizaActivity.this, "注册成功",Toast.LENGTH_SHORT).show();
							_handler.sendEmptyMessage(1);
							IxvizaActivity.this._password = password;
							ThreadPoolManager.exct(new Runnable() {
								@Override
								public void run() {
									IxvizaActivity.this.saveUserCache();//用线程池
								}
							});
						}
					}
				});
			}else if(method.equals("findpwd")){//忘记密码
				// The phone is copied now, so the request keeps this value even if _phone changes
				// while it is pending.
				final String phone = _phone;
				IxvizaSdk.getInstance().doFindPassword(this, phone, password, new InternalCallback() {
					
					@Override
					public void onResult(int errorCode, Bundle data) {
						if (errorCode == ErrorCode.SUCCESS) {
							Toast.makeText(IxvizaActivity.this, "成功找回密码",Toast.LENGTH_SHORT).show();
							ThreadPoolManager.exct(new Runnable() {
								@Override
								public void run() {
									saveUserCache();
								}
							});
							_handler.sendEmptyMessage(1);
						}else{
							Toast.makeText(IxvizaActivity.this, "找回密码失败",Toast.LENGTH_SHORT).show();
						}
					}
				});
				
			}else if(method.equals("changePassword")){//修改密码
				final String phone = _phone;
				IxvizaSdk.getInstance().doFindPassword(this, phone, password, new InternalCallback() {
				@Override
				public void onResult(int errorCode, Bundle data) {
					if (errorCode == ErrorCode.SUCCESS) {
						Toast.makeText(IxvizaActivity.this, "成功设置密码",Toast.LENGTH_SHORT).show();
						ThreadPoolManager.exct(new Runnable() {
							@Override
							public void run() {
								saveUserCache();
							}
						});
						_handler.sendEmptyMessage(1);
					} else {
						Toast.makeText(IxvizaActivity.this, "设置密码失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
			}
		}
	}

	@Override 
	@JavascriptInterface
	public void SwitchAccount() {
		mainThread(new Runnable() {
			@Override
			public void run() {
				// Pushes the manual login screen, so the current screen id goes onto _prevViewIds.
				_showLoginHand(false);
			}
		});

	}

	@Override
	@JavascriptInterface
	public void closePage() {
		finish();
	}

	private int payWay;
	
	@Override
	@JavascriptInterface
	public void goPay(String type) {
		// type must be numeric; Integer.valueOf throws on anything else. Only index 2 is remapped
		// (to 5); every other value, the default branch included, passes through unchanged.
		// Example: "2" gives payWay 5, "9" gives 9.
		int selectedIndex = Integer.valueOf(type);
		Log.d("HWSDK", "选择Index:"+selectedIndex);
		switch (selectedIndex) {
		case 1:
			payWay = 1;
			break;
		case 2:
			payWay = 5;
			break;
		case 3:
			payWay = 3;
			break;
		case 7:
			payWay = 7;
			break;
		case 8:
			payWay = 8;
			break;
		case 9: 
			payWay = 9;
			break;
		case 10:
			payWay = 10;
			break;
		case 11:
			payWay = 11;
			break;
		case 12:
			payWay = 12;
			break;  
		default:
			payWay = selectedIndex;
			break;
		}
		Log.d("HWSDK", "支付方式："+payWay);
		if (payWay == 12 && !_isInstalledAlipay()) {
			Toast.makeText(this, "请先安装支付宝", Toast.LENGTH_SHORT).show();
			return;
		} else if (payWay == 9 && !_isInstalledWeixin()) {
			Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		Log.d("HWSDK", "goplay--Bundle:"+bundle.toString());
		// payWay goes to the server as a string inside the bundle from the intent extras, which
		// must exist.
		bundle.putString("payWay",Integer.toString(payWay));
	 	IxvizaSdk.getInstance().doPay(this,bundle, new InternalCallback() {
			
			@Override
			public void onResult(int errorCode, Bundle data) {
				if(errorCode == ErrorCode.SUCCESS){
					final String orderInfo = data.getString("orderInfo");
					Log.d("HWSDK", "orderInfo---"+orderInfo);
					mainThread(new Runnable() {
						
						@Override
						public void run() {
							Log.d("HWSDK", "goplay返回数据："+orderInfo);
							// Order info comes back on a callback thread, so building the WebView
							// screen is posted to the UI thread.
							_showWapPay(orderInfo);
						}
					});
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// Back first walks the WebView history and only then falls back to default handling. This
		// needs _webView to be non-null, which holds once any screen has been built.
		if (keyCode == KeyEvent.KEYCODE_BACK && _webView.canGoBack()) {
            _webView.goBack();
        } else{
        	b = super.onKeyDown(keyCode, event);
        }
		return b;
	}

	@Override
	@JavascriptInterface
	public void bindPhone(final String phone,String verifyCode) {
		if(verifyCode.length()==0){
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}else{
			String sessionId = IxvizaSdk.getInstance().getSessionId();
			// Verification uses the current session id. On success _phone is set and the user
			// center is rebuilt in place, since isBack is true.
			IxvizaSdk.getInstance().doVerifyCode(this, "bindActiveNum", phone, verifyCode, sessionId, new InternalCallback() {
				@Override
				public void onResult(int errorCode, Bundle data) {
					if (errorCode == ErrorCode.SUCCESS) {
						Toast.makeText(IxvizaActivity.this, "绑定手机成功", Toast.LENGTH_SHORT).show();
						_phone = phone;
						Log.d("HWSDK", "godtzen");
						_showUserCenter(true);
					}
				}
			});
		}
	}

	@Override
	@JavascriptInterface
	public void logout() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The account and session id to log out come from the intent extras, not from the fields.
		String account = bundle.getString("account");
		String sessionId = bundle.getString("sessionId");
		IxvizaSdk.getInstance().doLogout(this, account, sessionId, new InternalCallback() {
			@Override
			public void onResult(int errorCode, Bundle data) {
				if(errorCode == ErrorCode.SUCCESS){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The floating button is hidden on the UI thread, and then the
							// activity is closed through _handler.
							IxvizaSdk.getInstance().showFloatButton(false);
						}
					});
					_handler.sendEmptyMessage(1);
				}
			}
		});
	}

	@JavascriptInterface
	@Override
	public void payClose() {
		finish();
	}
	
	@Override
	@JavascriptInterface
	public void returnHistory() {
		// The history string is built on the calling bridge thread, and only the WebView call
		// moves to the UI thread. The string is a JavaScript object literal placed directly as the
		// call's argument.
		final String history = readUserCache();
		Log.d("HWSDK", "进入returnHistory");
		mainThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					if (_webView == null) {
						Log.i("_webview 被置空");
					}else {
						_webView.loadUrl("javascript:returnHistory("+history+")");
					}
				} catch (Exception e) {
					e.printStackTrace(); 
				}
			}
		});
	}
	
	// Builds a JavaScript object literal with unquoted keys, not strict JSON, from slots user10
	// down to user1. Each entry is written as {userName:"...",password:"..."}, with
	// JSONObject.quote escaping the values. Slots that are missing or unparsable are skipped.
	public String readUserCache() {
		SharedPreferences sp = getSharedPreferences("userCache", MODE_PRIVATE);
		StringBuffer buff = new StringBuffer();
		buff.append("{" + "userMessage:" + "[");
		String user = null;
		for (int i = 10; i >= 1; i--) {
			user = sp.getString("user" + i, null);
			if (user != null) {
				try {
					JSONObject json = new JSONObject(user);
					String username =  (String) json.get("username");
					String password = (String) json.get("password");
					buff.append("{userName:"+ JSONObject.quote(username) +",");
					buff.append("password:" + JSONObject.quote(password) + "},");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		buff.toString().substring(0, buff.toString().length() - 1);
		// Each flag starts at 1 and becomes 2 when its condition holds. Example: showOtherLogin
		// true, com.tencent.mm installed, LOGIN_TYPE_QQ missing gives hiddenQQWC:'2', QQ:'1',
		// WC:'2'.
		int showWC = 1;
		int showQQ = 1;
		int hiddeQQWc = 1;
		Log.d("HWSDK", "隐藏第三方---"+IxvizaSdk.getInstance().getInitParam().showOtherLogin);
		if (IxvizaSdk.getInstance().getInitParam().showOtherLogin) {//隐藏微信QQ     2是没隐藏 
			hiddeQQWc = 2;
		}
		if(_isInstalledWeixin()){
			showWC = 2;
		}
		if (IxvizaSdk.getInstance().isInstall(this, IxvizaSdk.LOGIN_TYPE_QQ)) {
			showQQ = 2;
		}
		buff.append("]" + "," + "hiddenQQWC:" + "'" + hiddeQQWc + "'" + "," + "QQ:" + "'" + showQQ + "'" + "," + "WC:" + "'" + showWC + "'}");
		Log.d("HWSDK", "readusercache");
		return buff.toString();
	}

	// Keeps up to ten accounts in slots user1 to user10. It walks the slots from 1. An occupied
	// slot holding _account is rewritten with the current password. The first empty slot takes
	// _account only if no slot already holds it. An occupied slot 10 makes it overwrite user1.
	// Every write commits and returns.
	public void saveUserCache() {
		System.out.println(_account);
		Log.d("HWSDK", "saveUserCache");
		SharedPreferences sp = _context.getSharedPreferences("userCache", MODE_PRIVATE);
		for (int i = 1; i <= 10; i++) { 
			String user = sp.getString("user" + i, null);
			if (user == null) 
			{
				// Before an empty slot is used, all ten slots are scanned so the same account is
				// not stored twice. Example: user1=a, user2=b, saving c finds slot 3 empty, finds
				// no c and writes user3=c.
				boolean isNewAccount = true;
				for (int j = 1; j <= 10; j++) {
					String name = sp.getString("user" + j, null);
					if (name != null) 
					{
						try {
							JSONObject json = new JSONObject(name);
							String username = (String) json.get("username");
							if (username.equals(_account)) { 
								isNewAccount = false;
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				if (isNewAccount) 
				{
					JSONObject json = new JSONObject();
					try {
						json.put("username", _account);
						json.put("password", _password);
						Editor editor = sp.edit();
						editor.putString("user" + i, json.toString());
						editor.commit();
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				// Reached only when slots 1 to 9 did not already end the method; the new entry
				// then replaces user1.
				if (i == 10 && user != null)
				{
					JSONObject json = new JSONObject();
					try {
						json.put("username", _account);
						json.put("password", _password);
						Editor editor = sp.edit();
						editor.putString("user" + 1, json.toString());
						editor.commit();
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
				// For an occupied slot, a matching username gets its password updated in place.
				// Example: user2=b and saving b with a new password rewrites only user2.
				try {
					JSONObject json = new JSONObject(user);
					String users = (String) json.get("username");
					if (users.equals(_account)) {
						Log.d("HWSDK", "账号："+users+"需要修改密码");
						JSONObject json2 = new JSONObject();
						json2.put("username", _account);
						json2.put("password", _password);
						Editor ed = sp.edit();
						ed.putString("user" + i, json2.toString());
						ed.commit();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("FDSDK", "走入销毁");
		// The WebView is removed from its parent before destroy. If it has no parent, the cast
		// call throws and the exception is caught, which also skips destroy.
		if (_webView != null) {
			Log.e("FDSDK", "_webView 销毁");
			try {
				 ((ViewGroup) _webView.getParent()).removeView(_webView);
				 _webView.destroy();
				 _webView = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	@JavascriptInterface
	public void deleteUserCache(String user) {
		SharedPreferences sp = getSharedPreferences("userCache", MODE_PRIVATE);
		String userCache = null;
		for (int i = 1; i <= 10; i++) {
			userCache = sp.getString("user" + i, null);
			if (userCache == null) {
				return;
			} else {
				try {
					JSONObject json = new JSONObject(userCache);
					String username = (String) json.get("username");
					System.out.println(username);
					if (username.equals(user)) {
						String nameCache = null;
						// Example: user1=a, user2=b, user3=c, deleting b. At j=2 user3 is copied
						// into user2; at j=3 user4 is empty, so user3 is removed. The result is a,
						// c.
						for (int j = i; j <= 10; j++) {
							String nameCacheTop = sp.getString("user" + j,null);
							JSONObject nameModify = new JSONObject(nameCacheTop);
							nameCache = sp.getString("user" + (j + 1), null);
							if (nameCache == null) {// 下一条为空,删除当前这条
								try {
									Editor ed = sp.edit();
									// putString with null removes the key, which ends the packed
									// list at this slot.
									ed.putString("user" + j, null);
									ed.commit();
								} catch (Exception e) {
									e.printStackTrace();
								}
								return;
							}
							JSONObject nameCacheBelow;
							try {
								nameCacheBelow = new JSONObject(nameCache);
								nameModify.put("username", nameCacheBelow.get("username"));
								nameModify.put("password", nameCacheBelow.get("password"));
								Editor ed = sp.edit();
								ed.putString("user" + j,nameModify.toString());
								ed.commit();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public Resources getResources() {
	    // On every call the app's resources are updated with a Configuration reset by
	    // setToDefaults, whose fontScale is 1, so layouts and pages are laid out at that scale
	    // whatever the system setting.
	    Resources res = super.getResources();    
	    Configuration config=new Configuration();    
	    config.setToDefaults();    
	    res.updateConfiguration(config,res.getDisplayMetrics() );
	    return res;
	}
}

/*
 * Results are read from toasts, the last page call, the userCache, loginInfo and config
 * preferences and the game's received lines. Verification codes are taken from the server's codes
 * map once getVerification has sent them, and "000000" is tried first as a code the server
 * refuses.
 */
package com.ixviza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.IxvizaSDK;
import com.bridevan.sdk.PayParams;
import com.bridevan.sdk.SdkTestSupport;
import com.tencent.tmgp.zldt.wxapi.WXEntryActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account, pay and sign-in jobs, through IxvizaActivity's bridge methods and the stand-in
 * server.
 */
public class ChannelTest extends SdkTestSupport {

	/**
	 * A PackageInfo carrying only the package name makes the shadow package manager report that
	 * app as installed.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(game.getPackageManager()).installPackage(info);
	}

	/** Registers a new phone on the login page, as the player does; returns the page. */
	private IxvizaActivity registerPhone(String phone) {
		IxvizaActivity page = openLogin();
		// Type "2" asks for a registration code; the right code gets a javascript:callback reply,
		// and setPassword with "mobileRegist" completes the login.
		page.getVerification("2", phone);
		await("code sent", () -> server.codes.containsKey(phone));
		page.doPhoneRegist(phone, "000000");
		await("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code must not have sent the callback script.
		assertFalse(lastPageCall(page).startsWith("javascript:callback("));
		page.doPhoneRegist(phone, server.codes.get(phone));
		await("set password", () -> lastPageCall(page).startsWith("javascript:callback("));
		page.setPassword(phone, "pw2", "mobileRegist");
		await("login", () -> received("onLoginResult"));
		return page;
	}

	@Test
	public void accountLoginIsSavedToTheHistory() {
		String account = loggedIn();
		// Clearing userCache makes sure the history awaited below comes from this login.
		prefs("userCache").edit().clear().commit();
		game.received.clear();
		IxvizaActivity page = openLogin();
		page.doLogin(account, "wrong");
		await("refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		page.doLogin(account, "");
		// An empty password only logs under huowusdk and never reaches the game.
		await("empty password", () -> !ShadowLog.getLogsForTag("huowusdk").isEmpty());
		assertFalse(received("onLoginResult"));
		// The right password writes history slot user1, sends a sessionId line and finishes the
		// page.
		page.doLogin(account, "pw1");
		await("history", () -> prefs("userCache").getString("user1", "").contains(account));
		assertTrue(received("onLoginResult sessionId="));
		assertTrue(page.isFinishing());
	}

	@Test
	public void oneTapPlayRegistersAFastAccount() {
		openLogin().doAkeyPlay();
		await("login", () -> received("onLoginResult"));
		// The account saved to loginInfo has the fd prefix, and the saved password must differ
		// from the fixed value checked here.
		assertTrue(prefs("loginInfo").getString("account", "").startsWith("fd"));
		assertNotEquals("888888", prefs("loginInfo").getString("password", null));
	}

	@Test
	public void registerShowsTheHintAndSavesAScreenshot() {
		IxvizaActivity page = openLogin();
		page.doRegist(uniqueName("r"), "pw1");
		await("login", () -> received("onLoginResult"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		await("screenshot", () -> page.isFinishing() && pictures.list() != null && pictures.list().length == 1);
		assertTrue(pictures.list()[0].endsWith(".png"));
		assertEquals("javascript:cutPic()", lastPageCall(page));
	}

	@Test
	public void phoneRegisterLogsInWithThePhone() {
		String phone = uniqueName("13");
		IxvizaActivity page = registerPhone(phone);
		await("history", () -> prefs("userCache").getString("user1", "").contains(phone));
		assertTrue(page.isFinishing());
		// After phone registration the phone is both the saved account and, in config, that
		// account's number.
		assertEquals(phone, prefs("loginInfo").getString("account", null));
		assertEquals(phone, prefs("config").getString(phone, null));
	}

	@Test
	public void forgotPasswordSetsANewOne() {
		String phone = uniqueName("15");
		registerPhone(phone);
		IxvizaActivity page = openLogin();
		// Type "1" asks for a reset code; the right one leads to toSetPassword, and setPassword
		// with "findpwd" makes the new password the one that logs in.
		page.getVerification("1", phone);
		await("code sent", () -> server.codes.containsKey(phone));
		page.forgetpsd(phone, "000000");
		await("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		page.forgetpsd(phone, server.codes.get(phone));
		await("set password", () -> lastPageCall(page).startsWith("javascript:toSetPassword("));
		page.setPassword(phone, "new1", "findpwd");
		await("changed", () -> "成功找回密码".equals(ShadowToast.getTextOfLatestToast()));
		game.received.clear();
		openLogin().doLogin(phone, "new1");
		await("login", () -> received("onLoginResult"));
	}

	@Test
	public void suggestedAccountNameReachesThePage() {
		IxvizaActivity page = openLogin();
		page.getFastRegister();
		await("name", () -> lastPageCall(page).startsWith("javascript:getFastRgt(\"fd"));
	}

	@Test
	public void userCentreBindsAPhoneAndLogsOut() {
		String account = loggedIn();
		ViewGroup content = game.findViewById(android.R.id.content);
		// The float button, last child of the content view, starts the user centre.
		content.getChildAt(content.getChildCount() - 1).performClick();
		IxvizaActivity centre = open(shadowOf(game).getNextStartedActivity());
		String phone = uniqueName("18");
		// Type "3" asks for a binding code; binding maps the account to the phone in config, and
		// logout gives onLogout and onResult 8.
		centre.getVerification("3", phone);
		await("code sent", () -> server.codes.containsKey(phone));
		centre.bindPhone(phone, server.codes.get(phone));
		await("bound", () -> phone.equals(prefs("config").getString(account, null)));
		centre.logout();
		await("logout", () -> received("onLogout"));
		assertTrue(received("onResult 8"));
	}

	/** Opens the pay desk for 6 yuan and chooses the pay way; returns the request, the desk in desk[0]. */
	private ShadowActivity.IntentForResult payWith(String way, IxvizaActivity[] desk) {
		PayParams params = new PayParams();
		params.setProductId("gem");
		params.setPrice(600);
		params.setBuyNum(1);
		IxvizaSDK.getInstance().pay(game, params);
		// The request for result is kept, so a test can later return a result to the game, which
		// settles the order.
		ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		desk[0] = open(request.intent);
		desk[0].goPay(way);
		// Choosing a way swaps in the WebView with id web_view; the await waits for that swap.
		await("wap pay page", () -> webView(desk[0]).getId() == desk[0].getRes("id/web_view"));
		return request;
	}

	@Test
	public void unpaidOrderFailsAfterTheWeixinPayPage() {
		loggedIn();
		install("com.tencent.mm");
		IxvizaActivity[] desk = new IxvizaActivity[1];
		ShadowActivity.IntentForResult request = payWith("9", desk);
		shadowOf(webView(desk[0])).getWebViewClient().shouldOverrideUrlLoading(webView(desk[0]), "weixin://wxpay/bizpayurl?pr=1");
		assertEquals("weixin", shadowOf(desk[0]).getNextStartedActivity().getData().getScheme());
		assertTrue(desk[0].isFinishing());
		shadowOf(webView(desk[0])).getWebViewClient().shouldOverrideUrlLoading(webView(desk[0]),
				"intent://pay#Intent;scheme=alipays;package=com.eg.android.AlipayGphone;end");
		assertEquals("com.eg.android.AlipayGphone", shadowOf(desk[0]).getNextStartedActivity().getPackage());
		// With the order still unpaid on the server, the returned result answers onResult 11.
		shadowOf(game).receiveResult(request.intent, 0, null);
		await("unpaid", () -> received("onResult 11"));
	}

	@Test
	public void paidOrderTellsTheGame() {
		loggedIn();
		ShadowActivity.IntentForResult request = payWith("1", new IxvizaActivity[1]);
		// Every order is marked paid under the map's lock, so the returned result gives
		// onPayResult for gem and onResult 10.
		synchronized (server.orders) {
			server.orders.replaceAll((orderNo, paid) -> true);
		}
		shadowOf(game).receiveResult(request.intent, 0, null);
		await("paid", () -> received("onPayResult gem"));
		assertTrue(received("onResult 10"));
	}

	@Test
	public void qqLoginNeedsQQAndLogsInWithItsAnswer() {
		IxvizaActivity page = openLogin();
		page.qqLogin();
		// Without the app installed qqLogin only toasts; installed, it starts an activity for
		// result in that package, and a -1 answer with a uid extra logs in.
		assertEquals("QQ未安装", ShadowToast.getTextOfLatestToast());
		install("com.tencent.mobileqq");
		page.qqLogin();
		ShadowActivity.IntentForResult ask = shadowOf(game).getNextStartedActivityForResult();
		assertEquals("com.tencent.mobileqq", ask.intent.getPackage());
		shadowOf(game).receiveResult(ask.intent, -1, new Intent().putExtra("uid", uniqueName("qq")));
		await("login", () -> received("onLoginResult"));
	}

	@Test
	public void weixinLoginAnswerArrivesAtWXEntryActivity() {
		install("com.tencent.mm");
		openLogin().weixinLogin();
		assertEquals("com.tencent.mm", shadowOf(game).getNextStartedActivity().getPackage());
		// Building WXEntryActivity with a uid extra acts as the app's answer: the entry finishes
		// at once and the login completes.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra("uid", uniqueName("wx"))).setup().get();
		assertTrue(entry.isFinishing());
		await("login", () -> received("onLoginResult"));
	}
}

/*
 * Opens each screen through login() or directly with a viewId extra, checks which asset the
 * WebView loaded and that it exists, then calls onPageFinished by hand to read the script the
 * screen sends. History is seeded as userCache slots user1, user2 and on, each a JSON username and
 * password.
 */
package com.ixviza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.bridevan.sdk.SdkTestSupport;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Each IxvizaActivity screen opens with its page and hands it the data its script expects.
 */
public class ScreensTest extends SdkTestSupport {

	private void saveHistory(String... accounts) {
		for (int i = 0; i < accounts.length; i++) {
			prefs("userCache").edit().putString("user" + (i + 1),
					"{\"username\":\"" + accounts[i] + "\",\"password\":\"p\"}").commit();
		}
	}

	private void assertShows(IxvizaActivity screen, String asset) throws IOException {
		assertEquals("file:///android_asset/" + asset, lastPageCall(screen));
		// Opening the asset proves it is packaged; a missing file throws IOException and fails the
		// test.
		game.getAssets().open(asset).close();
	}

	/** Lets the page finish loading, as the WebView would; returns the script then run on it. */
	private String scriptOnLoad(IxvizaActivity screen) {
		WebView view = webView(screen);
		// The last loaded URL after onPageFinished is the script the client ran.
		shadowOf(view).getWebViewClient().onPageFinished(view, lastPageCall(screen));
		return lastPageCall(screen);
	}

	private IxvizaActivity open(String viewId, String key, String value) {
		// The fixed amount "6.0" is what the pay desk then shows as price.
		return open(new Intent(game, IxvizaActivity.class).putExtra("viewId", viewId).putExtra(key, value)
				.putExtra("amount", "6.0"));
	}

	@Test
	public void loginHeadListsTheSavedAccountsAndTheOtherLogins() throws IOException {
		saveHistory("alice", "bob");
		// Even with ixviza/dist on external storage, the page still comes from assets.
		new File(Environment.getExternalStorageDirectory(), "ixviza/dist").mkdirs();
		IxvizaActivity head = openLogin();
		assertShows(head, "dist/index.html");
		head.returnHistory();
		String call = lastPageCall(head);
		// The list starts with the user2 account, so the higher slot comes first.
		assertTrue(call, call.startsWith("javascript:returnHistory({userMessage:[{userName:\"bob\""));
		assertTrue(call, call.contains("hiddenQQWC:'2',QQ:'1',WC:'1'"));
	}

	@Test
	public void deletingASavedAccountMovesTheNextOneUp() {
		saveHistory("a", "b", "c");
		openLogin().deleteUserCache("b");
		// Deleting the middle of three slots moves user3 into user2 and empties user3.
		assertTrue(prefs("userCache").getString("user2", "").contains("\"c\""));
		assertNull(prefs("userCache").getString("user3", null));
	}

	@Test
	public void autoLoginShowsTheSavedAccountAndSwitchesToTheAccountPage() throws Exception {
		// A saved loginInfo account makes login() open the auto-login page, whose script receives
		// that account and its number from config.
		prefs("loginInfo").edit().putString("account", "carol").putString("password", "p").commit();
		prefs("config").edit().putString("carol", "13800000000").commit();
		IxvizaActivity auto = openLogin();
		assertShows(auto, "dist/html/loginEndTime.html");
		String call = scriptOnLoad(auto);
		assertTrue(call, call.startsWith("javascript:receive({\"username\":\"carol\",\"phoneNum\":\"13800000000\""));
		// Called on another thread, as the page's JavaScript bridge would call it; the await waits
		// for the screen to swap to the wv_login_hand WebView.
		Thread bridge = new Thread(auto::SwitchAccount);
		bridge.start();
		bridge.join();
		await("account page", () -> webView(auto).getId() == auto.getRes("id/wv_login_hand"));
		assertShows(auto, "dist/html/login.html");
		auto.doAkeyPlay();
		// Here one-tap play leaves no loading view holding touches, so the touch is not consumed.
		assertFalse("one-tap registers no new account", auto.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
	}

	@Test
	public void payDeskShowsTheOrder() throws IOException {
		IxvizaActivity desk = open("hw_p_desk", "subject", "gem");
		assertShows(desk, "dist/html/pay.html");
		String call = scriptOnLoad(desk);
		assertTrue(call, call.startsWith("javascript:payWay({\"subject\":\"gem\""));
		assertTrue(call, call.contains("\"price\":\"6.0\""));
	}

	@Test
	public void userCentreShowsTheAccount() throws IOException {
		IxvizaActivity centre = open("hw_personal_center", "account", "dave");
		assertShows(centre, "dist/html/userCenter.html");
		String call = scriptOnLoad(centre);
		// With no config entry, phoneNum holds the fixed text checked here instead of a number.
		assertTrue(call, call.startsWith("javascript:userCenterDatas({\"username\":\"dave\",\"phoneNum\":\"未绑定\""));
	}

	@Test
	public void backKeyWalksThePageHistoryAndCloseEndsTheScreen() {
		IxvizaActivity head = openLogin();
		shadowOf(webView(head)).setCanGoBack(true);
		// With history the back key goes back once and the screen stays open; only closePage
		// finishes it.
		head.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(webView(head)).getGoBackInvocations());
		assertFalse(head.isFinishing());
		head.closePage();
		assertTrue(head.isFinishing());
	}

	@Test
	public void loadingViewBlocksTouchesWhileARequestRuns() {
		IxvizaActivity page = openLogin();
		page.doLogin("nobody", "pw");
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		// While the request runs a loading view consumes touches (true); when the answer comes
		// they pass through (false) and the error toast is shown.
		assertTrue(page.dispatchTouchEvent(touch));
		await("answer", () -> !page.dispatchTouchEvent(touch));
		assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
	}
}

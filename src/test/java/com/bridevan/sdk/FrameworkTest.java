/*
 * Drives the framework entry points FDSDK and IxvizaSDK from the example game and checks the lines
 * its listener received, matched by prefix. Lost network is made by clearing the shadow
 * connectivity manager's active network info. Play time is read from the UserTime preferences,
 * where each user ID maps to a JSON record with times and date fields.
 */
package com.bridevan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.bridevan.sdk.identify.FDIDActivity;
import com.ixviza.sdk.IxvizaActivity;
import com.ixviza.sdk.IxvizaSdk;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

public class FrameworkTest extends SdkTestSupport {

	private void networkDown() {
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** A field of the current user's saved play-time record. */
	private String saved(String field) {
		// Null when no record exists or the field is absent; malformed JSON fails the test rather
		// than reading as null.
		String saved = prefs("UserTime").getString(String.valueOf(FDSDK.getInstance().getUToken().getUserID()), null);
		try {
			return saved == null ? null : new JSONObject(saved).optString(field, null);
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void initTellsTheGame() {
		// Both lines arrive while setUp builds the game, whose onCreate calls init.
		assertTrue(received("onResult 1"));
		assertTrue(received("onInitResult"));
	}

	@Test
	public void loginBeforeInitIsReplayedAfterIt() throws Exception {
		// A forgotten IxvizaSDK is a new, uninitialised instance: login then starts nothing, and
		// initSDK replays it, opening IxvizaActivity.
		forget(IxvizaSDK.class);
		IxvizaSDK.getInstance().login(game);
		assertNull(shadowOf(game).getNextStartedActivity());
		IxvizaSDK.getInstance().initSDK(game, FDSDK.getInstance().getSDKParams());
		assertEquals(IxvizaActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginWithoutNetworkAnswersZero() {
		networkDown();
		FDSDK.getInstance().getUser().login();
		// Without network the login answers onResult 0 before any screen is started.
		assertTrue(received("onResult 0"));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void logoutTellsTheGameAndSavesThePlayTime() {
		loggedIn();
		logout();
		assertTrue(received("onResult 8"));
		// Even a moment of play leaves a times value written at logout.
		assertNotNull(saved("times"));
	}

	@Test
	public void exitDialogLaterEndsTheProcessAndOkOnlyCloses() {
		FDSDK.getInstance().getUser().exit();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Button handlers can post to the main looper; idling runs that work before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// The positive button only dismisses; the neutral button of a second dialog ends the
		// process.
		FDSDK.getInstance().getUser().exit();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void extraDataIsLoggedByTypeOnTheMainThread() {
		UserExtraData data = new UserExtraData();
		data.setDataType(3);
		data.setRoleID("r1");
		FDSDK.getInstance().getUser().submitExtraData(data);
		// Type 3 is logged under the FDSDK tag after the call returns, hence the await; with the
		// network gone the same data answers onResult 0.
		await("log", () -> ShadowLog.getLogsForTag("FDSDK").stream().anyMatch(l -> l.msg.contains("进入游戏")));
		networkDown();
		FDSDK.getInstance().getUser().submitExtraData(data);
		await("no network", () -> received("onResult 0"));
	}

	@Test
	public void supportsOnlyTheListedMethods() {
		assertTrue(FDSDK.getInstance().getUser().isSupportMethod("submitExtraData"));
		assertFalse(FDSDK.getInstance().getUser().isSupportMethod("pay"));
	}

	@Test
	public void payBeforeInitAnswersTwoAndTheAmountIsPriceTimesCountInYuan() throws Exception {
		PayParams params = new PayParams();
		// 600 times 2 is 1200, shown as "12.0", so the amount is divided by 100; before init the
		// call answers onResult 2 instead.
		params.setPrice(600);
		params.setBuyNum(2);
		forget(IxvizaSDK.class);
		IxvizaSDK.getInstance().pay(game, params);
		assertTrue(received("onResult 2"));
		IxvizaSDK.getInstance().initSDK(game, FDSDK.getInstance().getSDKParams());
		IxvizaSDK.getInstance().pay(game, params);
		assertEquals("12.0", shadowOf(game).getNextStartedActivity().getStringExtra("amount"));
	}

	@Test
	public void shareGoesToTheChosenApp() {
		ShareParams params = new ShareParams();
		params.setPlatform(IxvizaSdk.LOGIN_TYPE_QQ);
		params.setTitle("zldt");
		params.setUrl("http://127.0.0.1:18090/share");
		IxvizaSDK.getInstance().share(params);
		// The LOGIN_TYPE_QQ platform turns into an ACTION_SEND intent for the package checked
		// below, followed by onResult 23.
		Intent sent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.tencent.mobileqq", sent.getPackage());
		assertTrue(received("onResult 23"));
	}

	@Test
	public void lifecycleShowsHidesAndRemovesTheFloatButton() {
		loggedIn();
		ViewGroup content = game.findViewById(android.R.id.content);
		// The float button is the content view's last child after login: pause sets it GONE,
		// resume VISIBLE, and destroy detaches it.
		View button = content.getChildAt(content.getChildCount() - 1);
		assertTrue(button instanceof Button);
		gameController.pause();
		assertEquals(View.GONE, button.getVisibility());
		gameController.resume();
		assertEquals(View.VISIBLE, button.getVisibility());
		gameController.pause().stop().destroy();
		assertNull(button.getParent());
	}

	@Test
	public void authSetsTheTokenAndRemindsANonAdultAtTheReminderTime() {
		// Reminder points 1 and 2, far below the default 3600 and 5400, make the non-adult
		// reminder start FDIDActivity while the test waits.
		server.reminders = new int[] { 1, 2 };
		loggedIn();
		assertNotNull(FDSDK.getInstance().tokenData);
		Intent[] reminder = new Intent[1];
		await("reminder", () -> (reminder[0] = shadowOf(game).getNextStartedActivity()) != null);
		assertEquals(FDIDActivity.class.getName(), reminder[0].getComponent().getClassName());
		assertEquals(FDSDK.getInstance().getURL("FD_ANTIADDTION_URL"), reminder[0].getStringExtra("url"));
		FDIDActivity page = Robolectric.buildActivity(FDIDActivity.class, reminder[0]).setup().get();
		WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(webView).getLastLoadedUrl().contains("fcm2=2"));
	}

	private void logout() {
		// Clearing first means the awaited onLogout belongs to this logout, not an earlier
		// login's.
		game.received.clear();
		FDSDK.getInstance().getUser().logout();
		await("logout", () -> received("onLogout"));
	}

	@Test
	public void anotherUsersCountFromAnEarlierDayStartsAgain() throws Exception {
		String first = loggedIn();
		String firstId = String.valueOf(FDSDK.getInstance().getUToken().getUserID());
		logout();
		loggedIn();
		logout();
		// The first user's record is set to 3599 on an earlier day; after logging in again and
		// about 1.5 s of play the saved count must be under 60, so the earlier day's count was
		// dropped, not added to.
		prefs("UserTime").edit().putString(firstId, "{\"times\":\"3599\",\"date\":\"2000-01-01\"}").commit();
		openLogin().doLogin(first, "pw1");
		await("framework auth", () -> received("onAuthResult"));
		Thread.sleep(1500);
		logout();
		assertTrue(saved("times"), Integer.parseInt(saved("times")) < 60);
	}

	@Test
	public void timerStopsForAnAdult() {
		// An adult's saved count stays "0" with today's yyyy-MM-dd date, and despite reminder
		// points 1 and 2 no screen starts.
		server.adult = true;
		server.reminders = new int[] { 1, 2 };
		loggedIn();
		await("saved play time", () -> saved("times") != null);
		assertEquals("0", saved("times"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), saved("date"));
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}

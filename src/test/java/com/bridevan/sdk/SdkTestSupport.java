/*
 * Each test gets the server with anti-addiction on, a non-adult player and reminder points 3600
 * and 5400, cleared SDK singletons and a newly built GameActivity; helpers wait while pumping the
 * main looper, match received lines by prefix and open IxvizaActivity screens from started
 * intents.
 */
package com.bridevan.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import com.ixviza.sdk.IxvizaActivity;
import com.ixviza.sdk.IxvizaSdk;
import com.tencent.tmgp.zldt.ExampleGame.GameActivity;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/**
 * Starts the stand-in server and a fresh example game (the SDK's singletons anew) per test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {
	/**
	 * Each class needs a static field named instance; without one forget throws and setUp fails.
	 */
	private static final Class<?>[] SINGLETONS = { FDSDK.class, IxvizaSDK.class, IxvizaSdk.class,
			FDTimeCalculation.class, UMShareAPI.class };
	protected StandInServer server;
	protected GameActivity game;
	protected ActivityController<GameActivity> gameController;

	@Before
	public void startGame() throws Exception {
		server = StandInServer.start();
		server.antiAddictionSwitch = true;
		server.adult = false;
		server.reminders = new int[] { 3600, 5400 };
		server.statsDown = false;
		// Cleared before the game is built, because GameActivity.onCreate calls FDSDK init and
		// would reuse the previous test's objects.
		for (Class<?> type : SINGLETONS) {
			forget(type);
		}
		gameController = Robolectric.buildActivity(GameActivity.class).setup();
		game = gameController.get();
	}

	/** Drops a singleton, so that the next getInstance() makes a new one. */
	protected static void forget(Class<?> type) throws Exception {
		Field field = type.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, null);
	}

	@After
	public void stopTimer() throws Exception {
		// After a login the auth that follows is awaited so it cannot land in the next test; the
		// field is read directly so that getInstance does not create a timer just to stop it.
		if (received("onLoginResult")) {
			await("framework auth", () -> received("onAuthResult"));
		}
		Field field = FDTimeCalculation.class.getDeclaredField("instance");
		field.setAccessible(true);
		if (field.get(null) != null) {
			FDTimeCalculation.getInstance().stopTimer();
		}
	}

	protected void await(String what, BooleanSupplier done) {
		// Polls every 10 ms for up to 10 s, idling the main looper each round so posted callbacks
		// run, and once more after success.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected SharedPreferences prefs(String name) {
		return game.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Prefix match: "onResult 1" also matches "onResult 10" and "onResult 11".
	 */
	protected boolean received(String prefix) {
		for (String line : game.received) {
			if (line.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	protected IxvizaActivity openLogin() {
		FDSDK.getInstance().getUser().login();
		return open(shadowOf(game).getNextStartedActivity());
	}

	/** A new player registers on the login page; returns the account once the framework auth is done. */
	protected String loggedIn() {
		String account = uniqueName("p");
		openLogin().doRegist(account, "pw1");
		await("framework auth", () -> received("onAuthResult"));
		return account;
	}

	protected IxvizaActivity open(Intent intent) {
		return Robolectric.buildActivity(IxvizaActivity.class, intent).setup().get();
	}

	protected static WebView webView(IxvizaActivity screen) {
		try {
			// _webView is private, so it is read by reflection; a missing field fails the test
			// with AssertionError.
			Field field = IxvizaActivity.class.getDeclaredField("_webView");
			field.setAccessible(true);
			return (WebView) field.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static String lastPageCall(IxvizaActivity screen) {
		// javascript: calls count as loads, so this is the newest script or page.
		return shadowOf(webView(screen)).getLastLoadedUrl();
	}

	protected static String uniqueName(String prefix) {
		// At most nine digits from the nanosecond clock, so prefix "13" gives up to 11 characters.
		return prefix + System.nanoTime() % 1000000000L;
	}
}

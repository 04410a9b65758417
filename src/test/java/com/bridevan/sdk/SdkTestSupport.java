package com.bridevan.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import server.StandInServer;

/**
 * Starts the stand-in server and a fresh example game (the SDK's singletons anew) per test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {
	private static final Class<?>[] SINGLETONS = { FDSDK.class, IxvizaSDK.class, IxvizaSdk.class,
			FDTimeCalculation.class, UMShareAPI.class };
	protected StandInServer server;
	protected GameActivity game;

	@Before
	public void startGame() throws Exception {
		server = StandInServer.start();
		server.antiAddictionSwitch = true;
		server.adult = false;
		server.reminders = new int[] { 3600, 5400 };
		server.statsDown = false;
		for (Class<?> type : SINGLETONS) {
			Field field = type.getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	@After
	public void stopTimer() throws Exception {
		Field field = FDTimeCalculation.class.getDeclaredField("instance");
		field.setAccessible(true);
		if (field.get(null) != null) {
			FDTimeCalculation.getInstance().stopTimer();
		}
	}

	protected void await(String what, BooleanSupplier done) {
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

	protected boolean received(String prefix) {
		for (String line : game.received) {
			if (line.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	protected IxvizaActivity open(Intent intent) {
		return Robolectric.buildActivity(IxvizaActivity.class, intent).setup().get();
	}

	protected static WebView webView(IxvizaActivity screen) throws Exception {
		Field field = IxvizaActivity.class.getDeclaredField("_webView");
		field.setAccessible(true);
		return (WebView) field.get(screen);
	}

	protected static String lastPageCall(IxvizaActivity screen) throws Exception {
		return shadowOf(webView(screen)).getLastLoadedUrl();
	}

	protected static String uniqueName(String prefix) {
		return prefix + System.nanoTime() % 1000000000L;
	}
}

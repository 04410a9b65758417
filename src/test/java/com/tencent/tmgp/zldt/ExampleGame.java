/*
 * GameActivity is the host the tests run in: onCreate registers it as the FDSDK listener before
 * calling init, lifecycle events and activity results are forwarded to FDSDK, and every listener
 * callback appends a line to received and prints it. Tests read received by prefix, so line
 * formats such as "onResult <code> <msg>" are what they match.
 */
package com.tencent.tmgp.zldt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.IFDSDKListener;
import com.bridevan.sdk.InitResult;
import com.bridevan.sdk.PayResult;
import com.bridevan.sdk.SdkTestSupport;
import com.bridevan.sdk.UToken;
import com.ixviza.sdk.IxvizaActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/**
 * The example game: a game activity that does the host's part (init, a listener that prints
 * every result, lifecycle forwarding). Run it with mvn test -Dtest=ExampleGame: the player
 * opens the login page and taps one-tap play, and the game prints what it receives.
 */
public class ExampleGame extends SdkTestSupport {

	public static class GameActivity extends Activity implements IFDSDKListener {
		/**
		 * CopyOnWriteArrayList, because callbacks can arrive off the test thread while received()
		 * iterates the list.
		 */
		public final List<String> received = new CopyOnWriteArrayList<String>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The listener is set before init so the init results, onResult 1 and onInitResult,
			// are not missed.
			FDSDK.getInstance().setSDKListener(this);
			FDSDK.getInstance().init(this);
		}

		@Override
		protected void onResume() {
			super.onResume();
			FDSDK.getInstance().onResume();
		}

		@Override
		protected void onPause() {
			super.onPause();
			FDSDK.getInstance().onPause();
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			FDSDK.getInstance().onDestroy();
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Forwarding results is what lets ChannelTest's receiveResult reach the pay and login
			// flows.
			FDSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		}

		private void print(String line) {
			received.add(line);
			System.out.println("game received " + line);
		}

		public void onResult(int code, String msg) {
			print("onResult " + code + " " + msg);
		}

		public void onInitResult(InitResult result) {
			print("onInitResult");
		}

		public void onLoginResult(String result) {
			print("onLoginResult " + result);
		}

		public void onAuthResult(UToken token) {
			print("onAuthResult userID=" + token.getUserID() + " token=" + token.getToken());
		}

		public void onLogout() {
			print("onLogout");
		}

		public void onPayResult(PayResult result) {
			print("onPayResult " + result.getProductID());
		}
	}

	@Test
	public void playerLogsInWithOneTap() {
		// The whole path in one test: login opens the screen, one-tap play registers, and the wait
		// ends at onAuthResult.
		FDSDK.getInstance().getUser().login();
		IxvizaActivity loginPage = open(shadowOf(game).getNextStartedActivity());
		loginPage.doAkeyPlay();
		await("framework auth", () -> received("onAuthResult"));
	}
}

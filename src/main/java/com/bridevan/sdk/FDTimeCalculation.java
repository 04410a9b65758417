/*
 * Counts seconds of play for the signed-in user and saves the count per user ID in private
 * SharedPreferences, so it survives restarts and starts again from zero on a new day. The
 * constructor loads the saved count, starts a background date check, and registers a resume
 * callback that calls startTimer. startTimer reloads the count when the user has changed, then
 * setTimerTask schedules a one-second Timer. Each tick adds one, saves every 30 ticks, and opens
 * FDIDActivity on the UI thread when either threshold is hit. The field times is shared by the
 * timer thread and the date-check thread, and stopTimer cancels the timer and saves.
 */
package com.bridevan.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bridevan.sdk.identify.FDIDActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* 类名称：FDTimeCalculation<br> 
* 类描述：防沉迷时间统计<br>
 */
public class FDTimeCalculation {
	/**
	 * Created lazily by getInstance and then reused for the rest of the process.
	 */
	private static FDTimeCalculation instance = null;
	private Timer mTimer;
	private Activity mActivity;
	/**
	 * Seconds counted so far for userId. Both the timer thread and the date-check thread change it
	 * while holding this object's lock.
	 */
	private int times = 0;// 秒
	private int userId = 0;// 用户ID
	/**
	 * Dates are compared as strings. With zero-padded year-month-day text, string order is the
	 * same as day order.
	 */
	private String currentDate, lastDate;// 当前日期,数据库最近一次游戏时间日期
	private JSONArray jsonArray;
	/**
	 * Thresholds in seconds, taken from the first two entries of identify info's array. They stay
	 * at their old values, 0 at first, if that read fails.
	 */
	private int time1 = 0;
	private int time2 = 0;
	/**
	 * Evaluated when the object is built, so FDSDK's context must already exist before the first
	 * getInstance call.
	 */
	SharedPreferences sharedPreferences = FDSDK.getInstance().getContext()
			.getSharedPreferences("UserTime", Context.MODE_PRIVATE);

	public FDTimeCalculation() {
		// The cache must load first, so that lastDate is set before the date thread started below
		// compares it.
		getCacheData();
		getCurrentDate();
		setActivityCallback();
	}

	public static FDTimeCalculation getInstance() {
		if (instance == null) {
			instance = new FDTimeCalculation();
		}
		return instance;
	}

	/**
	 * 取登陆账号的时间数据
	 */
	private void getCacheData() {
		// 取得当前用户
		if (FDSDK.getInstance().getUToken() == null) {
			// With no token there is no user to look up, so counting starts fresh. userId keeps
			// its previous value.
			times = 0;
			lastDate = null;
		} else {
			userId = FDSDK.getInstance().getUToken().getUserID();
			// The saved value is JSON holding "times" as a string and "date". saveTime writes it
			// in that form.
			String dateData = sharedPreferences.getString(userId + "", null);
			if (dateData != null) {
				try {
					JSONObject dateJson = new JSONObject(dateData);
					times = Integer.parseInt(dateJson.getString("times"));
					lastDate = dateJson.getString("date");
				} catch (Exception e) {
					times = 0;
					lastDate = null;
				}
			} else {
				times = 0;
				lastDate = null;
			}
		}
	}

	private void setActivityCallback() {
		FDSDK.getInstance().setActivityCallback(new IActivityCallback() {

			@Override
			public void onStop() {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onResume() {
				// 进入游戏则开始计时 游戏进行统计
				if (FDSDK.getInstance().tokenData != null
						&& FDSDK.getInstance().identifyInfo != null) {
					// A repeated resume does not add a second timer, because setTimerTask
					// schedules only while mTimer is null.
					startTimer();
				}
			}

			@Override
			public void onRestart() {

			}

			@Override
			public void onPause() {

			}

			@Override
			public void onNewIntent(Intent newIntent) {

			}

			@Override
			public void onDestroy() {

			}

			@Override
			public void onCreate() {

			}

			@Override
			public void onBackPressed() {

			}

			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {

			}
		});
	}

	/***
	 * 获取当前数据库日期。可以防止修改本机日期
	 */
	private void getCurrentDate() {
		// The network request must run off the main thread. Any reset of times happens whenever
		// this thread finishes; if the request fails, the device's date stands in for the header's.
		new Thread(new Runnable() {

			public void run() {

				try {
					long ld = System.currentTimeMillis();// 请求失败时用本机时间
					try {
						URL url = new URL("http://www.baidu.com");
						HttpURLConnection uc = (HttpURLConnection) url.openConnection();
						uc.connect();
						// The server's Date header is used, so changing the device clock does not
						// move the day forward.
						ld = uc.getDate();
						uc.disconnect();
					} catch (IOException e) {
						e.printStackTrace();
					}
					Date date = new Date(ld);
					SimpleDateFormat dfDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					// A date from identify info wins. The network or device date is used only when
					// that string is null or empty.
					currentDate = FDSDK.getInstance().identifyInfo
							.getDateString();
					if (currentDate == null || TextUtils.isEmpty(currentDate)) {
						currentDate = dfDateFormat.format(date);
					}
					FDSDK.log("currentDate", "日期：" + currentDate);
					FDSDK.log("lastDate", "日期：" + lastDate);
					// The count resets when no date is stored or the current date sorts after the
					// stored one. An equal date keeps the loaded count.
					if (lastDate == null
							|| currentDate.compareTo(lastDate) > 0) {
						synchronized (FDTimeCalculation.this) {
							times = 0;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}).start();

	}

	/**
	 * 有切换用户，有计时器则继续累积
	 */
	public void startTimer() {
		// Kept for startActivity, which uses it both to reach the UI thread and as the launch
		// context.
		mActivity = FDSDK.getInstance().getContext();
		FDSDK.log("FDTimeCalculation", "startTimer");
		// A user token must exist here, because its user ID is read without a null check.
		int curUserId = FDSDK.getInstance().getUToken().getUserID();
		// Counting happens only when the switch is on. A different user reloads that user's saved
		// count first, and the date check then resets it if it is from an earlier day.
		if (FDSDK.getInstance().identifyInfo.isSwitch()) {
			// On a user switch the cache reload must come before the date check, which compares
			// against the reloaded lastDate.
			if (userId != curUserId) {
				userId = curUserId;
				getCacheData();
				getCurrentDate();
			}
			setTimerTask();
		}
	}

	// 设置计时任务
	private void setTimerTask() {
		// Refreshed on every call, even when the timer already runs. The task reads time1 and
		// time2 on each tick, so new thresholds take effect at once.
		jsonArray = FDSDK.getInstance().identifyInfo.getJsonArray();
		try {
			time1 = jsonArray.getInt(0);
			time2 = jsonArray.getInt(1);
			FDSDK.log("FDTimeCalculation", "time1:" + time1);
			FDSDK.log("FDTimeCalculation", "time2:" + time2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		FDSDK.log("FDTimeCalculation", "setTimerTask");
		if (mTimer == null) {
			mTimer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// An adult result cancels the timer from inside its own task, and stopTimer
					// also saves the count.
					if (FDSDK.getInstance().identifyInfo.getIsAdult()) {
						stopTimer();
					} else {
						synchronized (FDTimeCalculation.this) {
							times++;
						}
						FDSDK.log("FDTimeCalculation", "数据统计:" + times);
						// Saves at 30, 60, 90 seconds and so on, so at most 29 unsaved seconds are
						// lost if the process dies.
						if (times % 30 == 0) {
							saveTime();
						}
						// Equality means each threshold fires on one tick only. For example, with
						// time1 = 3600 the reminder opens on the 3600th second.
						if (times == time1 || (times == time2 && !FDSDK.getInstance().identifyInfo.getIsAdult())) // 是否认证
						{
							boolean createTime = FDSDK.getInstance().identifyInfo.getCreateTime();
							boolean isSwitch = FDSDK.getInstance().identifyInfo.getIsSwitch();
							boolean isAuth = FDSDK.getInstance().identifyInfo.getIsAuth();
							boolean isAdult = FDSDK.getInstance().identifyInfo.getIsAdult();
							boolean forceAuth = FDSDK.getInstance().identifyInfo.getForceAuth();
							// The booleans are written as the quoted strings "true" or "false".
							String identifyJson = "{\"createTime\":\"" + createTime +  "\",\"isSwitch\":\"" + isSwitch 
								+ "\",\"isAuth\":\""+isAuth+ "\",\"isAdult\":\"" + isAdult + "\",\"forceAuth\":\"" + forceAuth + "\"}";
							FDSDK.log("FDSDK", "JSON:" + isAdult);
							// Gson.toJson on a String gives a quoted, escaped JSON string literal,
							// so the extra holds the object text as one string value.
							String jsonStr = new Gson().toJson(identifyJson);
							startActivity(FDSDK.getInstance().getURL(
									"FD_ANTIADDTION_URL"), jsonStr);
						}
					}
				}
			};
			// The first tick comes after one second, then one every second on the Timer's own
			// background thread.
			mTimer.schedule(task, 1000, 1000); // 统计时间
		}
	}

	private void saveTime() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("times", times + "");
			// Stored under the current userId with the date in effect now, which is the date
			// getCacheData compares against next time.
			jsonObject.put("date", currentDate);
		} catch (Exception e) {

		}
		String dateStr = jsonObject.toString();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(userId + "", dateStr);
		// commit writes synchronously on the calling thread, here the timer thread or the caller
		// of stopTimer.
		editor.commit();
	}

	private void startActivity(final String url,
			final String jsonStr) {
		// The task runs on the Timer thread, so the launch is posted to the activity's UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FDSDK.log("FDTimeCalculation", "未认证防沉迷提醒:" + times);
				Intent intent = new Intent(mActivity, FDIDActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("fcm2", 2);
				intent.putExtra("json", jsonStr);
				mActivity.startActivity(intent);
			}
		});

	}

	public void stopTimer() {
		// With no running timer nothing happens, and no save is made.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			saveTime();
		}
	}

}

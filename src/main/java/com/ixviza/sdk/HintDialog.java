/*
 * Builder creates the dialog up front with a fixed title and message. Each setter adds one button
 * and returns the builder for chaining. create hands back that same dialog without showing it, so
 * the caller must show it.
 */
package com.ixviza.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks the player to keep the new account's name and password, with the two buttons given.
 */
public class HintDialog extends AlertDialog {
	protected HintDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final HintDialog dialog;

		public Builder(Context context) {
			dialog = new HintDialog(context);
			dialog.setTitle("提示");
			dialog.setMessage("注册成功，请截图保存您的账号和密码");
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			// Setting the same button again replaces its text and listener.
			dialog.setButton(BUTTON_NEGATIVE, text, listener);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_POSITIVE, text, listener);
			return this;
		}

		public HintDialog create() {
			return dialog;
		}
	}
}

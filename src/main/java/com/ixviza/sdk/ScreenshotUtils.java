/*
 * Draws the window's decor view into an ARGB_8888 bitmap of the same size and writes it as
 * account_<millis>.png, returning the file, or null if creating or writing it throws. One lazily
 * made instance serves all callers.
 */
package com.ixviza.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves what the activity shows as a PNG picture in the shared Pictures folder.
 */
public class ScreenshotUtils {
	private static ScreenshotUtils instance;

	public static ScreenshotUtils getInstance() {
		if (instance == null) {
			instance = new ScreenshotUtils();
		}
		return instance;
	}

	public File GetandSaveCurrentImage(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// Before layout the view is 0 wide or high and createBitmap throws; that happens outside
		// the try, so it reaches the caller rather than returning null.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, "account_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

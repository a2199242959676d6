package com.dalvodor.combapp.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Scaling bitmaps and saving them as JPEG to the weilutemp folder.
 */
public class BitmapUtils {

	// 按比例缩小，使最长边不超过maxLength
	public static Bitmap decodeSampledBitmap(Bitmap bitmap, int maxLength) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int longest = Math.max(width, height);
		if (longest <= maxLength) {
			return bitmap;
		}
		float scale = (float) maxLength / longest;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
	}

	// 保存为 <外部存储>/weilutemp/fileName
	public static void bitmapToFile(Bitmap bitmap, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/weilutemp/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			Log.e("--", "bitmapToFile: " + e);
		}
	}
}

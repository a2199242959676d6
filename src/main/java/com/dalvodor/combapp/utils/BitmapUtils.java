/*
 * Scales a bitmap so its longest side fits a limit and writes bitmaps as JPEG at quality 90 into
 * weilutemp under external storage. saveScaled chains reading a content URI, scaling and saving,
 * and returns the scaled bitmap.
 */
package com.dalvodor.combapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scaling bitmaps and saving them as JPEG to the weilutemp folder.
 */
public class BitmapUtils {

	// 按比例缩小，使最长边不超过maxLength
	public static Bitmap decodeSampledBitmap(Bitmap bitmap, int maxLength) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// An image that already fits comes back as the same object.
		int longest = Math.max(width, height);
		if (longest <= maxLength) {
			return bitmap;
		}
		// 4000x3000 with maxLength 1000 gives scale 0.25 and a 1000x750 result; each side is at
		// least 1.
		float scale = (float) maxLength / longest;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
	}

	// 保存为 <外部存储>/weilutemp/fileName
	public static void bitmapToFile(Bitmap bitmap, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/weilutemp/");
		if (!dir.exists()) {
			// mkdirs creates weilutemp and any missing parent folders.
			dir.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			// A file of the same name is overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			Log.e("--", "bitmapToFile: " + e);
		}
	}

	// 读入相册或拍照所得的图片，缩小后保存为 weilutemp/fileName
	public static Bitmap saveScaled(Context context, Uri uri, int maxLength, String fileName) throws IOException {
		Bitmap bitmap = decodeSampledBitmap(
				BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri)), maxLength);
		bitmapToFile(bitmap, fileName);
		return bitmap;
	}
}

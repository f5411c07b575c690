package com.tormetro.takeoffsingle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Reading a picked picture from its file and writing it back before it is uploaded.
 */
public class FileUtils {
	// The longer side of a decoded picture is brought down to about this many pixels.
	private static final int MAX_SIDE = 1024;

	public static Bitmap downloadImage(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size. An unreadable file leaves the size at -1, the loop
		// never runs, and the final decode gives null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Sampling doubles while the halved side is still at least 1024, so the result's longer
		// side ends below 2048. For a 4000 px side: 4000 / 2 = 2000 ≥ 1024 gives 2, and 4000 / 4 =
		// 1000 stops there. The decoded side is 2000.
		while (side / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Writes bitmap to path, as PNG if the name ends in .png and as JPEG otherwise.
	 */
	public static void SaveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The extension check ignores case, so ".PNG" also gives PNG. PNG is lossless and
			// ignores the quality value.
			if (path.toLowerCase().endsWith(".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}

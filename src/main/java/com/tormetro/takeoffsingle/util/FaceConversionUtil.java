package com.tormetro.takeoffsingle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情: the face list is the asset file "emoji", one "drawable_name,[token]" a line
 * (e.g. "emoji_12,[emoji_12]"; gif faces are "mascot_3,[gif_3]", so their tokens start with "[g").
 */
public class FaceConversionUtil {

	private static FaceConversionUtil instance;
	/** token -> drawable name */
	private static Map<String, String> faceMap = new HashMap<String, String>();
	/** tokens in file order, for the face panel */
	private static List<String> faceList = new ArrayList<String>();

	private FaceConversionUtil() {
	}

	/**
	 * Synchronized so two threads can't each create an instance. The face data itself is static
	 * and shared.
	 */
	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/**
	 * 读取表情列表
	 */
	public void getFileText(Context context) {
		// The file is read into new collections that replace the old ones at the end. After a read
		// error, the lines read so far still replace them.
		Map<String, String> map = new HashMap<String, String>();
		List<String> list = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// The line is split at its first comma. A line with no comma, or one that starts
				// with a comma, is skipped. "emoji_12,[emoji_12]" gives the token "[emoji_12]" for
				// drawable "emoji_12".
				int i = line.indexOf(',');
				if (i <= 0) {
					continue;
				}
				String token = line.substring(i + 1).trim();
				// If a token appears twice, the later line wins in the map, but the list holds it
				// twice.
				map.put(token, line.substring(0, i).trim());
				list.add(token);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		faceMap = map;
		faceList = list;
	}

	/**
	 * 表情文字 -> 图片资源名, null when the token is not a face
	 */
	public static String getDrawable(String token) {
		if (token == null) {
			return null;
		}
		return faceMap.get(token);
	}

	/**
	 * The face tokens in list order (read by the face panel).
	 */
	public List<String> getFaceList() {
		return faceList;
	}

	/**
	 * 把表情图片转成 SpannableString
	 */
	public SpannableString addFace(Context context, int resId, String name, int sizePx) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		// The picture is scaled to a sizePx square whatever its shape. The span covers all of
		// name, so the whole text shows as one image.
		bitmap = Bitmap.createScaledBitmap(bitmap, sizePx, sizePx, true);
		ImageSpan imageSpan = new ImageSpan(context, bitmap);
		SpannableString spannable = new SpannableString(name);
		spannable.setSpan(imageSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
}

/*
 * Static helpers for the app's screens. They build request URLs with URL-encoded values, turn
 * unix-second times into relative or formatted text, and map 1-based code strings to fixed Chinese
 * labels and back through codeToName and nameToCode. They also split chat text into face tokens
 * and plain text, read phone contacts, and hand shares to the system chooser. wheelTextSize is the
 * only field that changes: setWheelViewTextSize writes it and WheelView reads it. The instance
 * methods at the end read an InputStream into bytes, a string or a bitmap.
 */
package com.tormetro.takeoffsingle.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.tormetro.takeoffsingle.ui.bean.ContactBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 工具类
 */
public class Utils {

	/** 年级: class_id "1" is the first item; the same order as R.array.spinner_class */
	private static final String[] CLASS_NAMES = { "大一", "大二", "大三", "大四", "研究生" };
	/** 文理: department_type "1".."5" */
	private static final String[] DEPARTMENT_NAMES = { "文", "理", "艺", "体", "医" };
	/** 恋爱状态: love_state "1" 单身, "2" 恋爱中 */
	private static final String[] LOVE_NAMES = { "单", "恋" };
	/** 星座: user_star "1" 白羊座 .. "12" 双鱼座 */
	private static final String[] STAR_NAMES = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };

	/** Two chat messages further apart than this get a time label. */
	private static final long CHAT_TIME_GAP = 5 * 60 * 1000;

	/** 生日滚轮的字号(px), set by setWheelViewTextSize */
	public static int wheelTextSize = 0;

	/**
	 * null, "" or only blanks
	 */
	public static boolean isEmity(String str) {
		// trim() removes only characters up to U+0020, so "  " counts as empty but a full-width
		// space does not.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 接口地址: Constants.URL + apiPath + "?" + the parameters, values URL-encoded
	 */
	public static String getTempUrl(Map<String, String> params, String apiPath) {
		// Example: params {a=1, b=x y} with apiPath "p" give Constants.URL + "p?a=1&b=x%20y".
		// Parameter order is the map's iteration order, and the "?" is added even when params is
		// empty.
		StringBuilder sb = new StringBuilder(Constants.URL).append(apiPath).append("?");
		boolean first = true;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!first) {
				sb.append("&");
			}
			// The flag puts "&" between pairs but not before the first one.
			first = false;
			// A null value becomes empty, so that key is sent as "k=".
			String value = entry.getValue() == null ? "" : entry.getValue();
			try {
				// URLEncoder writes a space as "+", and the replace turns it into "%20". Keys are
				// appended without encoding.
				value = URLEncoder.encode(value, "UTF-8").replace("+", "%20");
			} catch (Exception e) {
				// If encoding fails, the value is appended as it stands.
				e.printStackTrace();
			}
			sb.append(entry.getKey()).append("=").append(value);
		}
		return sb.toString();
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 手机号: 11 digits, 13x..19x
	 */
	public static boolean isMobileNO(String mobiles) {
		// "13812345678" matches, "12812345678" fails on the second digit, and a 12-digit number
		// fails on length.
		return mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 加载网络图片; an empty url leaves the view's own picture
	 */
	public static void setBitmap(Context context, String url, ImageView imageView) {
		// A null or blank url returns before any load, so the view keeps whatever it showed.
		if (isEmity(url)) {
			return;
		}
		BitmapHelp.getBitmapUtils(context).display(imageView, url);
	}

	/**
	 * unix seconds -> 刚刚 / N分钟前 / N小时前 / N天前 / yyyy-MM-dd
	 */
	public static String getStandardDate(String time) {
		// The input is unix seconds; a non-numeric string throws NumberFormatException.
		long t = Long.parseLong(time) * 1000;
		// A time in the future gives a negative diff, which falls into the first branch as "刚刚".
		long diff = (System.currentTimeMillis() - t) / 1000;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 24 * 3600) {
			return diff / 3600 + "小时前";
		} else if (diff < 30 * 24 * 3600) {
			return diff / (24 * 3600) + "天前";
		}
		// Formatted in the device's default time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}

	/** 年级 */
	public static String getClassName(String class_id) {
		// getClassName("2") gives "大二", and getClassNum("大二") gives "2".
		return codeToName(CLASS_NAMES, class_id);
	}

	public static String getClassNum(String name) {
		return nameToCode(CLASS_NAMES, name);
	}

	/** 文理 */
	public static String getDepartmentName(String department_type) {
		return codeToName(DEPARTMENT_NAMES, department_type);
	}

	public static String getDepartmentNum(String name) {
		return nameToCode(DEPARTMENT_NAMES, name);
	}

	/** 恋爱状态 */
	public static String getLoveState(String love_state) {
		return codeToName(LOVE_NAMES, love_state);
	}

	public static String getLoveNum(String name) {
		return nameToCode(LOVE_NAMES, name);
	}

	/** 星座名 -> 编号 */
	public static String getStarNum(Context context, String starName) {
		return nameToCode(STAR_NAMES, starName);
	}

	/**
	 * 星座, from a "yyyy-MM-dd" date
	 */
	public static String getAstro(String date) {
		// Needs at least three "-" parts with a month from 1 to 12; other input throws.
		String[] parts = date.split("-");
		int month = Integer.parseInt(parts[1].trim());
		int day = Integer.parseInt(parts[2].trim());
		// the first day of the second sign of each month
		int[] firstDays = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
		String[] astro = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
				"天秤座", "天蝎座", "射手座", "摩羯座" };
		// firstDays[m-1] is the day the next sign starts in month m. With 13 entries, astro[12]
		// covers late December. Example: "1995-03-25" has 25 >= firstDays[2]=21, so it gives
		// astro[3]=白羊座.
		return day < firstDays[month - 1] ? astro[month - 1] : astro[month];
	}

	/** "1"-based code -> text; "", "0" or unknown -> "" */
	private static String codeToName(String[] names, String code) {
		for (int i = 0; i < names.length; i++) {
			// Compares against "1", "2" and so on as exact strings, so "01", " 1" or null match
			// nothing and give "".
			if (String.valueOf(i + 1).equals(code)) {
				return names[i];
			}
		}
		return "";
	}

	private static String nameToCode(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			// Exact label match only; an unknown or null label gives "".
			if (names[i].equals(name)) {
				return String.valueOf(i + 1);
			}
		}
		return "";
	}

	/**
	 * unix seconds -> date text in the pattern
	 */
	public static String getData(String pattern, String unixTime) {
		// unixTime is in seconds; the result uses the default time zone.
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(unixTime) * 1000));
	}

	/**
	 * date text in the pattern -> unix seconds (0 when it doesn't parse)
	 */
	public static long getDataUnix(String pattern, String date) {
		try {
			// Milliseconds are cut to whole seconds by the integer division.
			return new SimpleDateFormat(pattern).parse(date).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Whether two chat times are far enough apart for a time label. Each may be unix seconds or
	 * "yyyy-MM-dd HH:mm:ss" text.
	 */
	public static boolean getDifference(String time1, String time2) {
		// Argument order does not matter because of abs. Example: "1000" and "1400" differ by
		// 400000 ms, which is more than 300000, so the result is true.
		return Math.abs(toMillis(time2) - toMillis(time1)) > CHAT_TIME_GAP;
	}

	private static long toMillis(String time) {
		// All-digit text is read as unix seconds. Text that fails to parse becomes 0, so it is far
		// from any recent time.
		if (time.matches("\\d+")) {
			return Long.parseLong(time) * 1000;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 把内容拆成表情和文字: {"yes", "[face token]"} or {"no", text}
	 */
	public static List<String[]> getContentData(String content) {
		// Example: with "[a]" having a drawable, "hi[a]!" gives {"no","hi"}, {"yes","[a]"},
		// {"no","!"}. Empty content gives an empty list.
		List<String[]> list = new ArrayList<String[]>();
		StringBuilder text = new StringBuilder();
		int pos = 0;
		while (pos < content.length()) {
			int end = content.indexOf(']', pos);
			// lastIndexOf picks the '[' nearest to the ']', so "[[a]" takes "[a]" as the token and
			// keeps the first "[" as text.
			int start = end == -1 ? -1 : content.lastIndexOf('[', end);
			// Covers both no '[' at all (-1) and a '[' that lies before pos and was already
			// consumed; in either case the text up to the ']' stays plain.
			if (start < pos) {
				if (end == -1) {
					// With no ']' left, the rest is appended after the loop.
					break;
				}
				text.append(content.substring(pos, end + 1));
				pos = end + 1;
				continue;
			}
			String token = content.substring(start, end + 1);
			text.append(content.substring(pos, start));
			if (FaceConversionUtil.getDrawable(token) != null) {
				// Text gathered so far is flushed first, so entries keep their order in the
				// content.
				if (text.length() > 0) {
					list.add(new String[] { "no", text.toString() });
					text.setLength(0);
				}
				list.add(new String[] { "yes", token });
			} else {
				// A bracketed token with no drawable stays part of the running text.
				text.append(token);
			}
			pos = end + 1;
		}
		text.append(content.substring(pos));
		if (text.length() > 0) {
			list.add(new String[] { "no", text.toString() });
		}
		return list;
	}

	/**
	 * 手机通讯录
	 */
	public static List<ContactBean> getPhoneContacts(Context context) {
		List<ContactBean> list = new ArrayList<ContactBean>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(Phone.CONTENT_URI, Constants.PHONES_PROJECTION, null, null, null);
		// A null cursor from the provider gives an empty list.
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			String phone = cursor.getString(Constants.PHONES_NUMBER_INDEX);
			// Rows without a number are skipped. A contact with several numbers gives one bean per
			// number, and duplicates are not merged.
			if (isEmity(phone)) {
				continue;
			}
			ContactBean bean = new ContactBean();
			bean.setName(cursor.getString(Constants.PHONES_DISPLAY_NAME_INDEX));
			// Strips whitespace and hyphens: "138-1234 5678" becomes "13812345678".
			bean.setPhone(phone.replaceAll("[\\s-]", ""));
			list.add(bean);
		}
		cursor.close();
		return list;
	}

	/**
	 * 开始定位, into MeApplication.lat / lng
	 */
	public static void getLocition(Context context) {
		MeApplication application = MeApplication.getMeApplication();
		// One client is created and kept on the application object; later calls reuse it and call
		// start again.
		if (application.mLocationClient == null) {
			application.mLocationClient = new MeApplication.LocationClient(context.getApplicationContext());
		}
		application.mLocationClient.start();
	}

	public static void initShareSDK(Context context) {
		// Sharing goes through Android's share Intent, which needs no setup; kept for the callers.
	}

	public static void shareFriend(Context context, String title, String text, Bitmap bitmap, String url) {
		// The bitmap is not passed on; all four entry points end in the same system share.
		share(context, title, text, url);
	}

	public static void shareQzone(Context context, String title, String text, Bitmap bitmap, String url) {
		share(context, title, text, url);
	}

	public static void weiXinShare(Context context, String title, String text, Bitmap bitmap, String url) {
		share(context, title, text, url);
	}

	public static void shareCircle(Context context, String title, String text, Bitmap bitmap, String url) {
		share(context, title, text, url);
	}

	/**
	 * 分享: hands the text and link to the system share panel
	 */
	private static void share(Context context, String title, String text, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The url is appended after a space unless the text already contains it: "hi" with "u"
		// gives "hi u".
		intent.putExtra(Intent.EXTRA_TEXT, text.contains(url) ? text : text + " " + url);
		Intent chooser = Intent.createChooser(intent, title);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
			// otherwise Android throws.
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}

	/**
	 * 滚动到顶部
	 */
	public static void scrollToTop(final ScrollView scrollView) {
		// Posting runs the scroll after the pending layout pass, so fresh content does not reset
		// it.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
	}

	/**
	 * 生日滚轮字号: 18sp in pixels for this screen
	 */
	public static void setWheelViewTextSize(Context context) {
		// scaledDensity includes the user's font scale; at 3.0 this gives 54 px.
		wheelTextSize = (int) (18 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public Bitmap getBigmap(InputStream is) {
		// decodeStream returns null when the data is not a decodable image.
		return BitmapFactory.decodeStream(is);
	}

	public String getString(InputStream is) throws IOException {
		// The bytes are decoded as UTF-8.
		return new String(getByteArray(is), "UTF-8");
	}

	public byte[] getByteArray(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Copies in 4 KB chunks until end of stream; the stream is left open for the caller.
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}

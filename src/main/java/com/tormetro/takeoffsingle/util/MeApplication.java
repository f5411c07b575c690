package com.tormetro.takeoffsingle.util;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;

/**
 * The application: the signed-in user and the device location shared by all screens, and the
 * toast every screen shows its messages with.
 */
public class MeApplication extends Application {
	private static MeApplication meApplication;

	public String user_id;
	public String user_name;
	public String user_pic;
	public String user_sex;
	public String user_phone;
	public String user_mail;
	public String user_sn;
	public String qq_key;
	public String rr_key;
	public String wx_key;
	// 经纬度，定位成功后才有值
	public String lat;
	public String lng;
	// 当前聊天的目标id和类型
	public String t_id;
	public String t_type;
	// 当前显示的聊天或消息页面，新消息到达时通知它
	public Handler mess_handler;
	public LocationClient mLocationClient;

	public static MeApplication getMeApplication() {
		return meApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getMeApplication works for everything that follows.
		meApplication = this;

		// getExternalFilesDir gives null when external storage isn't available, so internal
		// storage is used instead. The crash handler and the picture picker build their paths on
		// Constants.path.
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		Constants.path = dir.getAbsolutePath();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		Constants.density = dm.density;

		// The signed-in user as LoginUI and RegisterThreeUI saved it.
		user_id = MyConfig.getConfig(this, "config", "user_id", "");
		// Keys not yet saved read as "", not null.
		user_name = MyConfig.getConfig(this, "config", "user_name", "");
		user_pic = MyConfig.getConfig(this, "config", "user_pic", "");
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Location updates from Android's LocationManager into lat and lng; stop() ends them (on
	 * logout).
	 */
	public static class LocationClient {
		private LocationManager locationManager;
		private LocationListener listener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				setLocation(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};

		public LocationClient(Context context) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}

		/**
		 * Takes the last known location at once, then follows the updates of each enabled provider.
		 */
		public void start() {
			// Only enabled providers are used. With none, lat and lng keep whatever they held.
			// Updates come at most every 60 s and 100 m. The location permission must be granted,
			// otherwise these calls throw SecurityException.
			for (String provider : locationManager.getProviders(true)) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					setLocation(last);
				}
				// Called without a Looper argument, so start() must run on a thread with a Looper,
				// such as the main thread. Updates are delivered there.
				locationManager.requestLocationUpdates(provider, 60000, 100, listener);
			}
		}

		public void stop() {
			// Removes the one shared listener from every provider at once.
			locationManager.removeUpdates(listener);
		}

		private void setLocation(Location location) {
			MeApplication application = getMeApplication();
			// Stored as the decimal text of the double, for example "31.2304".
			application.lat = String.valueOf(location.getLatitude());
			application.lng = String.valueOf(location.getLongitude());
		}
	}
}

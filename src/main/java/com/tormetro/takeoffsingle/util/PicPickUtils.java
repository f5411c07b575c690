package com.tormetro.takeoffsingle.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 拍照 / 相册选图, optionally cropped, scaled to the asked size and saved under Constants.path;
 * the result goes to OnPickedlistener.picPicked (an empty path when the picture can't be read).
 */
public class PicPickUtils {

	public interface OnPickedlistener {
		void picPicked(String path, Bitmap bmp);
	}

	private static final String IMAGE_DIR = "/com.tormetro.takeoffsingle/image";

	private Activity activity;
	private OnPickedlistener listener;
	/**
	 * 800 x 800 applies until doPickPhotoAction is called. Both values must be above zero, because
	 * decode divides by them.
	 */
	private int outputX = 800;
	private int outputY = 800;
	private boolean doCrop;
	private File cameraFile;
	private File cropFile;

	public PicPickUtils(Activity activity, OnPickedlistener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * 输出图片的大小
	 */
	public void doPickPhotoAction(int w, int h) {
		// These also set the crop shape. (800, 800) gives a square.
		outputX = w;
		outputY = h;
	}

	public void setDoCrop(boolean doCrop) {
		this.doCrop = doCrop;
	}

	/**
	 * 拍照
	 */
	public void doTakePhoto() {
		// Each shot goes to a new time-stamped file. cameraFile has to stay set until the result
		// comes back.
		cameraFile = newFile("camera.jpg");
		Uri uri = Uri.fromFile(cameraFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// The output Uri also goes in the ClipData with write permission for the camera app, so
		// the system hands it over as it is (without ClipData it would first scan the file into
		// the media store).
		intent.setClipData(ClipData.newRawUri("", uri));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivityForResult(intent, Constants.TAKE_PHO_REQUEST_CODE);
	}

	/**
	 * 从相册选图
	 */
	public void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, Constants.PICK_PIC_REQUEST_CODE);
	}

	/**
	 * Called from onActivityResult.
	 */
	public void pickResult(int requestCode, int resultCode, Intent data) {
		// On cancel or failure the listener is not called at all.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == Constants.TAKE_PHO_REQUEST_CODE) {
			// The camera writes into cameraFile, so the returned intent is not read.
			picked(Uri.fromFile(cameraFile));
		} else if (requestCode == Constants.PICK_PIC_REQUEST_CODE) {
			if (data == null || data.getData() == null) {
				listener.picPicked("", null);
			} else {
				picked(data.getData());
			}
		} else if (requestCode == Constants.RESOULT_PHO_REQUEST_CODE) {
			// The crop app has written its result into cropFile.
			save(Uri.fromFile(cropFile));
		}
	}

	/**
	 * Hands the picture to a crop app when cropping is asked and one is there; otherwise the
	 * picture is cropped and scaled here.
	 */
	private void picked(Uri uri) {
		if (doCrop) {
			// The crop app is asked for a PNG written to cropFile, with aspect and size both equal
			// to the output size.
			cropFile = newFile("crop.png");
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", outputX);
			intent.putExtra("aspectY", outputY);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
			// When no app handles the crop action, save still crops, because doCrop is on.
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivityForResult(intent, Constants.RESOULT_PHO_REQUEST_CODE);
				return;
			}
		}
		save(uri);
	}

	private void save(Uri uri) {
		Bitmap bitmap = decode(uri);
		if (bitmap == null) {
			listener.picPicked("", null);
			return;
		}
		// The ".png" name makes FileUtils.SaveBitmap write a PNG.
		String path = newFile("pic.png").getAbsolutePath();
		FileUtils.SaveBitmap(bitmap, path);
		listener.picPicked(path, bitmap);
	}

	/**
	 * Reads the picture, cut to the w:h shape when cropping, and no bigger than w x h.
	 */
	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decodeStream(uri, options);
			// A stream that is not an image leaves the size at -1 and gives null.
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			int sample = 1;
			// Sampling doubles only while both halved sides still reach the output size. For 4000
			// x 3000 with 800 x 800: 2000 x 1500 still fits, so sample becomes 2. 1000 x 750 is
			// too small, so it stops at 2 and decodes 2000 x 1500.
			while (options.outWidth / (sample * 2) >= outputX && options.outHeight / (sample * 2) >= outputY) {
				sample *= 2;
			}
			// New options, so inJustDecodeBounds is off for the real decode.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = decodeStream(uri, options);
			if (bitmap == null) {
				return null;
			}
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			if (doCrop) {
				// the middle part with the asked shape
				int cw = Math.min(w, h * outputX / outputY);
				int ch = Math.min(h, w * outputY / outputX);
				bitmap = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
				w = cw;
				h = ch;
			}
			// Without cropping, the picture is only shrunk to fit and never enlarged. With
			// cropping it is always scaled, so 1500 x 1500 becomes 800 x 800. Math.max keeps at
			// least 1 px per side.
			float scale = Math.min((float) outputX / w, (float) outputY / h);
			if (doCrop || scale < 1) {
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
						Math.max(1, Math.round(h * scale)), true);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap decodeStream(Uri uri, BitmapFactory.Options options) throws Exception {
		InputStream is;
		// File Uris are opened directly and others through the ContentResolver. A new stream is
		// opened for each pass, because a pass uses its stream up.
		if ("file".equals(uri.getScheme())) {
			is = new FileInputStream(uri.getPath());
		} else {
			is = activity.getContentResolver().openInputStream(uri);
		}
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			// The stream is closed even when decoding throws.
			is.close();
		}
	}

	private File newFile(String name) {
		File dir = new File(Constants.path + IMAGE_DIR);
		dir.mkdirs();
		// The millisecond prefix keeps successive pictures from overwriting each other.
		return new File(dir, System.currentTimeMillis() + "_" + name);
	}
}

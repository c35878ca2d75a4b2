/*
 * Static helpers the screens share: a small key-value store that serializes objects into files
 * under the app's files directory, unit and text conversions, a Code 128 barcode renderer, a
 * weekday lookup, and a location-to-city step that writes its result through that same store.
 * getObject reads what saveObject wrote under the same key, so keys such as those in PublicData
 * link each writer to its readers.
 */
package com.ralbedor.service.Public;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.ralbedor.view.Bean.NowCity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** Helpers that the screens share. */
public class PublicMethod {

	/** Keeps a serializable object under key, so that it survives a restart. */
	public static void saveObject(String key, Object object, Context context) {
		// Each key is a file name in getFilesDir, so a later save under the same key replaces the
		// earlier object.
		File file = new File(context.getFilesDir(), key);
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(object);
			out.close();
		} catch (Exception e) {
			// A failed write removes the file rather than leave part of a stream behind, so
			// getObject then returns null instead of failing on half an object.
			file.delete();
		}
	}

	/** The object saved under key, or null. */
	public static Object getObject(String key, Context context) {
		File file = new File(context.getFilesDir(), key);
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			// A missing file, an unreadable stream or a class that no longer matches all come back
			// as null, so callers must treat null as nothing saved.
			return null;
		}
	}

	public static int GetColor(Context context, int id) {
		return ContextCompat.getColor(context, id);
	}

	public static int Dp2Px(Context context, float dp) {
		// Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String URLEnCoder(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			// If encoding throws, the text comes back unencoded.
			return text;
		}
	}

	/** The app's download folder. */
	public static String MandalaPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/Mandala/";
	}

	public static Bitmap getDiskBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** A one-dimensional (Code 128) barcode of text. */
	public static Bitmap CreateOneDCode(String text) throws Exception {
		// The writer is asked for 500 by 200, but the matrix it returns sets the bitmap size,
		// which is read back below.
		BitMatrix matrix = new Code128Writer().encode(text, BarcodeFormat.CODE_128, 500, 200);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are laid out row by row at index y * width + x, which matches the stride
				// of width passed to setPixels.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/** "yyyy-MM-dd" to 星期一..星期日. */
	public static String WeekfromDate(String date) {
		String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (Exception e) {
			// A date not in yyyy-MM-dd form gives an empty string instead of a weekday.
			return "";
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weeks:
		// Sunday gives 1, index 0, 星期日.
		return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** Saves the city of the last known location (name null without a fix) under NOWCITY. */
	public static void GetBaiDuMap(Context context) {
		NowCity nowCity = new NowCity();
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Only the last cached network fix is read and no new fix is requested, so with no
			// cached location the city stays unset.
			Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					nowCity.setName(addresses.get(0).getLocality());
				}
			}
		} catch (Exception e) {
			// 没有定位权限或定位失败：城市为空
		}
		// Reached on every path, including errors, so when no city was found a NowCity with a null
		// name is written instead of keeping an older city.
		saveObject(PublicData.NOWCITY, nowCity, context);
	}
}

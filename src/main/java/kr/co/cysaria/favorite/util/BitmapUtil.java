package kr.co.cysaria.favorite.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Icon pictures: drawables and saved PNG files turned into bitmaps, and bitmaps saved as PNG.
 */
public class BitmapUtil {

	/** Any drawable drawn at its own size (1 px where it has none); null gives null. */
	public static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) return null;
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/** The picture saved at path, or null when there is none. */
	public static Bitmap toBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** The picture saved at path, scaled to heightPx keeping its shape, or null when there is none. */
	public static Bitmap toBitmap(String path, int heightPx) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) return bitmap;
		int width = Math.max(bitmap.getWidth() * heightPx / bitmap.getHeight(), 1);
		return Bitmap.createScaledBitmap(bitmap, width, heightPx, true);
	}

	/**
	 * Writes bitmap as a PNG to path, making the folder dir first when it is missing. A null
	 * bitmap (toBitmap of a null drawable) saves nothing.
	 */
	public static void saveBitmap(Bitmap bitmap, String dir, String path) {
		if (bitmap == null) return;
		new File(dir).mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.d("myLog", "-->" + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}

package app.sheet;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

/**
 * A small pool of ARGB bitmaps for snapshots, masks and off-screen drawing. obtain hands out a
 * cleared bitmap of the asked size, reusing the one passed in or a pooled one of that size before
 * allocating; recycle gives a bitmap back to the pool once nothing shows it any more, and trim
 * frees pooled bitmaps beyond a count. Also decodes and scales image bytes for display.
 */
public final class BitmapCache {
	private static final ArrayList<Bitmap> pool = new ArrayList<Bitmap>();

	private BitmapCache() {
	}

	/**
	 * A transparent width x height bitmap: reuse itself when it has that size, else a pooled
	 * bitmap of that size (reuse goes back to the pool), else a new one.
	 */
	public static synchronized Bitmap obtain(Bitmap reuse, int width, int height) {
		if (reuse != null && !reuse.isRecycled() && reuse.getWidth() == width && reuse.getHeight() == height) {
			pool.remove(reuse);
			reuse.eraseColor(Color.TRANSPARENT);
			return reuse;
		}
		recycle(reuse);
		for (int i = pool.size(); --i >= 0; ) {
			Bitmap pooled = pool.get(i);
			if (pooled.getWidth() == width && pooled.getHeight() == height) {
				pool.remove(i);
				pooled.eraseColor(Color.TRANSPARENT);
				return pooled;
			}
		}
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Gives bitmap back to the pool; null and already freed bitmaps are ignored.
	 */
	public static synchronized void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled() && bitmap.isMutable() && !pool.contains(bitmap)) {
			pool.add(bitmap);
		}
	}

	/**
	 * Frees the oldest pooled bitmaps until at most count remain.
	 */
	public static synchronized void trim(int count) {
		while (pool.size() > Math.max(count, 0)) {
			pool.remove(0).recycle();
		}
	}

	/**
	 * Draws view into bitmap and returns bitmap.
	 */
	public static Bitmap capture(View view, Bitmap bitmap) {
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Decodes image bytes, sampled down by powers of two while the picture stays at least width x
	 * height, so that a large picture does not take more memory than its display needs.
	 */
	public static Bitmap decodeSized(byte[] data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Reads the picture at uri and gives it back as PNG bytes. A picture of more than maxPixels
	 * pixels is sampled down by powers of two until it has no more.
	 */
	public static ByteBuffer2 load(Context context, Uri uri, int maxPixels) throws FileNotFoundException, IOException {
		byte[] data = readAll(context, uri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null) {
			throw new IOException("Not a picture: " + uri);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		bitmap.recycle();
		ByteBuffer2 result = new ByteBuffer2();
		result.setContents(png.toByteArray(), png.size());
		return result;
	}

	private static byte[] readAll(Context context, Uri uri) throws FileNotFoundException, IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new FileNotFoundException(uri.toString());
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) > 0) {
				out.write(chunk, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * bitmap scaled to width x height, or bitmap itself when it is no larger than that.
	 */
	public static Bitmap scaleDown(Bitmap bitmap, int width, int height) {
		if (bitmap.getWidth() <= width && bitmap.getHeight() <= height) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * The picture format for a MIME type as BitmapFactory reports it (outMimeType), such as
	 * "image/png". A null or unmatched type yields _it_unknown.
	 */
	public static ImageType fromMimeType(String mimeType) {
		if ("image/jpeg".equals(mimeType)) {
			return ImageType._it_jpeg;
		} else if ("image/png".equals(mimeType)) {
			return ImageType._it_png;
		} else if ("image/gif".equals(mimeType)) {
			return ImageType._it_gif;
		} else if ("image/bmp".equals(mimeType) || "image/x-ms-bmp".equals(mimeType)) {
			return ImageType._it_dib;
		} else if ("image/tiff".equals(mimeType)) {
			return ImageType._it_tiff;
		}
		return ImageType._it_unknown;
	}
}

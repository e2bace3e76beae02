/*
 * Loads a Uri into a ByteBuffer2 on a background thread and passes a non-null result to the
 * subclass's onImageLoaded. A progress dialog is scheduled to show 500 ms after start, and its
 * show listener stamps startTime. Success, failure and user cancel each end in dismissAfter, which
 * drops a pending show and keeps a visible dialog up until the requested time since it appeared.
 * Helper listeners and runnables share the package-private progressDialog and startTime fields.
 */
package app.sheet;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.valroro.o2.api.R;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class ImageLoadTask extends AsyncTask<Uri, Integer, ByteBuffer2> {

	private String errorMessage = null;
	private final Context context;
	private Handler handler;

	ProgressDialog progressDialog;
	long startTime = 0;

	/**
	 * A single instance, so dismissAfter can remove the pending show with removeCallbacks.
	 */
	private final Runnable showDialogRunnable = new ShowDialogRunnable(this);

	public ImageLoadTask(Context context) {
		super();

		this.context = context;

		this.progressDialog = createProgressDialog(this.context);
		this.progressDialog.setOnShowListener(new ProgressShowListener(this));
		this.progressDialog.setOnCancelListener(new ProgressCancelListener(this));

		// The Handler binds to the constructing thread's looper, so dialog runnables run there.
		handler = new Handler();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		handler.postDelayed(showDialogRunnable, 500L /*ms*/);
	}

	private static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(context.getString(R.string.o2__loading_image));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressNumberFormat(null);
        mProgressDialog.setProgressPercentFormat(null);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        return mProgressDialog;
	}

	@Override
	protected ByteBuffer2 doInBackground(Uri... uriList) {
		ByteBuffer2 result = null;

		try {
			// Each failure below sets errorMessage and cancels, so onCancelled (not onPostExecute)
			// reports it and null is returned.
			result = BitmapCache.load(context, uriList[0], 1024*1024*4);
		} catch (FileNotFoundException e) {
			errorMessage = context.getString( R.string.o2__loading_image_unexpected_error );
			cancel(true);
		} catch (IOException e) {
			errorMessage = context.getString( R.string.o2__loading_image_unexpected_error );
			cancel(true);
		} catch (OutOfMemoryError e) {
			errorMessage = context.getString( R.string.o2__loading_image_out_of_memory_error );
			cancel(true);
		}

		return result;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		if (errorMessage != null) {
			Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
		}

		// No minimum wait on cancel: a showing dialog closes at once.
		dismissAfter(0);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected void onPostExecute(ByteBuffer2 result) {
		super.onPostExecute(result);

		if (result != null) {
			ByteBuffer2 imageBuffer = result;

			onImageLoaded(imageBuffer);
		}

		// A dialog that has appeared stays up at least 500 ms from its appearance.
		dismissAfter(500L);
	}

	void dismissAfter(long msec) {

		handler.removeCallbacks(showDialogRunnable);

		if (progressDialog.isShowing()) {
			long elapsed = System.currentTimeMillis() - startTime;
			// E.g. msec 500, shown 200 ms ago: waits 300 ms; shown 600 ms ago: timeToWait is -100,
			// dismissed now.
			long timeToWait = msec - elapsed;

			if (timeToWait > 0) {
				handler.postDelayed(new DismissDialogRunnable(this), timeToWait);

			} else {
				progressDialog.dismiss();

			}
		}

	}

	public abstract void onImageLoaded(ByteBuffer2 result);
}

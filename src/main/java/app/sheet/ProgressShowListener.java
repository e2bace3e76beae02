/*
 * Stamps startTime when the dialog appears; dismissAfter measures the dialog's visible time from
 * it.
 */
package app.sheet;

import android.content.DialogInterface;

final class ProgressShowListener implements DialogInterface.OnShowListener{
	private ImageLoadTask task;
	
	ProgressShowListener(ImageLoadTask task){
		this.task = task;		
	}
	@Override
	public final void onShow(DialogInterface dialog){
		task.startTime = System.currentTimeMillis();
	}
}

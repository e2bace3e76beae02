/*
 * User cancelling the progress dialog cancels the load task, interrupting it, and closes the
 * dialog immediately.
 */
package app.sheet;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	private ImageLoadTask task;
	
	ProgressCancelListener(ImageLoadTask task){
		this.task = task;		
	}
	
	@Override
	public final void onCancel(DialogInterface dialog){
		task.cancel(true);
		task.dismissAfter(0);
	}
}

/*
 * Closes an ImageLoadTask's progress dialog when posted later by dismissAfter.
 */
package app.sheet;

final class DismissDialogRunnable implements Runnable {
	private ImageLoadTask task;
	
	DismissDialogRunnable(ImageLoadTask task){
		this.task = task;		
	}

	@Override
	public final void run() {
		task.progressDialog.dismiss();
	}
}

/*
 * Shows the task's progress dialog; posted with a 500 ms delay by onPreExecute.
 */
package app.sheet;

final class ShowDialogRunnable implements Runnable {
	private ImageLoadTask task;
	
	ShowDialogRunnable(ImageLoadTask task){
		this.task = task;		
	}

	@Override
	public final void run() {
		task.progressDialog.show();
	}	
}

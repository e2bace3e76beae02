/*
 * Runnable that ignores its dialog argument and, when run, posts the show event on the static
 * event bus of InfoPopoverDialog.
 */
package app.sheet;

final class StartupTask implements Runnable
{
	StartupTask(InfoPopoverDialog dialog)
	{
	}

	@Override
	public final void run()
	{
	    // post event in bus
		InfoPopoverDialog.eventBus.post(ViewStateEvent.show);
	}
}

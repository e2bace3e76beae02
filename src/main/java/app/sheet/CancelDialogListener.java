/*
 * Cancels the dialog it is attached to when a dialog button is clicked, then resets the menu state
 * of the scroll view that belongs to the word processor view.
 */
package app.sheet;

import android.content.DialogInterface;

import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.WordprocessorView;

/**
 * Listener for cancel dialog actions.
 */
public final class CancelDialogListener
	implements DialogInterface.OnClickListener
{

	// Parent view
	private WordprocessorView wpView;

	/**
	 * @param tagsView the view
	 */
	public CancelDialogListener(WordprocessorView tagsView)
	{
		this.wpView = tagsView;
	}

	/*
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		// The dialog is cancelled first, and the menu state is reset only after that.
		dialoginterface.cancel();
		CoreTextScrollView coreTextScrollView = WordprocessorView.getScrollView(wpView);
		coreTextScrollView.resetMenuState();
	}
}

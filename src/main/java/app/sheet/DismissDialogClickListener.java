package app.sheet;

import android.content.DialogInterface;

import com.valroro.wordprocessor.WordprocessorView;

/**
 *  Listener for clicks on the "dismiss" buttons in a dialog box.
 */
public final class DismissDialogClickListener implements DialogInterface.OnClickListener
{
  /**
   *  The current WordprocessorView.
   */
  private WordprocessorView view;


  /**
   *  Creates a new DismissDialogClickListener around a WordprocessorView.
   *
   *  @param  view  the current WordprocessorView
   */
  public DismissDialogClickListener(WordprocessorView view)
  {
    // The view is only used to reach the scroll view whose menu state is reset after the dialog
    // closes.
    this.view = view;
  }

  /**
   *  Cancels the dialog and resets the menu state.
   *
   *  @param  dialog  the dialog
   *  @param  which   the "which button" index
   */
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // cancel() rather than dismiss(), so any cancel listener on the dialog also runs before it
    // closes.
    dialog.cancel();

    //  Reset the scroll view's menu state.
    WordprocessorView.getScrollView(view).resetMenuState();
  }
}

package app.sheet;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;

import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.wordprocessor.WordprocessorView;

/**
 *  Listener for clicks on the "OK" button in a page settings dialog box.
 */
public final class PageSettingsClickListener implements DialogInterface.OnClickListener
{
  /**
   *  The current WordprocessorView.
   */
  private WordprocessorView wordprocessor;

  /**
   *  The dialog view for the page settings action.
   */
  private View dialogView;


  /**
   *  Creates a new PageSettingsClickListener around views of the current
   *  document, and the modified values.
   *
   *  @param  view       the current WordprocessorView
   *  @param  dialog     the dialog view for the page settings action
   */
  public PageSettingsClickListener(WordprocessorView view, View dialog)
  {
    wordprocessor = view;
    dialogView = dialog;
  }

  /**
   *  The actual code to run when the button is clicked, which updates
   *  the document with any changes that the user made.
   *
   *  @param  dialog  the page settings dialog
   *  @param  which   the index of the clicked button
   */
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // A missing spinner or bad index is logged and reported. The menu state is then not reset, and
    // the paper size may be unchanged.
    try
    {
      //  Get the entry views from the inflated dialog.
      Spinner sizeSelector;
      // Looked up on the dialog view given at construction, not on the dialog argument.
      sizeSelector = (Spinner)dialogView.findViewById(R.id.o2__paper_sizes_spinner);

      //  Get the user settings.
      int sizeIndex = sizeSelector.getSelectedItemPosition();
      // The spinner position is mapped to a paper size name, so the spinner entries must follow
      // the same order as that mapping.
      final String paperSize = WordprocessorView.getPaperSizeName(sizeIndex);
      wordprocessor.setPaperSize(paperSize);

      //  Reset the menu state.
      WordprocessorView.getScrollView(wordprocessor).resetMenuState();
    }
    catch (Exception e)
    {
      Log.e("WordprocessorView", "Failed to update page settings", e);
      O2Log.caughtException(e);
    }
  }
}

package app.sheet;

import android.content.DialogInterface;

import com.valroro.wordprocessor.WordprocessorView;

/**
 *  Listener attached to the "search for text" button. This simply
 *  initiates a search for the given text.
 */
public final class SearchTextClickListener implements DialogInterface.OnClickListener
{
  /**
   *  The current WordprocessorView. Needed for triggering the search.
   */
  private WordprocessorView view;

  /**
   *  The search text.
   */
  private String text;


  /**
   *  Constructs a SearchTextClickListener around a WordprocessorView.
   *
   *  @param  view  the WordprocessorView serving the current document
   *  @param  text  the search text
   */
  public SearchTextClickListener(WordprocessorView view, String text)
  {
    this.view = view;
    this.text = text;
  }

  /**
   *  The actual code to run when the button is clicked, which simply
   *  initiates the search.
   *
   *  @param  dialog  the search dialog
   *  @param  which   the index of the clicked button
   */
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    /*
     *  Trigger the search.
     */
    WordprocessorView controller;
    // The search text is fixed when the listener is built, so later changes in the dialog are not
    // picked up.
    controller = view;
    SearchEvent fts = SearchEvent.ofSearch(text);
    // The dialog and button index are ignored, so every button bound to this listener starts the
    // same search.
    controller.handleSearchEvent(fts);
  }
}

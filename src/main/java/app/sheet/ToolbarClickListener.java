package app.sheet;

import android.view.View;

import com.valroro.wordprocessor.WordprocessorView;

/**
 *  Click listener that shows the document statistics.
 */
public final class ToolbarClickListener implements View.OnClickListener 
{
  /**
   *  The current WordprocessorView.
   */
  private WordprocessorView view;

  /**
   *  Creates a new listener.
   *
   *  @param  view  the current WordprocessorView
   */
  public ToolbarClickListener(WordprocessorView view)
  {
    this.view = view;
  }

  /**
   *  Called when the button is clicked.
   *
   *  @param  source  the button that was clicked
   */
  @Override
  public final void onClick(View source)
  {
    // The clicked view is ignored; any view bound to this listener shows the same statistics.
    view.showStatistics();
  }
}

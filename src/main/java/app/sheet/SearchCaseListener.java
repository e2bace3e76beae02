package app.sheet;

import android.widget.RadioGroup;

import com.valroro.o2.api.O2Settings;
import com.valroro.o2.api.R;
import com.valroro.wordprocessor.WordprocessorView;

/**
 *  Listener for changes to the search case option.
 */
public final class SearchCaseListener implements RadioGroup.OnCheckedChangeListener 
{
  /**
   *  The current WordprocessorView, used for getting at the Context.
   */
  private WordprocessorView view;

  /**
   *  Constructs a SearchCaseListener.
   *
   *  @param  view  the WordprocessorView for this context
   */
  public SearchCaseListener(WordprocessorView view)
  {
    this.view = view;
  }

  /**
   *  Called when the search case options are selected.
   *
   *  @param  group    the RadioGroup for which the change has been selected
   *  @param  checked  the ID of the selected radio button
   */
  @Override
  public final void onCheckedChanged(RadioGroup group, int checked)
  {
    // Any checked ID other than the case-sensitive button, including another option in the group,
    // is stored as case-insensitive.
    boolean caseSensitive = (R.id.o2__case_sensitive == checked);
    // The setting is stored through the view's Context; the group argument is not used.
    O2Settings.setSearchOptionsStringcase(view.getContext(), caseSensitive);
  }
}

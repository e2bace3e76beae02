package app.sheet;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valroro.o2.api.O2Settings;
import com.valroro.wordprocessor.WordprocessorView;

/**
 *  Listener for changes to the search input method.
 */
public final class SearchTypeListener2 implements RadioGroup.OnCheckedChangeListener
{
  /**
   *  The current WordprocessorView, used for getting at the Context.
   */
  private WordprocessorView view;

  /**
   *  Constructs a SearchTypeListener2.
   *
   *  @param  view  the WordprocessorView for this context
   */
  public SearchTypeListener2(WordprocessorView view)
  {
    this.view = view;
  }

  /**
   *  Called when the search input method options are selected.
   *
   *  @param  group    the RadioGroup for which the change has been selected
   *  @param  checked  the ID of the selected radio button
   */
  @Override
  public final void onCheckedChanged(RadioGroup group, int checked)
  {
    RadioButton button;
    // When the checked ID is not found in the group, nothing is stored.
    if (null != (button = (RadioButton)group.findViewById(checked)))
    {
      // The stored type is the button's position among the group's children, not its ID, so
      // reordering the buttons in the layout changes the saved values.
      int type = group.indexOfChild(button);
      O2Settings.setSearchOptionsType(view.getContext(), type);
    }
  }
}

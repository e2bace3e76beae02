package app.sheet;

import android.widget.CompoundButton;
import android.widget.Spinner;

import com.valroro.wordprocessor.WordprocessorView;

/**
 * Listener for check box in Track changes apply dialog.
 */
public final class TrackChangesCheckListener implements CompoundButton.OnCheckedChangeListener
{

	/**
	 * Spinner to update
	 */
	private Spinner spinner;

	/**
	 * Constructor.
	 */
	public TrackChangesCheckListener(WordprocessorView tagsView, Spinner spinner)
	{
		this.spinner = spinner;
	}

	/*
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		if (isChecked)
		{
			// Checking the box selects spinner position 3. Unchecking leaves the current selection
			// unchanged.
			spinner.setSelection(3);
		}

	}
}

/*
 * Turns each ticked or cleared item of a multi-choice dialog into a feature toggle event. The
 * event is posted to the view's settings with the item's new checked state.
 */
package app.sheet;

import android.content.DialogInterface;

import com.valroro.wordprocessor.WordprocessorView;

import java.util.ArrayList;

/**
 * Multi-choice listener for track changes dialog
 */
public final class TrackChangesMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
	/**
	 * Parent view
	 */
	private WordprocessorView wpView;

	/**
	 * Item list
	 */
	private ArrayList items;

	/**
	 * Constructor.
	 */
	public TrackChangesMultiChoiceListener(WordprocessorView tagsView, ArrayList arraylist)
	{
		this.wpView = tagsView;
		// The list must line up with the dialog's items, because the clicked position is used as
		// an index into it.
		this.items = arraylist;
	}

	/*
	 * @see android.content.DialogInterface.OnMultiChoiceClickListener#onClick(android.content.DialogInterface, int, boolean)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which, final boolean isChecked)
	{
		FeatureType feat = (FeatureType) items.get(which);
		// Null entries in the list are ignored, so clicking them posts nothing.
		if (feat != null)
		{
			wpView.settings.post(new FeatureToggleEvent(feat, isChecked));
		}
	}
}

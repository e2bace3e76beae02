/*
 * Dialog listing slides in a grid for choosing one to insert. It holds the slide list, the
 * preselected index and the callback passed at construction. Filling the grid and handling taps
 * are left to SlidePickerGridLoader and SlidePickerItemClickListener, which both receive this
 * dialog.
 */
package app.sheet;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.valroro.o2.api.R;

import java.util.List;

public final class InsertSlideDialog extends DialogFragment {

	final List slides;
	final int selectedIndex;
	final ShapeGroup3 callback;

	/**
	 * Used by the framework when it recreates the dialog; with no slide list or callback, it closes in onCreate.
	 */
	public InsertSlideDialog()
	{
		this(null, null, 0);
	}

	public InsertSlideDialog(List slides, ShapeGroup3 callback, int selectedIndex)
	{
        this.slides = slides;
        this.callback = callback;
		this.selectedIndex = selectedIndex;

	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A dialog recreated through the no-argument constructor has no callback, so it closes at
		// once.
		if (callback == null)
			dismiss();
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		getDialog().setTitle(R.string.o2__add_slide_dialog_title);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.o2__insert_slide_dialog, container, false);
		GridView gridView = (GridView)view.findViewById(R.id.o2__gridview);
		// Posting queues the loader on the UI thread's message queue, so it runs after
		// onCreateView has returned instead of during it.
		gridView.post(new SlidePickerGridLoader(this, gridView, inflater));
		gridView.setOnItemClickListener(new SlidePickerItemClickListener(this, gridView));
		return view;
	}
}

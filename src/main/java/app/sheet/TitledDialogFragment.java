/*
 * Base dialog whose subclasses build the content in createContentView; onCreateView then reveals
 * the title view and the title divider when a title is set. Every pause dismisses the dialog.
 */
package app.sheet;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valroro.o2.api.R;

/**
 * Dialog fragment whose content may contain a title view and a title divider, which are shown when a title is set.
 */
abstract public class TitledDialogFragment extends DialogFragment {
	/**
	 * One shared event bus instance, obtained when the class is initialized.
	 */
	final static public EventBus factory = EventBus.getInstance();
	public String title = null;
	private String subtitle = null;

	@Override
	public void onPause() {
		// Dismissed before super.onPause, so the dialog is already closing when the pause
		// completes.
		this.dismiss();
		super.onPause();
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = createContentView( inflater, container);
		// The title must be set before the view is created; setting it later changes nothing on
		// screen.
		if( this.title != null) {
			View titleView = contentView.findViewById( android.R.id.title);
			// Only a TextView with the platform title id receives the text; any other view with
			// that id is left alone.
			if( (titleView != null) && (titleView instanceof TextView) ) {
				TextView textView = (TextView)titleView;
				textView.setText( this.title);
				titleView.setVisibility( View.VISIBLE);
			}
			View titleDivider = contentView.findViewById( R.id.o2__titleDivider);
			if( titleDivider != null)
				titleDivider.setVisibility( View.VISIBLE);
		}
		return contentView;
	}

	abstract public View createContentView( LayoutInflater inflater, ViewGroup container);

}

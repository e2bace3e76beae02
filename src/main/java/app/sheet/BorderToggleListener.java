/*
 * Click handler that shows the border colour popup through PopupEvent, whatever view or host it
 * was given.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.ShapeFormatPage;

/** Border toggle listener. */
public final class BorderToggleListener implements View.OnClickListener {

	public BorderToggleListener(ShapeFormatPage host) {
	}

	@Override
	public final void onClick(View v) {
		PopupEvent.show(ColourTarget.BORDER, true);
	}
}

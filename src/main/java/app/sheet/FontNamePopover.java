/*
 * Shows a dismissable popover with one font-face tab, preselects fontName on that page and closes
 * once the page reports a choice through accept.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.FontFacePage;

public class FontNamePopover
	extends InfoPopoverDialog
	implements StringCallback
{
	String fontName;

	@Override
	public final boolean isDismissable()
	{
		return true;
	}

	public final void showFor(final android.content.Context activityContext, final boolean bSticky)
	{
		// Without an Activity behind the context there is no fragment manager, so nothing is
		// shown.
		final android.app.Activity activity = RefCountedObject.unwrap(activityContext, android.app.Activity.class);
		if (activity != null) {
			final android.app.FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
			// Adding to the back stack lets the back key pop this transaction.
			ft.addToBackStack(null);
			super.show(ft, "FontNamePopover");
		}
	}

	@Override
	protected final void populateTabs(final java.util.ArrayList tabs)
	{
		tabs.add(new HexValue(com.valroro.o2.api.R.string.o2__info_tab_font, com.valroro.o2.api.R.layout.o2__info_text_font_face));
	}

	@Override
	protected final void onContentAdded(final android.view.View content)
	{
		super.onContentAdded(content);

		final View view = content.findViewById(android.R.id.content);
		if (view instanceof FontFacePage) {
			final FontFacePage fontFacePage = (FontFacePage) view;
			fontFacePage.setSelectedFont(fontName);
			// Registering the popover as the page's callback routes a pick to accept, which
			// dismisses the dialog without storing the string.
			fontFacePage.fontListModel = this;
		}
	}

	@Override
	public void accept(final String str)
	{
		dismiss();
	}
}

/*
 * Shows an expandable list of font names grouped as recent, compatible, other and an information
 * footer. setSelectedFont stores the name and rebuilds every group, adding a non-empty name that
 * no group knows to the recent group so the current choice is listed. The adapter is installed in
 * onFinishInflate, and the rebuild does nothing while the list has no adapter.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.valroro.o2.api.O2Settings;
import com.valroro.o2.api.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import app.sheet.FontFaceListAdapter;
import app.sheet.FontManager;
import app.sheet.FontSelectionHandler;
import app.sheet.SortedItems;
import app.sheet.StringCallback;

public class FontFacePage extends LinearLayout {

	public FontFacePage(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	public StringCallback fontListModel;

	public final void setSelectedFont(String font) {
		this.selectedFont = font;
		refreshFontList();
	}

	private String selectedFont;
	private void refreshFontList() {

		HashSet<String> systemFontFamilies = FontManager.getScaledNames();
		HashSet<String> iosFonts = FontManager.getEmbeddedNames();
		final ArrayList<String> recentFonts = new ArrayList<String>();
		Collections.addAll(recentFonts, O2Settings.getRecentFonts(getContext()));
		if (selectedFont != null && !selectedFont.isEmpty()) {
			// Only a name absent from all three sets is added, so a font already listed elsewhere
			// is not shown twice.
			if (!systemFontFamilies.contains(selectedFont) && !iosFonts.contains(selectedFont) && !recentFonts.contains(selectedFont))
				recentFonts.add(selectedFont);
		}

		ExpandableListView view = (ExpandableListView) findViewById(R.id.o2__font_face_list);
		FontFaceListAdapter adapter = (FontFaceListAdapter) view.getExpandableListAdapter();
		if (adapter != null) {
			// Rebuild all groups from scratch
			SortedItems recent = new SortedItems(R.string.o2__font_group_recent);
			// The recent group is filled with addAll rather than addSorted, keeping the order of
			// the saved settings followed by any added current font.
			recent.items.addAll(recentFonts);

			SortedItems compatible = new SortedItems(R.string.o2__font_group_compatible);
			compatible.addSorted(systemFontFamilies);

			SortedItems other = new SortedItems(R.string.o2__font_group_other);
			other.addSorted(iosFonts);

			SortedItems footer = new SortedItems(R.string.o2__font_group_info);
			footer.sorted = true;
			footer.items.add(getContext().getString(R.string.o2__font_page_footer));

			// Old groups are cleared before adding, so each call leaves exactly these four groups.
			adapter.groups.clear();
			adapter.addGroups(recent, compatible, other, footer);
			// Only the recent group opens by default.
			view.expandGroup(0);
		}
	}

	@Override
	protected void onFinishInflate() {
		ExpandableListView view = (ExpandableListView) findViewById(R.id.o2__font_face_list);
		view.setAdapter(new FontSelectionHandler(this, getContext()));
	}
}

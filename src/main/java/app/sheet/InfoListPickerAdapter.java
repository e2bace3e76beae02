/*
 * Builds list rows for a picker. Each row is a view inflated from the info-list item layout, and
 * its text is the item string parsed as HTML. Built rows are kept in viewCache by position and
 * returned on later calls, so convertView is never reused.
 */
package app.sheet;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valroro.o2.api.R;

public final class InfoListPickerAdapter extends RadioButtonAdapter
{
	public InfoListPickerAdapter(Context c)
	{
		super(c);
	}
	
	@Override public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		
		if (view == null) {
			// A position below the cache size returns the view built earlier for it, even when
			// that stored entry is null.
			if (position < this.viewCache.size()) {
				view = (View) this.viewCache.get(position);
			}
			
			if (view == null) {
				if (this.textItems != null) {
					view = this.inflater.inflate(
						R.layout.o2__info_list_picker_item,
						parent,
						false
					);
					
					TextView text = (TextView) view.findViewById(R.id.o2__text_item);
					text.setText(
						Html.fromHtml(
							(String)this.getItem(position)
						)
					);
				}
				// Inserts at index position. When textItems is null the stored entry is null, and
				// getView returns null for that row.
				this.viewCache.add(position, view);
			}
		}
		
		return view;
	}
}
/* end class InfoListPickerAdapter */

/*
 * Lists every wrap style by its label, using the list position as the style code.
 */
package app.sheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public final class WrapStyleAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	@Override
	public final int getCount() {
		return WrapStyle.values().length;
	}

	@Override
	public final Object getItem(int position) {
		// Positions 0 to 3 match the four codes, so within getCount the item is never null.
		return WrapStyle.fromCode(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final WrapStyle item = (WrapStyle)this.getItem(position);
		// The inflater comes from the parent's context on first use and is kept after that.
		if (this.inflater == null) {
			this.inflater = LayoutInflater.from(parent.getContext());
		}
		// A recycled row is reused as it is; only its label text changes.
		final View view = convertView == null
				? this.inflater.inflate(android.R.layout.simple_list_item_1, parent, false)
				: convertView;
		final TextView labelView = (TextView)view.findViewById(android.R.id.text1);
		labelView.setText(item.labelRes);
		return view;
	}
}

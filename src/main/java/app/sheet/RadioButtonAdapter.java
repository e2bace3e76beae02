package app.sheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;

import com.valroro.o2.api.R;

import java.util.ArrayList;

/**
 * provides data to a radio button view
 */
public class RadioButtonAdapter extends BaseAdapter {
	
	/**
	 * array list for storing the text for the text-buttons
	 */
	ArrayList textItems = null;
	
	/**
	 * array list for storing the resources id for image-buttons
	 */
	private ArrayList imageItems = null;
	
	/**
	 * the view inflater for creating the text buttons/image buttons
	 */
	LayoutInflater inflater = null;
	
	/**
	 * array for caching created buttons
	 */
	ArrayList viewCache = null;
	
	/**
	 * constructor
	 * 
	 * @param c
	 * 		the context for creating our inflater
	 */
	public RadioButtonAdapter(Context c) {
		 // Both item lists start null. setTextItems or setImageItems must be called before the
		 // adapter is used, since getCount reads one of them.
		 inflater = LayoutInflater.from(c);
		 textItems = null;
		 imageItems = null;
	}
	
	/**
	 * sets the text items for this radio button group
	 * 
	 * @param items
	 * 		text array for the items
	 */
	public final void setTextItems (String items[]){
		textItems = new ArrayList();
		for (String text : items) textItems.add(text);
		imageItems = null;
		// Only the capacity is set, so the cache starts empty. getView fills it one position at a
		// time.
		viewCache = new ArrayList(textItems.size());
	}
	
	/**
	 * adds image items to the group.
	 * 
	 * @param items
	 * 		an array containing resource ids.
	 */
	public final void setImageItems (int items[]){
		imageItems = new ArrayList();
		for (int text : items) imageItems.add(text);
		textItems = null;
		// Each setter clears the other list, so exactly one of textItems and imageItems is
		// non-null afterwards.
		viewCache = new ArrayList(imageItems.size());
	}
	
	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		if (textItems != null)
			return textItems.size();
		else
			return imageItems.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		if (textItems != null)
			return textItems.get(position);
		else
			return imageItems.get(position);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The item id is one less than the position, so position 0 gets id -1.
		return (position - 1);
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View bt = convertView;
		
		// is the convert view null? then no view is reusable
		if (bt == null) {
			
			// see if the view is in the cache
			if (position < viewCache.size())
				bt = (View) viewCache.get(position);
			
			// viewCache.add(position, ...) inserts at that index and throws if position is beyond
			// the cache size. Views without a convertView are therefore expected to be created in
			// position order.
			if (bt == null) {
			
				// no, create an text-button
				if (textItems != null) {
					
					// create the first button
					if (position == 0) {
						// The first item gets the left-edge layout and the last the right-edge
						// layout. A single item, at position 0, takes the left layout.
						bt = inflater.inflate(R.layout.o2__info_radio_button_left_style, parent, false);	
														
					}
					
					// create the last button
					else if (position == (textItems.size()-1)) {
						bt = inflater.inflate(R.layout.o2__info_radio_button_right_style, parent, false);
					}
					
					// create a button
					else {
						bt = inflater.inflate(R.layout.o2__info_radio_button_style, parent, false);
					}
				}
				
				// create an image button
				else {
					
					// create the first button
					if (position == 0) {
						bt = inflater.inflate(R.layout.o2__info_radio_imagebutton_left_style, parent, false);	
														
					}
					
					// create the last button
					else if (position == (imageItems.size()-1)) {
						bt = inflater.inflate(R.layout.o2__info_radio_imagebutton_right_style, parent, false);
					}
					
					// create a button
					else {
						bt = inflater.inflate(R.layout.o2__info_radio_imagebutton_style, parent, false);
					}
					
				}
				// store the created button with the position
				viewCache.add(position, bt);
			}
				
		}
	
		// reuse the given convert view
		else {
			bt = convertView;
		}
			
		// set the text or image of the radio button
		if (textItems != null)
			((Button) bt).setText((String) getItem(position));
		else
			((ImageButton) bt).setImageResource((Integer) getItem(position));
		
		return bt;
	}
}

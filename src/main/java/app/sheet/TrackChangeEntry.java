package app.sheet;

import android.content.Context;
import android.graphics.Color;

import com.valroro.o2.api.R;

/**
 * Track change record.
 */
public final class TrackChangeEntry extends RangeInfo
{
	public BaseCursor change;
	public int changeType = TabAlignment.LEFT;
	public boolean visible = true;
	public float offset = 0.0f;

	/**
	 * Return the fill colour for the track change marker.
	 */
	public final int getFillColor()
	{
		// The colour cycles every six entries; for example, count 7 gives index 1. A negative
		// count gives a negative remainder, so the method returns 0, which is fully transparent.
		int index = count % 6;
		switch (index)
		{
			case 0:
                return Color.argb(0xff, 0x2c, 0x4c, 0xa7);
			case 1:
                return Color.argb(0xff, 0x80, 0x19, 0x19);
			case 2:
                return Color.argb(0xff, 0x00, 0x80, 0x00);
			case 3:
                return Color.argb(0xff, 0xff, 0x80, 0x00);
			case 4:
                return Color.argb(0xff, 0x7d, 0x00, 0xff);
			case 5:
                return Color.argb(0xff, 0x00, 0x80, 0xff);
        }
        return 0;
    }

	/**
	 * Return the light fill colour for the track change marker.
	 */
	public final int getLightFillColor()
	{
		// This uses the same index as getFillColor, so each light colour pairs with its fill
		// colour.
		int index = count%6;
		switch (index)
		{
			case 0: return Color.argb(0xff,0x6e,0x96,0xff);
			case 1: return Color.argb(0xff,0xf7,0xa5,0xa5);
			case 2: return  Color.argb(0xff,0xc1,0xff,0x9e);
			case 3: return  Color.argb(0xff,0xff,0xcc,0x66);
			case 4: return  Color.argb(0xff,0xdf,0x9e,0xff);
			case 5: return  Color.argb(0xff,0xdf,0x66,0xff);
		}
		return 0;
	}

	/**
	 * Return the author and date text of the track change.
	 */
	public final String getAuthorDateText(Context context)
	{
		String a=null;
		// A null or empty end text falls back to the localized unknown-author string.
		if(end!=null)
			a=end.toString();
		// Date and time are both formatted from style in the locale-specific short formats.
		TextBuffer3 d = CurrencySymbols.formatDateByDateFormat(style,DateFormat._dft_locale_specific_short,false);
		TextBuffer3 t = CurrencySymbols.formatDateByTimeFormat(style,TimeFormat._tft_locale_specific_short,false);
		if(a==null||a.isEmpty())
		{
			a=context.getString(R.string.o2__unknown_author_name);
		}

		StringBuilder v=new StringBuilder();
		// The result is author, date and time, separated by single spaces.
		v.append(a).append(' ').append(d).append(' ').append(t);
		return v.toString();
	}

	/**
	 * Return the label for the comment record.
	 */
	public final String getChangeLabel(Context context)
	{
		String text="";
		// Without start the label is empty.
		if(start!=null)
		{
			boolean isTrackChanges=true;
			if(GraphicsUtils.isNotNull(change))
			{
				// This defaults to true, so a RIGHT entry with no change reads as deleted.
				isTrackChanges=change.store.isRoot();
			}

			// LEFT is labelled inserted and CENTER comment. RIGHT reads deleted in the document
			// itself and inserted in a duplicate of it, which swaps insertions and deletions. Any
			// other type leaves the label empty.
			if(changeType==TabAlignment.LEFT)
			{
				text=String.format(context.getString(R.string.o2__track_changes_inserted), start);
			}
			else if(changeType==TabAlignment.RIGHT)
			{
				if (isTrackChanges)
				{
					text = String.format(context.getString(R.string.o2__track_changes_deleted), start);
				}
				else
				{
					text = String.format(context.getString(R.string.o2__track_changes_inserted), start);
				}
			}
			else if(changeType==TabAlignment.CENTER)
			{
				text=String.format(context.getString(R.string.o2__track_changes_comment),start);
			}
		}
		return text;
	}
}

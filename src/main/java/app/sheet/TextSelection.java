/*
 * Selection that is either a single cursor (primary) or a line state of tab stops (secondary);
 * when both are set, the accessors prefer primary. merge copies another selection in, reusing
 * existing objects. recycle resets both parts in place, while clear drops them.
 */
package app.sheet;

public final class TextSelection {
	public Cursor primary;
	public LineState secondary;
	
	public TextSelection() {
		primary = null;
		secondary = null;
	}
	
	public TextSelection(Cursor primary) {
		this.primary = primary;
		this.secondary = null;
	}

	/**
	 * The container comes from primary, or else from the secondary's first tab stop; the result is
	 * null when neither yields a cursor.
	 */
	public final Sheet getText() {
		Cursor range;
		if (primary != null)
			return primary.getContainer();
		else if (secondary == null || (range = secondary.firstTabStop()) == null)
			return null;
		
		return range.getContainer();
	}
	
	public final void recycle() {
		if (primary != null)
			primary.moveToStart();
		if (secondary != null)
			secondary.reset();
	}
	
	public final void clear() {
		primary = null;
		secondary = null;
	}
	
	/**
	 * Parts that are null in source are left untouched here, so merging never clears a part.
	 */
	public final void merge(TextSelection source) {
		if (source.primary != null)
			if (primary == null)
				primary = source.primary.copy();
			else
				primary.copyFrom(source.primary);
		
		if (source.secondary != null) {
			if (secondary == null)
				secondary = source.secondary.copy();
			else
				secondary.copyFrom(source.secondary);
		}
	}
	
	public final Cursor getFirstRange() {
		if (primary != null)
			return primary;
		else if (secondary != null)
			return secondary.firstTabStop();
		else
			return null;
	}
	
	public final Cursor getLastRange() {
		if (primary != null)
			return primary;
		else if (secondary != null)
			return secondary.lastTabStop();
		else
			return null;
	}
	
	/**
	 * With primary set, this returns primary itself, since the first and last ranges coincide.
	 */
	public final Cursor getNextRange() {
		if (primary != null)
			return getLastRange();
		else if (secondary != null)
			return secondary.firstTabStop();
		else
			return null;
	}
	
	public final void applyIndex(int index) {
		if (primary != null)
			primary.move(index);
		else if (secondary != null)
			secondary.shiftEntries(index);
	}
	
	public final boolean isEmpty() {
		return primary == null && secondary == null;
	}

}

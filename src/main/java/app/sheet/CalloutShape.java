/*
 * A stroke-and-fill node identified by a preset name (held in owner), which serves its child list
 * and path from a private list that mirrors the base class's children. childListOrCreate and
 * getVertexCount both call refreshCallout first, so every request rebuilds that mirror from the
 * current base list. For the twelve callout preset names, the refresh also replaces the stored
 * leader-line path with one picked from the mirrored list. dispose releases the list's entries,
 * then the list, then the path.
 */
package app.sheet;

public final class CalloutShape extends StrokeFillNode {

	private ObjectList calloutAttributes = null;

	private Path2 calloutLine = null;

	public CalloutShape(RefCountedObject source, TextBuffer3 presetName)
	{
		 super(source, presetName);

		this.calloutAttributes = null;

		this.calloutLine = null;
	}

	@Override
	public final void dispose()
	{
		// The entries' references are dropped before the list itself is released.
		CurrencySymbols.releaseAll(this.calloutAttributes);

		if(this.calloutAttributes != null) {
			(this.calloutAttributes).release();

			this.calloutAttributes = null;
		}

		if(this.calloutLine != null) {
			(this.calloutLine).release();

			this.calloutLine = null;
		}
	}

	@Override
	public final NodeArray childListOrCreate()
	{
		NodeArray __return = null;

		// Each call rebuilds the list, so the result reflects the base children at call time. The
		// list stays owned by this shape.
		this.refreshCallout();

		__return = this.calloutAttributes;

		return __return;
	}

	@Override
	public final Path2 getVertexCount()
	{
		Path2 __return = null;

		// The returned path stays null unless the preset name matches one of the callout names
		// checked in refreshCallout.
		this.refreshCallout();

		__return = this.calloutLine;

		return __return;
	}

	@Override
	public final ShapeNode3  createInstance()
	{
		RefCountedObject source = this.parent;

		// The copy keeps the same parent and the same preset name.
		CalloutShape shape = new CalloutShape(source, this.owner);

		return shape;
	}

	@Override
	public final int getRecordSize()
	{
		int size = super.getRecordSize();

		return size;
	}

	@Override
	public final boolean readFrom(BinaryReader reader, LinkedSource linked)
	{
		boolean result = super.readFrom(reader, linked);

		return result;
	}

	@Override
	public final boolean checkCompatible(AlignedReader target, LinkedSource linked)
	{
		boolean result = super.checkCompatible(target, linked);

		return result;
	}

	private void refreshCallout()
	{
		// The base implementation is called explicitly. Calling this class's override would
		// re-enter refreshCallout without end.
		NodeArray nodes = super.childListOrCreate();

		if(this.calloutAttributes == null) {
			// The mirror list is created lazily on the first refresh and reused afterwards.
			this.calloutAttributes = CurrencySymbols.newEmptyList();
		}

		// The old entries are released before re-adding, so repeated refreshes do not pile up
		// duplicate entries or references.
		CurrencySymbols.releaseAll(this.calloutAttributes);

		int count = CurrencySymbols.sizeOrZero(nodes);

		int index = 0;

		while(index < count) {
			RefCountedObject node = CurrencySymbols.itemAtRaw(nodes, index);

			CurrencySymbols.addItem(this.calloutAttributes, node, true);

			++(index);
		}

		// Callout presets carry an extra leader-line path taken from the collected nodes.
		if((CurrencySymbols.isEqualToString(this.owner, "borderCallout1")) || (CurrencySymbols.isEqualToString(this.owner, "borderCallout2")) || (CurrencySymbols.isEqualToString(this.owner, "borderCallout3")) || (CurrencySymbols.isEqualToString(this.owner, "accentBorderCallout1")) || (CurrencySymbols.isEqualToString(this.owner, "accentBorderCallout2")) || (CurrencySymbols.isEqualToString(this.owner, "accentBorderCallout3")) || (CurrencySymbols.isEqualToString(this.owner, "accentCallout1")) || (CurrencySymbols.isEqualToString(this.owner, "accentCallout2")) || (CurrencySymbols.isEqualToString(this.owner, "accentCallout3")) || (CurrencySymbols.isEqualToString(this.owner, "callout1")) || (CurrencySymbols.isEqualToString(this.owner, "callout2")) || (CurrencySymbols.isEqualToString(this.owner, "callout3"))) {
			// Any earlier path is released before it is replaced, so each refresh holds at most
			// one path reference.
			if(this.calloutLine != null) {
				(this.calloutLine).release();

				this.calloutLine = null;
			}

			this.calloutLine = (Path2)(CurrencySymbols.pickPath(this.calloutAttributes));

			CurrencySymbols.lastItem(this.calloutAttributes);
		}
	}
}

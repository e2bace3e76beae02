/*
 * Hyperlink whose target is either a cell range or a defined name, with the range returned as the
 * shape reference. The record owns both values: the setters release the old one before storing the
 * new, and dispose releases both. copyLink copies the shared state through copyLinkTo, then
 * carries over only the target that matches hyperlinkType.
 */
package app.sheet;

public final class HyperlinkRecord extends Hyperlink2 {
	private SheetRange cellReference =	null;
	private TextBuffer3 definedName =	null;
	
	public HyperlinkRecord()
	{
		this.cellReference =	null;
		this.definedName =	null;
	}

	@Override
	public final void dispose() {
		if(cellReference != null)
		{
			cellReference.release();
			cellReference = 		null;
		}
		if(this.definedName != null)
		{
			this.definedName.release();
			this.definedName = 		null;
		}

	}

	@Override
	public final SheetRange getShapeRef()
	{
		return this.cellReference;
	}

	public final void setCellReference(SheetRange cellReference)
	{
		// The identity check keeps release from dropping a range that is about to be retained
		// again; the argument must not be null, since retain is called on it.
		if(cellReference != this.cellReference)
		{
			if(this.cellReference != null)
			{
				this.cellReference.release();
				this.cellReference = 			null;
			}
			this.cellReference =	(SheetRange)(cellReference.retain());
		}
	}

	public final void setDefinedName(TextBuffer3 definedName)
	{
		if(this.definedName != null)
		{
			this.definedName.release();
			this.definedName = 		null;
		}
		// The name returned by copyOrDefault is stored as owned, and dispose or the next call
		// releases it.
		this.definedName =	CurrencySymbols.copyOrDefault(definedName, false, TriState._invalid_bool);
	}

	@Override
	public final Hyperlink2 copyLink()
	{
		HyperlinkRecord copy = new HyperlinkRecord();
		copyLinkTo(copy);
		switch(this.hyperlinkType)
		{
		case _hyperlink_cell:
			// A cell link without a range leaves the copy's range null; the copy's defined name
			// stays null for cell links.
			if(this.cellReference != null)
			{copy.cellReference =	this.cellReference.copy();}

			break;
		case _hyperlink_defined_name:
			copy.definedName =	
			CurrencySymbols.copyOrDefault(definedName, false, TriState._invalid_bool);
			break;
		default:
			break;
		}

		return copy;
	}

}

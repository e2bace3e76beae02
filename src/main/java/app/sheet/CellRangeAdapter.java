/*
 * Maps SheetEffect operations onto a workbook model's sheet list. resolve appends and selects a
 * new worksheet, and the matches methods remove, move or deselect a sheet after turning a visible
 * sheet position into a list index.
 */
package app.sheet;

public final class CellRangeAdapter extends SheetEffect
{
	public CellRangeAdapter(FormulaBook p)
	{
		super(p);
		this.cellLink = null;
		this.rowList = null;
	}
	@Override
	public final void dispose()
	{
		if (this.cellLink != null)
		{
			this.cellLink.release();
			this.cellLink = null;
		}
		if (this.rowList != null)
		{
			this.rowList.release();
			this.rowList = null;
		}
	}
	@Override
	public final int getIndex()
	{
		return 6;
	}
	@Override
	public final boolean isBlank()
	{
		return this.cellLink.locked;
	}
	/**
	 * The new sheet's position is the current sheet count, so it goes at the end; the text taken
	 * from d is released once the sheet is added.
	 */
	@Override
	public final SheetVisitor resolve(Sheet2 d)
	{
		SheetVisitor result;
		TextBuffer3 s;
		WorksheetRecord s2;
		s = d.getValue();
		s2 = this.rowList.addWorksheet(s, CurrencySymbols.sizeOf((NodeArray)this.rowList.sheets));
		s2.setSelected(true);
		result = new SheetAdapter(this, d, s2);
		if (s != null) s.release();
		return result;
	}
	/**
	 * Returns false when no model is set, otherwise the result of the removal.
	 */
	@Override
	public final boolean matches(int s)
	{
		boolean result;
		if (this.rowList != null)
		{
			s = this.rowList.indexOfVisibleSheet(s, false);
			result = this.rowList.removeSheet(s);
		}
		else
		{
			result = false;
		}
		return result;
	}
	@Override
	public final boolean matchesRange(int beforeSheetId, int fullSeqNo)
	{
		boolean result;
		beforeSheetId = this.rowList.indexOfVisibleSheet(beforeSheetId, false);
		fullSeqNo = this.rowList.indexOfVisibleSheet(fullSeqNo, false);
		result = this.rowList.moveSheet(beforeSheetId, fullSeqNo);
		return result;
	}
	/**
	 * Returns true once the sheet is deselected.
	 */
	@Override
	public final boolean matchesColumn(int fullSeqNo)
	{
		WorksheetRecord sheet;
		fullSeqNo = this.rowList.indexOfVisibleSheet(fullSeqNo, false);
		sheet = this.rowList.getSheet(fullSeqNo);
		sheet.setSelected(false);
		return true;
	}
	@Override
	public final int indexOf(CellFormat3 description)
	{
		return rowList.applyCellFormat(description);
	}
	public ExtendedFormat cellLink;
	public WorkbookModel rowList;
}

/*
 * Parts of a table that a table style can format separately, from the whole table down to the
 * third row subheading.
 */
package app.sheet;

public enum TableStyleElement{

	_tst_wholeTable(0),
	_tst_pageFieldLabels(1),
	_tst_pageFieldValues(2),
	_tst_firstColumnStripe(3),
	_tst_secondColumnStripe(4),
	_tst_firstRowStripe(5),
	_tst_secondRowStripe(6),
	_tst_lastColumn(7),
	_tst_firstColumn(8),
	_tst_headerRow(9),
	_tst_totalRow(10),
	_tst_firstHeaderCell(11),
	_tst_lastHeaderCell(12),
	_tst_firstTotalCell(13),
	_tst_lastTotalCell(14),
	_tst_firstSubtotalColumn(15),
	_tst_secondSubtotalColumn(16),
	_tst_thirdSubtotalColumn(17),
	_tst_blankRow(18),
	_tst_firstSubtotalRow(19),
	_tst_secondSubtotalRow(20),
	_tst_thirdSubtotalRow(21),
	_tst_firstColumnSubheading(22),
	_tst_secondColumnSubheading(23),
	_tst_thirdColumnSubheading(24),
	_tst_firstRowSubheading(25),
	_tst_secondRowSubheading(26),
	_tst_thirdRowSubheading(27);
	
	/**
	 * Stored position of the element; the values run 0 to 27 in declaration order, so index equals
	 * ordinal() for every constant.
	 */
	final 
	int index;
	
	TableStyleElement(int index)
	{
		this.index = index;
	}
}

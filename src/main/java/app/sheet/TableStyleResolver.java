/*
 * Resolves the fill, text and border formatting that table styles give a sheet cell, and keeps the
 * sheet's table regions in step when rows or columns are inserted or a span is removed. Every
 * lookup starts from findRegion, which scans the sheet's viewers list. The style's elements are
 * then tried in list order and the first that applies wins, tested either by matchesRegion or by
 * createCellRange, which also builds the element's extent that its caller must release. Borders
 * compare the region holding the cell with the region across each edge, ranking element types and,
 * on a tie, asking the workbook. shiftRegions, insertRows and insertColumns change region bounds
 * in place, so later lookups see the new bounds.
 */
package app.sheet;

/**
 * Keeps no cache of regions or styles: each call rescans the sheet's viewers list, so nothing
 * needs refreshing after shiftRegions, insertRows or insertColumns move region bounds.
 */
final class TableStyleResolver extends RefCountedObject {
	/**
	 * Sheet that supplies the Table4 regions (viewers), the default cell format and style ranking
	 * (workbook), and the conversion of ColorRef2 values into color codes (changeListener). Set
	 * once by the constructor and read by every method.
	 */
	private Sheet2 table = null;

	/**
	 * Empty body: this class adds no behavior to m.
	 */
	@Override
	public final void m() {
	}

	public TableStyleResolver(Sheet2 sheet) {
		this.table = sheet;
	}

	// Returns the table region that contains the cell, or null.
	private Table4 findRegion(int column, int row) {
		Table4 viewer = null;
		int count = CurrencySymbols.sizeOrZero(this.table.viewers);
		// The count is taken once before the loop. Regions are tested in list order and the first
		// whose bounds contain the cell is returned, so where regions overlap the earlier one in
		// the list always wins.
		for (int index = 0; index < count; index++) {
			Table4 table = (Table4) CurrencySymbols.itemAtRaw(this.table.viewers, index);
			// Bounds are inclusive on all four sides: a region spanning columns 2..5 and rows 1..9
			// contains (5, 9) but not (6, 9) or (5, 10).
			if (column >= table.getFirstColumn() && column <= table.getLastColumn()
					&& row >= table.getFirstRow() && row <= table.getLastRow()) {
				viewer = table;
				break;
			}
		}

		return viewer;
	}

	/**
	 * Returns fill properties from the first element of the containing region's style that covers
	 * the cell and has a layout block. Returns null when the cell lies in no region, the region
	 * has no style, or no element qualifies. An earlier element shadows later ones even when both
	 * cover the cell, so the order of the style's elements decides the result.
	 */
	public final ValueStyle getCellFill(int column, int row) {
		LineFormatProperties binValue2 = null;
		Table4 table;
		if ((table = this.findRegion(column, row)) != null) {
			TableStyle3 tableStyle2;
			if ((tableStyle2 = table.getStyle()) != null) {
				int count = CurrencySymbols.sizeOrZero(tableStyle2.getElements());
				// createCellRange both decides whether the element applies to this cell and builds
				// the element's extent, so no separate matchesRegion call is needed here; a null
				// range means the element does not apply.
				for (int index = 0; index < count; index++) {
					TableStyleElement2 tableStyleElement = (TableStyleElement2) CurrencySymbols
							.itemAtRaw(tableStyle2.getElements(), index);
					AreaReference cellRange;
					if ((cellRange = this.createCellRange(table,
							tableStyleElement, column, row)) != null) {
						ParagraphState tableStyleElementBlock2;
						if ((tableStyleElementBlock2 = tableStyleElement
								.getRange().getLayout()) != null) {
							// The second block supplies the color code, resolved through the
							// sheet's changeListener, and the first block supplies the gradient.
							// Either block may be absent, and the matching property is then left
							// unset.
							LineFormatProperties drawingFillProperties = new LineFormatProperties();
							ColorRef2 colorRef2;
							if ((colorRef2 = tableStyleElementBlock2
									.getSecondBlock()) != null) {
								drawingFillProperties
										.setIndex2(this.table.changeListener
												.resolveCode(colorRef2));
							}

							GeometryState tableStyleElementBlock;
							if ((tableStyleElementBlock = tableStyleElementBlock2
									.getFirstBlock()) != null) {
								drawingFillProperties
										.setFill(FormulaHelpers
												.buildGradient(
														tableStyleElementBlock,
														this.table));
							}

							// The element's whole extent, not just this one cell, is stored as the
							// border; this method's own reference to the range is then released.
							drawingFillProperties.setBorder(cellRange);
							if (cellRange != null) {
								cellRange.release();
							}

							binValue2 = drawingFillProperties;
							// break keeps the first qualifying element. Its range was already
							// released just above, so the release at the end of the loop body must
							// not run for it.
							break;
						}

						// An element that covers the cell but has no layout block still produced a
						// range, which is released here before the next element is tried.
						if (cellRange != null) {
							cellRange.release();
						}
					}
				}

				return binValue2;
			}
		}

		return binValue2;
	}

	/**
	 * Builds text run properties that start from fontRecord and turn on the features defined by
	 * the first applicable element that has a flag block. excludedProperties is a bit set of
	 * CondFormatFontProperty masks, and a feature whose mask is set there is never applied.
	 * Returns null when there is no region, no style, or no applicable element with a flag block.
	 */
	public final FontRecord4 getTextStyle(int column, int row,
			FontRecord4 fontRecord, int excludedProperties) {
		TextRunProperties textRunProperties2 = null;
		Table4 table;
		if ((table = this.findRegion(column, row)) != null) {
			TableStyle3 tableStyle2;
			if ((tableStyle2 = table.getStyle()) != null) {
				int count = CurrencySymbols.sizeOrZero(tableStyle2.getElements());
				for (int index = 0; index < count; index++) {
					TableStyleElement2 tableStyleElement = (TableStyleElement2) CurrencySymbols
							.itemAtRaw(tableStyle2.getElements(), index);
					FlagState2 tableStyleElementType2;
					if (matchesRegion(table, tableStyleElement, column, row)
							&& (tableStyleElementType2 = tableStyleElement
									.getRange().getFlags()) != null) {
						TextRunProperties textRunProperties3 = new TextRunProperties(
								fontRecord);
						// getCount is read as a bit mask of the features the element defines: 1
						// bold, 2 italic, 4 the flag-C feature, 8 underline type, 0x10 text color.
						// A feature is applied only when its bit is set, its value is on, and its
						// mask is clear in excludedProperties. Example: mask 0x3 with both flags
						// true and excludedProperties 0 gives bold and italic; adding the bold
						// mask to excludedProperties leaves only italic.
						int setMask = tableStyleElementType2.getCount();
						CondFormatFontProperty property;
						if ((setMask & 1) != 0 && tableStyleElementType2.getFlagA()
								&& (excludedProperties & (property = CondFormatFontProperty._cffpt_bold).mask) == 0) {
							textRunProperties3.setBold(true);
						}

						if ((setMask & 2) != 0
								&& tableStyleElementType2.getFlagB()
								&& (excludedProperties & (property =
										CondFormatFontProperty._cffpt_italic).mask) == 0) {
							textRunProperties3.setItalic(true);
						}

						if ((setMask & 4) != 0
								&& tableStyleElementType2.getFlagC()
								&& (excludedProperties & (property =
										CondFormatFontProperty._cffpt_strikethrough).mask) == 0) {
							textRunProperties3.setUnderline(true);
						}

						// The underline type is copied only when the element names a type other
						// than none and the properties built from fontRecord, together with any
						// change made above, still report no underline, so an underline that is
						// already set is kept.
						if ((setMask & 8) != 0
								&& tableStyleElementType2.getMode() != UnderlineType._ut_none
								&& textRunProperties3.getUnderline() == UnderlineType._ut_none
								&& (excludedProperties & (property =
										CondFormatFontProperty._cffpt_underline).mask) == 0) {
							textRunProperties3.setUnderlineType(tableStyleElementType2.getMode());
						}

						// The text color is turned into a code through the sheet's changeListener,
						// the same conversion used for fill colors and border colors.
						if ((setMask & 0x10) != 0 && tableStyleElementType2.getListener() != null
								&& (excludedProperties & (property =
										CondFormatFontProperty._cffpt_text_color).mask) == 0) {
							textRunProperties3
									.setColorIndex(this.table.changeListener
											.resolveCode(tableStyleElementType2
													.getListener()));
						}

						// Only the first element with a flag block is used: later elements cannot
						// add features that the first one left off.
						textRunProperties2 = textRunProperties3;
						break;
					}
				}

				return textRunProperties2;
			}
		}

		return textRunProperties2;
	}

	/**
	 * Returns a border set that starts as a copy of cellStyleBorders, or empty, and receives
	 * table-style edges on each side where the cell's own edge is unset or equal to the workbook
	 * default. Returns null when no side yields a table border. Each side is resolved on its own
	 * by getLeftBorder, getRightBorder, getTopBorder or getBottomBorder.
	 */
	public final BorderSet3 getBorderStyle(int column, int row,
			BorderSet3 cellStyleBorders, int excludedProperties) {
		BorderSet2 cellBorders2 = null;
		ListState leftBorder = null;
		ListState rightBorder = null;
		ListState topBorder = null;
		ListState bottomBorder = null;
		Table4 table;
		CellFormat3 xfEntry2;
		BorderSet3 xfEntryBorders2 = null;
		int baseLeftStyle = 0;
		int baseRightStyle = 0;
		int baseTopStyle = 0;
		int baseBottomStyle = 0;
		// With no default format every base style stays 0 and every base color stays -256. The
		// cell colors below start at 0xFF, so in that case a side can only be queried because the
		// cell's own style on that side is 0.
		int baseLeftColor = -256;
		int baseRightColor = -256;
		int baseTopColor = -256;
		int baseBottomColor = -256;
		// Borders of the workbook's default cell format
		if (this.table.workbook != null
				&& (xfEntry2 = this.table.workbook.resolveSecondaryFont()) != null
				&& (xfEntryBorders2 = xfEntry2.getBorders()) != null) {
			// Sides map onto accessors as written: left reads getBottomStyle/getBottomColor, right
			// reads getRight*, top reads getTop*, and bottom reads getLeft*. cellStyleBorders is
			// read below with the same mapping, so both halves of each comparison come from the
			// same accessor pair. Past column 0, an unset left default takes the right style and
			// color instead.
			if ((baseLeftStyle = xfEntryBorders2.getBottomStyle()) == 0 && column > 0) {
				baseLeftStyle = xfEntryBorders2.getRightStyle();
				baseLeftColor = xfEntryBorders2.getRightColor();
			} else {
				baseLeftColor = xfEntryBorders2.getBottomColor();
			}

			// Past column 0 the right default copies the left one; only column 0 reads the right
			// accessors directly. Example: default bottom style 0, right style 1, column 3: both
			// the left and right base take style 1 with the right color.
			if (column > 0) {
				baseRightStyle = baseLeftStyle;
				baseRightColor = baseLeftColor;
			} else {
				baseRightStyle = xfEntryBorders2.getRightStyle();
				baseRightColor = xfEntryBorders2.getRightColor();
			}

			// Rows mirror columns: past row 0 an unset top default falls back to the left
			// accessors, and the bottom default copies the top one.
			if ((baseTopStyle = xfEntryBorders2.getTopStyle()) == 0 && row > 0) {
				baseTopStyle = xfEntryBorders2.getLeftStyle();
				baseTopColor = xfEntryBorders2.getLeftColor();
			} else {
				baseTopColor = xfEntryBorders2.getTopColor();
			}

			if (row > 0) {
				baseBottomStyle = baseTopStyle;
				baseBottomColor = baseTopColor;
			} else {
				baseBottomStyle = xfEntryBorders2.getLeftStyle();
				baseBottomColor = xfEntryBorders2.getLeftColor();
			}
		}

		int cellLeftStyle = 0;
		int cellRightStyle = 0;
		int cellTopStyle = 0;
		int cellBottomStyle = 0;
		int cellLeftColor = 0xFF;
		int cellRightColor = 0xFF;
		int cellTopColor = 0xFF;
		int cellBottomColor = 0xFF;
		// A null cellStyleBorders leaves every cell style at 0, which on its own makes each side
		// eligible for a table border.
		if (cellStyleBorders != null) {
			cellLeftStyle = cellStyleBorders.getBottomStyle();
			cellRightStyle = cellStyleBorders.getRightStyle();
			cellTopStyle = cellStyleBorders.getTopStyle();
			cellBottomStyle = cellStyleBorders.getLeftStyle();
			cellLeftColor = cellStyleBorders.getBottomColor();
			cellRightColor = cellStyleBorders.getRightColor();
			cellTopColor = cellStyleBorders.getTopColor();
			cellBottomColor = cellStyleBorders.getLeftColor();
		}

		CondFormatFontProperty property;
		// A side asks the table style only when the cell's edge is unset (style 0) or equals the
		// default exactly in both style and color, and the side's mask is clear in
		// excludedProperties. An edge the cell sets to anything other than the default is never
		// replaced by a table border.
		if (((cellLeftStyle == baseLeftStyle && cellLeftColor == baseLeftColor) || cellLeftStyle == 0)
				&& (excludedProperties & (property = CondFormatFontProperty._cffpt_left_border).mask) == 0) {
			leftBorder = this.getLeftBorder(column, row);
		}

		if (((cellRightStyle == baseRightStyle && cellRightColor == baseRightColor) || cellRightStyle == 0)
				&& (excludedProperties & (property = CondFormatFontProperty._cffpt_right_border).mask) == 0) {
			rightBorder = this.getRightBorder(column, row);
		}

		if (((cellTopStyle == baseTopStyle && cellTopColor == baseTopColor) || cellTopStyle == 0)
				&& (excludedProperties & (property = CondFormatFontProperty._cffpt_top_border).mask) == 0) {
			topBorder = this.getTopBorder(column, row);
		}

		if (((cellBottomStyle == baseBottomStyle && cellBottomColor == baseBottomColor) || cellBottomStyle == 0)
				&& (excludedProperties & (property = CondFormatFontProperty._cffpt_bottom_border).mask) == 0) {
			bottomBorder = this.getBottomBorder(column, row);
		}

		// Nothing is allocated unless at least one side found a table border; otherwise the method
		// returns null.
		if (leftBorder != null
				|| rightBorder != null
				|| topBorder != null
				|| bottomBorder != null) {
			// Edges already present in cellStyleBorders are kept in the copy; only the sides
			// written below change.
			BorderSet2 cellBorders = cellStyleBorders != null ? new BorderSet2(
					cellStyleBorders) : new BorderSet2();
			// The region is looked up again here for the table-edge tests; the side helpers above
			// each did their own lookups.
			table = this.findRegion(column, row);
			int style;
			// An edge is written only when its border has a nonzero level, and that level becomes
			// the edge value. The color is either flagged auto or converted to a code through
			// changeListener; a border with no color block sets no color.
			if (leftBorder != null
					&& (table == null
							|| table.getFirstColumn() != column
							|| leftBorder.getLevel() != 0
							|| xfEntryBorders2 == null || xfEntryBorders2
							.getRightStyle() == 0)
					&& (style = leftBorder.getLevel()) != 0) {
				BorderEdge cellBorder3;
				(cellBorder3 = cellBorders.getOrCreateLeftBorder()).setValue(style);
				ColorRef2 colorRef2;
				if ((colorRef2 = leftBorder.getBlock()) != null) {
					if (colorRef2.isAuto()) {
						cellBorder3.setAutoFlag(true);
					} else {
						cellBorder3.setOffset(this.table.changeListener
								.resolveCode(colorRef2));
					}
				}
			}

			// Same rule as the left side, tested against the region's last column and the
			// default's bottom style.
			if (rightBorder != null
					&& (table == null
							|| table.getLastColumn() != column
							|| rightBorder.getLevel() != 0
							|| xfEntryBorders2 == null || xfEntryBorders2
							.getBottomStyle() == 0)
					&& (style = rightBorder.getLevel()) != 0) {
				BorderEdge cellBorder2;
				(cellBorder2 = cellBorders.getOrCreateRightBorder()).setValue(style);
				ColorRef2 colorRef2;
				if ((colorRef2 = rightBorder.getBlock()) != null) {
					if (colorRef2.isAuto()) {
						cellBorder2.setAutoFlag(true);
					} else {
						cellBorder2.setOffset(this.table.changeListener
								.resolveCode(colorRef2));
					}
				}
			}

			// Same rule for the top side, tested against the region's first row and the default's
			// left style.
			if (topBorder != null
					&& (table == null
							|| table.getFirstRow() != row
							|| topBorder.getLevel() != 0
							|| xfEntryBorders2 == null || xfEntryBorders2
							.getLeftStyle() == 0)
					&& (style = topBorder.getLevel()) != 0) {
				BorderEdge cellBorder;
				(cellBorder = cellBorders.getOrCreateTopBorder()).setValue(style);
				ColorRef2 colorRef2;
				if ((colorRef2 = topBorder.getBlock()) != null) {
					if (colorRef2.isAuto()) {
						cellBorder.setAutoFlag(true);
					} else {
						cellBorder.setOffset(this.table.changeListener
								.resolveCode(colorRef2));
					}
				}
			}

			// Same rule for the bottom side, tested against the region's last row and the
			// default's top style.
			if (bottomBorder != null
					&& (table == null
							|| table.getLastRow() != row
							|| bottomBorder.getLevel() != 0
							|| xfEntryBorders2 == null || xfEntryBorders2
							.getTopStyle() == 0)
					&& (style = bottomBorder.getLevel()) != 0) {
				BorderEdge cellBorder4;
				(cellBorder4 = cellBorders.getOrCreateBottomBorder()).setValue(style);
				ColorRef2 colorRef2;
				if ((colorRef2 = bottomBorder.getBlock()) != null) {
					if (colorRef2.isAuto()) {
						cellBorder4.setAutoFlag(true);
					} else {
						cellBorder4.setOffset(this.table.changeListener
								.resolveCode(colorRef2));
					}
				}
			}

			cellBorders2 = cellBorders;
		}

		return cellBorders2;
	}

	/**
	 * Resolves the table border on the cell's left edge from the region holding the cell and the
	 * region holding the cell to its left (none at column 0). Same region on both sides: the first
	 * matching element's senary handle. Two different regions: the side whose rule has the higher
	 * element type index wins, and the workbook settles a tie. Only the cell's region: its leading
	 * border. Only the left neighbor's region: that region's trailing border at column - 1. No
	 * region on either side: null.
	 */
	private ListState getLeftBorder(int column, int row) {
		ListState tableStyleElementBlockBorder2 = null;
		Table4 current = this.findRegion(column, row);
		Table4 neighbor = null;
		TableStyle3 tableStyle;
		TableStyleElement2 tableStyleElement;
		if (column > 0) {
			neighbor = this.findRegion(column - 1, row);
		}

		if (current != null) {
			if (neighbor != null) {
				// Both cells lie in the same region, so this edge is inside it; the first matching
				// element with a senary handle supplies the border.
				if (current == neighbor) {
					if ((tableStyle = current.getStyle()) != null) {
						int count = CurrencySymbols.sizeOrZero(tableStyle.getElements());
						for (int index = 0; index < count; index++) {
							if (matchesRegion(current,
									tableStyleElement = (TableStyleElement2) CurrencySymbols
											.itemAtRaw(tableStyle.getElements(),
													index), column, row)
									&& (tableStyleElement.getRange() != null && tableStyleElement
											.getRange().getHandles() != null)
									&& (tableStyleElementBlockBorder2 = tableStyleElement
											.getRange().getHandles().getSenary()) != null) {
								break;
							}
						}
					}
				} else {
					// Two different regions meet at this edge: the cell's region offers its
					// leading (primary) rule and the neighbor offers its trailing (secondary) rule
					// at column - 1.
					TableStyleElement2 tableStyleElement3;
					TableStyleElement2 tableStyleElement2 = this
							.findLeftBorderRule(column, row, current);
					if ((tableStyleElement3 = this.findRightBorderRule(column - 1,
							row, neighbor)) != null && tableStyleElement2 != null) {
						TableStyleElement firstType;
						TableStyleElement secondType;
						// Equal type index: the workbook chooses between the two styles. When it
						// returns the cell's own style, the neighbor's trailing border is used;
						// any other result uses the cell's leading border.
						if ((firstType = tableStyleElement2.getType()).index == (secondType = tableStyleElement3
								.getType()).index) {
							tableStyle = current.getStyle();
							TableStyle3 tableStyle3 = neighbor.getStyle();
							TableStyle3 selectedStyle;
							if ((selectedStyle = this.table.workbook.findEitherReference(tableStyle, tableStyle3)) == tableStyle) {
								tableStyleElementBlockBorder2 = this
										.getTrailingBorder(column - 1, row, neighbor);
							} else {
								tableStyleElementBlockBorder2 = this
										.getLeadingBorder(column, row, current);
							}
						} else if ((firstType = tableStyleElement2.getType()).index > (secondType = tableStyleElement3
								.getType()).index) {
							// Types differ, so the higher index wins. Example: a rule of index 5
							// on the cell's side against index 2 on the neighbor's side takes the
							// cell's leading border.
							tableStyleElementBlockBorder2 = this
									.getLeadingBorder(column, row, current);
						} else {
							tableStyleElementBlockBorder2 = this
									.getTrailingBorder(column - 1, row, neighbor);
						}
					} else if (tableStyleElement2 != null) {
						// Only one side has a rule, and that side's border is used.
						tableStyleElementBlockBorder2 = this.getLeadingBorder(
								column, row, current);
					} else if (tableStyleElement3 != null) {
						tableStyleElementBlockBorder2 = this
								.getTrailingBorder(column - 1, row, neighbor);
					}
				}
			} else {
				// No region to the left, so the cell's region supplies its own leading border.
				tableStyleElementBlockBorder2 = this.getLeadingBorder(column, row, current);
			}
		} else if (neighbor != null) {
			// The cell lies outside every region, but the region to its left ends here, so that
			// region's trailing border at column - 1 forms this edge.
			tableStyleElementBlockBorder2 = this.getTrailingBorder(column - 1, row,
					neighbor);
		}

		return tableStyleElementBlockBorder2;
	}

	/**
	 * Mirror of getLeftBorder for the edge between column and column + 1, with the leading and
	 * trailing roles swapped. column + 1 needs no bound check because findRegion returns null for
	 * a cell outside every region.
	 */
	private ListState getRightBorder(int column, int row) {
		ListState tableStyleElementBlockBorder2 = null;
		Table4 current = this.findRegion(column, row);
		Table4 neighbor = this.findRegion(column + 1, row);
		if (current != null) {
			if (neighbor != null) {
				if (current == neighbor) {
					TableStyle3 tableStyle;
					if ((tableStyle = current.getStyle()) != null) {
						int count = CurrencySymbols.sizeOrZero(tableStyle.getElements());
						for (int index = 0; index < count; index++) {
							TableStyleElement2 tableStyleElement = (TableStyleElement2) CurrencySymbols
									.itemAtRaw(tableStyle.getElements(), index);
							if (matchesRegion(current, tableStyleElement, column, row)
									&& tableStyleElement.getRange() != null
									&& tableStyleElement.getRange().getHandles() != null
									&& (tableStyleElementBlockBorder2 = tableStyleElement
											.getRange().getHandles().getSenary()) != null) {
								break;
							}
						}
					}
				} else {
					TableStyleElement2 tableStyleElement2 = this
							.findRightBorderRule(column, row, current);
					TableStyleElement2 tableStyleElement3 = this
							.findLeftBorderRule(column + 1, row, neighbor);
					if (tableStyleElement2 != null
							&& tableStyleElement3 != null) {
						TableStyleElement firstType;
						TableStyleElement secondType;
						// Tie on type index: when the workbook returns the cell's style, the
						// neighbor's leading border is used. This matches getLeftBorder, where the
						// region across the edge also wins that case.
						if ((firstType = tableStyleElement2.getType()).index == (secondType = tableStyleElement3
								.getType()).index) {
							TableStyle3 tableStyle = current.getStyle();
							TableStyle3 tableStyle3 = neighbor.getStyle();
							TableStyle3 selectedStyle;
							if ((selectedStyle = this.table.workbook.findEitherReference(tableStyle, tableStyle3)) == tableStyle) {
								tableStyleElementBlockBorder2 = this
										.getLeadingBorder(column + 1, row, neighbor);
							} else {
								tableStyleElementBlockBorder2 = this
										.getTrailingBorder(column, row, current);
							}
						} else if ((firstType = tableStyleElement2.getType()).index > (secondType = tableStyleElement3
								.getType()).index) {
							// The higher type index wins; the cell's region supplies its trailing
							// (secondary) border.
							tableStyleElementBlockBorder2 = this
									.getTrailingBorder(column, row, current);
						} else {
							tableStyleElementBlockBorder2 = this
									.getLeadingBorder(column + 1, row, neighbor);
						}
					} else if (tableStyleElement2 != null) {
						tableStyleElementBlockBorder2 = this
								.getTrailingBorder(column, row, current);
					} else if (tableStyleElement3 != null) {
						tableStyleElementBlockBorder2 = this.getLeadingBorder(
								column + 1, row, neighbor);
					}
				}
			} else {
				// No region to the right, so the cell's region supplies its trailing border.
				tableStyleElementBlockBorder2 = this.getTrailingBorder(column, row,
						current);
			}
		} else if (neighbor != null) {
			// The cell lies outside every region, and the region starting at column + 1 supplies
			// its leading border.
			tableStyleElementBlockBorder2 = this
					.getLeadingBorder(column + 1, row, neighbor);
		}

		return tableStyleElementBlockBorder2;
	}

	/**
	 * Resolves the edge between row and row - 1. Across two different regions it follows
	 * getLeftBorder's scheme, using start (tertiary) and end (quaternary) handles. Within one
	 * region it searches for each of the two cells separately, because stripes and header or total
	 * rows can split a region into horizontal bands.
	 */
	private ListState getTopBorder(int column, int row) {
		ListState tableStyleElementBlockBorder2 = null;
		Table4 current = this.findRegion(column, row);
		Table4 neighbor = null;
		if (row > 0) {
			neighbor = this.findRegion(column, row - 1);
		}

		if (current != null) {
			if (neighbor != null) {
				if (current == neighbor) {
					TableStyle3 tableStyle;
					if ((tableStyle = current.getStyle()) != null) {
						ListState tableStyleElementBlockBorder3 = null;
						ListState tableStyleElementBlockBorder4 = null;
						TableStyleElement2 tableStyleElement2 = null;
						TableStyleElement2 tableStyleElement3 = null;
						// The context is built for this cell and released at the end of this
						// branch. Both loops below evaluate range edges through it, including the
						// loop for row - 1.
						EvalContext evaluationContext = new EvalContext(
								this.table, column, row);
						int count = CurrencySymbols.sizeOrZero(tableStyle.getElements());
						for (int index = 0; index < count; index++) {
							TableStyleElement2 tableStyleElement = (TableStyleElement2) CurrencySymbols
									.itemAtRaw(tableStyle.getElements(), index);
							// For the cell itself: if the element's extent starts on this row the
							// edge is that extent's top (tertiary handle); otherwise it is an
							// inner line (quinary). Example: a whole-table extent over rows 2..9
							// gives the tertiary handle for row 2 and the quinary one for row 5,
							// while a one-row stripe at row 5 gives tertiary for row 5.
							AreaReference cellRange = this.createCellRange(current,
									tableStyleElement, column, row);
							if (cellRange != null
									&& tableStyleElement.getRange() != null
									&& tableStyleElement.getRange().getHandles() != null) {
								if (cellRange.topIndex(evaluationContext) == row) {
									tableStyleElementBlockBorder3 = tableStyleElement
											.getRange().getHandles().getTertiary();
								} else {
									tableStyleElementBlockBorder3 = tableStyleElement
											.getRange().getHandles().getQuinary();
								}

								if (tableStyleElementBlockBorder3 != null) {
									tableStyleElement2 = tableStyleElement;
									// The range is released before break because the release at
									// the end of the loop body is skipped on this path.
									if (cellRange != null) {
										cellRange.release();
									}
									break;
								}
							}

							if (cellRange != null) {
								cellRange.release();
							}
						}

						int nextCount = CurrencySymbols.sizeOrZero(tableStyle.getElements());
						for (int index = 0; index < nextCount; index++) {
							TableStyleElement2 tableStyleElement = (TableStyleElement2) CurrencySymbols
									.itemAtRaw(tableStyle.getElements(), index);
							// Same search for the cell above, reading the extent's bottom
							// (quaternary) when it ends on row - 1, else the quinary inner line.
							AreaReference cellRange = this.createCellRange(current,
									tableStyleElement, column, row - 1);
							if (cellRange != null
									&& tableStyleElement.getRange() != null
									&& tableStyleElement.getRange().getHandles() != null) {
								if (cellRange.bottomIndex(evaluationContext) == row - 1) {
									tableStyleElementBlockBorder4 = tableStyleElement
											.getRange().getHandles().getQuaternary();
								} else {
									tableStyleElementBlockBorder4 = tableStyleElement
											.getRange().getHandles().getQuinary();
								}

								if (tableStyleElementBlockBorder4 != null) {
									tableStyleElement3 = tableStyleElement;
									if (cellRange != null) {
										cellRange.release();
									}
									break;
								}
							}

							if (cellRange != null) {
								cellRange.release();
							}
						}

						// If both searches hit the same element, the edge lies inside one extent
						// and the cell's own choice is used. Otherwise the higher type index wins,
						// and two different elements with equal indices give the border found for
						// the cell above.
						if (tableStyleElement2 != null
								&& tableStyleElement3 != null) {
							TableStyleElement firstType;
							TableStyleElement secondType;
							if (tableStyleElement2 == tableStyleElement3) {
								tableStyleElementBlockBorder2 = tableStyleElementBlockBorder3;
							} else if ((firstType = tableStyleElement2.getType()).index > (secondType = tableStyleElement3
									.getType()).index) {
								tableStyleElementBlockBorder2 = tableStyleElementBlockBorder3;
							} else {
								tableStyleElementBlockBorder2 = tableStyleElementBlockBorder4;
							}
						} else if (tableStyleElementBlockBorder3 != null) {
							tableStyleElementBlockBorder2 = tableStyleElementBlockBorder3;
						} else if (tableStyleElementBlockBorder4 != null) {
							tableStyleElementBlockBorder2 = tableStyleElementBlockBorder4;
						}

						evaluationContext.release();
					}
				} else {
					// Two different regions meet here: the cell's start rule is weighed against
					// the neighbor's end rule at row - 1, decided as in the vertical case.
					TableStyleElement2 tableStyleElement2 = this
							.getTopBorderRule(column, row, current);
					TableStyleElement2 tableStyleElement3 = this
							.getBottomBorderRule(column, row - 1, neighbor);
					if (tableStyleElement2 != null
							&& tableStyleElement3 != null) {
						TableStyleElement firstType;
						TableStyleElement secondType;
						if ((firstType = tableStyleElement2.getType()).index == (secondType = tableStyleElement3
								.getType()).index) {
							TableStyle3 tableStyle2 = current.getStyle();
							TableStyle3 tableStyle3 = neighbor.getStyle();
							TableStyle3 selectedStyle;
							// When the workbook returns the cell's own style, the region above
							// supplies its end border; any other result uses the cell's start
							// border.
							if ((selectedStyle = this.table.workbook.findEitherReference(tableStyle2, tableStyle3)) == tableStyle2) {
								tableStyleElementBlockBorder2 = this
										.getEndBorder(column, row - 1, neighbor);
							} else {
								tableStyleElementBlockBorder2 = this
										.getStartBorder(column, row, current);
							}
						} else if ((firstType = tableStyleElement2.getType()).index > (secondType = tableStyleElement3
								.getType()).index) {
							tableStyleElementBlockBorder2 = this.getStartBorder(
									column, row, current);
						} else {
							tableStyleElementBlockBorder2 = this.getEndBorder(
									column, row - 1, neighbor);
						}
					} else if (tableStyleElement2 != null) {
						tableStyleElementBlockBorder2 = this.getStartBorder(column,
								row, current);
					} else if (tableStyleElement3 != null) {
						tableStyleElementBlockBorder2 = this.getEndBorder(column,
								row - 1, neighbor);
					}
				}
			} else {
				// No region above, so the cell's region supplies its start border.
				tableStyleElementBlockBorder2 = this.getStartBorder(column, row, current);
			}
		} else if (neighbor != null) {
			// The cell lies outside every region, and the region ending at row - 1 supplies its
			// end border.
			tableStyleElementBlockBorder2 = this.getEndBorder(column, row - 1, neighbor);
		}

		return tableStyleElementBlockBorder2;
	}

	/**
	 * Mirror of getTopBorder for the edge between row and row + 1, with the cell's extent bottom
	 * and the lower cell's extent top taking the roles of top and bottom.
	 */
	private ListState getBottomBorder(int column, int row) {
		ListState tableStyleElementBlockBorder2 = null;
		Table4 current = this.findRegion(column, row);
		Table4 neighbor = this.findRegion(column, row + 1);
		if (current != null) {
			if (neighbor != null) {
				if (current == neighbor) {
					TableStyle3 tableStyle;
					if ((tableStyle = current.getStyle()) != null) {
						ListState tableStyleElementBlockBorder3 = null;
						ListState tableStyleElementBlockBorder4 = null;
						TableStyleElement2 tableStyleElement2 = null;
						TableStyleElement2 tableStyleElement3 = null;
						EvalContext evaluationContext = new EvalContext(
								this.table, column, row);
						int count = CurrencySymbols.sizeOrZero(tableStyle.getElements());
						for (int index = 0; index < count; index++) {
							TableStyleElement2 tableStyleElement = (TableStyleElement2) CurrencySymbols
									.itemAtRaw(tableStyle.getElements(), index);
							AreaReference cellRange = this.createCellRange(current,
									tableStyleElement, column, row);
							if (cellRange != null
									&& tableStyleElement.getRange() != null
									&& tableStyleElement.getRange().getHandles() != null) {
								// bottomIndex equal to row means the element's extent ends on this
								// cell's row, so its bottom border (quaternary) applies; otherwise
								// the quinary inner line is read.
								if (cellRange.bottomIndex(evaluationContext) == row) {
									tableStyleElementBlockBorder3 = tableStyleElement
											.getRange().getHandles().getQuaternary();
								} else {
									tableStyleElementBlockBorder3 = tableStyleElement
											.getRange().getHandles().getQuinary();
								}

								if (tableStyleElementBlockBorder3 != null) {
									tableStyleElement2 = tableStyleElement;
									if (cellRange != null) {
										cellRange.release();
									}
									break;
								}
							}

							if (cellRange != null) {
								cellRange.release();
							}
						}

						int nextCount = CurrencySymbols.sizeOrZero(tableStyle.getElements());
						for (int index = 0; index < nextCount; index++) {
							TableStyleElement2 tableStyleElement = (TableStyleElement2) CurrencySymbols
									.itemAtRaw(tableStyle.getElements(), index);
							AreaReference cellRange = this.createCellRange(current,
									tableStyleElement, column, row + 1);
							if (cellRange != null
									&& tableStyleElement.getRange() != null
									&& tableStyleElement.getRange().getHandles() != null) {
								// For the cell below, an extent starting on row + 1 gives its top
								// border (tertiary); otherwise the quinary inner line.
								if (cellRange.topIndex(evaluationContext) == row + 1) {
									tableStyleElementBlockBorder4 = tableStyleElement
											.getRange().getHandles().getTertiary();
								} else {
									tableStyleElementBlockBorder4 = tableStyleElement
											.getRange().getHandles().getQuinary();
								}

								if (tableStyleElementBlockBorder4 != null) {
									tableStyleElement3 = tableStyleElement;
									if (cellRange != null) {
										cellRange.release();
									}
									break;
								}
							}

							if (cellRange != null) {
								cellRange.release();
							}
						}

						// Same tie rules as getTopBorder: one shared element gives the cell's
						// choice, otherwise the higher type index wins, and equal indices go to
						// the cell below.
						if (tableStyleElement2 != null
								&& tableStyleElement3 != null) {
							TableStyleElement firstType;
							TableStyleElement secondType;
							if (tableStyleElement2 == tableStyleElement3) {
								tableStyleElementBlockBorder2 = tableStyleElementBlockBorder3;
							} else if ((firstType = tableStyleElement2.getType()).index > (secondType = tableStyleElement3
									.getType()).index) {
								tableStyleElementBlockBorder2 = tableStyleElementBlockBorder3;
							} else {
								tableStyleElementBlockBorder2 = tableStyleElementBlockBorder4;
							}
						} else if (tableStyleElementBlockBorder3 != null) {
							tableStyleElementBlockBorder2 = tableStyleElementBlockBorder3;
						} else if (tableStyleElementBlockBorder4 != null) {
							tableStyleElementBlockBorder2 = tableStyleElementBlockBorder4;
						}

						evaluationContext.release();
					}
				} else {
					TableStyleElement2 tableStyleElement2 = this
							.getBottomBorderRule(column, row, current);
					TableStyleElement2 tableStyleElement3 = this
							.getTopBorderRule(column, row + 1, neighbor);
					if (tableStyleElement2 != null
							&& tableStyleElement3 != null) {
						TableStyleElement firstType;
						TableStyleElement secondType;
						if ((firstType = tableStyleElement2.getType()).index == (secondType = tableStyleElement3
								.getType()).index) {
							TableStyle3 tableStyle2 = current.getStyle();
							TableStyle3 tableStyle3 = neighbor.getStyle();
							TableStyle3 selectedStyle;
							// When the workbook returns the cell's style, the region below
							// supplies its start border at row + 1; any other result uses the
							// cell's end border.
							if ((selectedStyle = this.table.workbook.findEitherReference(tableStyle2, tableStyle3)) == tableStyle2) {
								tableStyleElementBlockBorder2 = this
										.getStartBorder(column, row + 1, neighbor);
							} else {
								tableStyleElementBlockBorder2 = this
										.getEndBorder(column, row, current);
							}
						} else if ((firstType = tableStyleElement2.getType()).index > (secondType = tableStyleElement3
								.getType()).index) {
							tableStyleElementBlockBorder2 = this.getEndBorder(
									column, row, current);
						} else {
							tableStyleElementBlockBorder2 = this
									.getStartBorder(column, row + 1, neighbor);
						}
					} else if (tableStyleElement2 != null) {
						tableStyleElementBlockBorder2 = this.getEndBorder(column, row,
								current);
					} else if (tableStyleElement3 != null) {
						tableStyleElementBlockBorder2 = this.getStartBorder(column,
								row + 1, neighbor);
					}
				}
			} else {
				// No region below, so the cell's region supplies its end border.
				tableStyleElementBlockBorder2 = this.getEndBorder(column, row, current);
			}
		} else if (neighbor != null) {
			tableStyleElementBlockBorder2 = this.getStartBorder(column, row + 1, neighbor);
		}

		return tableStyleElementBlockBorder2;
	}

	/**
	 * Returns the primary handle of the first element of the region's style that applies to the
	 * cell and defines one, or null when none does. getTrailingBorder, getStartBorder and
	 * getEndBorder run the same search for the secondary, tertiary and quaternary handles.
	 * matchesRegion requires the cell to lie within the region's columns, so a cell outside them
	 * matches nothing.
	 */
	private ListState getLeadingBorder(int column, int row, Table4 region) {
		ListState tableStyleElementBlockBorder2 = null;
		TableStyle3 tableStyle = region.getStyle();
		int count = CurrencySymbols.sizeOrZero(tableStyle.getElements());
		for (int index = 0; index < count; index++) {
			TableStyleElement2 tableStyleElement = (TableStyleElement2) CurrencySymbols
					.itemAtRaw(tableStyle.getElements(), index);
			if (matchesRegion(region, tableStyleElement, column, row)
					&& tableStyleElement.getRange() != null
					&& tableStyleElement.getRange().getHandles() != null
					&& (tableStyleElementBlockBorder2 = tableStyleElement
							.getRange().getHandles().getPrimary()) != null) {
				break;
			}
		}

		return tableStyleElementBlockBorder2;
	}

	/**
	 * Same search as getLeadingBorder, reading the secondary handle that serves as a region's
	 * right-side border.
	 */
	private ListState getTrailingBorder(int column, int row, Table4 region) {
		ListState tableStyleElementBlockBorder2 = null;
		TableStyle3 tableStyle = region.getStyle();
		int count = CurrencySymbols.sizeOrZero(tableStyle.getElements());
		for (int index = 0; index < count; index++) {
			TableStyleElement2 tableStyleElement = (TableStyleElement2) CurrencySymbols
					.itemAtRaw(tableStyle.getElements(), index);
			if (matchesRegion(region, tableStyleElement, column, row)
					&& tableStyleElement.getRange() != null
					&& tableStyleElement.getRange().getHandles() != null
					&& (tableStyleElementBlockBorder2 = tableStyleElement
							.getRange().getHandles().getSecondary()) != null) {
				break;
			}
		}

		return tableStyleElementBlockBorder2;
	}

	/**
	 * Same search, reading the tertiary handle that serves as a region's top border.
	 */
	private ListState getStartBorder(int column, int row, Table4 region) {
		ListState tableStyleElementBlockBorder2 = null;
		TableStyle3 tableStyle = region.getStyle();
		int count = CurrencySymbols.sizeOrZero(tableStyle.getElements());
		for (int index = 0; index < count; index++) {
			TableStyleElement2 tableStyleElement = (TableStyleElement2) CurrencySymbols
					.itemAtRaw(tableStyle.getElements(), index);
			if (matchesRegion(region, tableStyleElement, column, row)
					&& tableStyleElement.getRange() != null
					&& tableStyleElement.getRange().getHandles() != null
					&& (tableStyleElementBlockBorder2 = tableStyleElement
							.getRange().getHandles().getTertiary()) != null) {
				break;
			}
		}

		return tableStyleElementBlockBorder2;
	}

	/**
	 * Same search, reading the quaternary handle that serves as a region's bottom border.
	 */
	private ListState getEndBorder(int column, int row, Table4 region) {
		ListState tableStyleElementBlockBorder2 = null;
		TableStyle3 tableStyle = region.getStyle();
		int count = CurrencySymbols.sizeOrZero(tableStyle.getElements());
		for (int index = 0; index < count; index++) {
			TableStyleElement2 tableStyleElement = (TableStyleElement2) CurrencySymbols
					.itemAtRaw(tableStyle.getElements(), index);
			if (matchesRegion(region, tableStyleElement, column, row)
					&& tableStyleElement.getRange() != null
					&& tableStyleElement.getRange().getHandles() != null
					&& (tableStyleElementBlockBorder2 = tableStyleElement
							.getRange().getHandles().getQuaternary()) != null) {
				break;
			}
		}

		return tableStyleElementBlockBorder2;
	}

	/**
	 * Returns the element that getLeadingBorder reads its primary handle from, found with the same
	 * tests in the same order. Callers use it to compare element type indices before choosing
	 * which region's border to take.
	 */
	private TableStyleElement2 findLeftBorderRule(int column, int row, Table4 region) {
		TableStyleElement2 tableStyleElement2 = null;
		TableStyle3 tableStyle = region.getStyle();
		int count = CurrencySymbols.sizeOrZero(tableStyle.getElements());
		for (int index = 0; index < count; index++) {
			TableStyleElement2 tableStyleElement = (TableStyleElement2) CurrencySymbols
					.itemAtRaw(tableStyle.getElements(), index);
			if (matchesRegion(region, tableStyleElement, column, row)
					&& (tableStyleElement.getRange() != null && tableStyleElement
							.getRange().getHandles() != null)
					&& tableStyleElement.getRange().getHandles().getPrimary() != null) {
				tableStyleElement2 = tableStyleElement;
				break;
			}
		}

		return tableStyleElement2;
	}

	/**
	 * Element counterpart of getTrailingBorder (secondary handle).
	 */
	private TableStyleElement2 findRightBorderRule(int column, int row, Table4 region) {
		TableStyleElement2 tableStyleElement2 = null;
		TableStyle3 tableStyle = region.getStyle();
		int count = CurrencySymbols.sizeOrZero(tableStyle.getElements());
		for (int index = 0; index < count; index++) {
			TableStyleElement2 tableStyleElement = (TableStyleElement2) CurrencySymbols
					.itemAtRaw(tableStyle.getElements(), index);
			if (matchesRegion(region, tableStyleElement, column, row)
					&& (tableStyleElement.getRange() != null && tableStyleElement
							.getRange().getHandles() != null)
					&& tableStyleElement.getRange().getHandles().getSecondary() != null) {
				tableStyleElement2 = tableStyleElement;
				break;
			}
		}

		return tableStyleElement2;
	}

	/**
	 * Element counterpart of getStartBorder (tertiary handle).
	 */
	private TableStyleElement2 getTopBorderRule(int column, int row, Table4 region) {
		TableStyleElement2 tableStyleElement2 = null;
		TableStyle3 tableStyle = region.getStyle();
		int count = CurrencySymbols.sizeOrZero(tableStyle.getElements());
		for (int index = 0; index < count; index++) {
			TableStyleElement2 tableStyleElement = (TableStyleElement2) CurrencySymbols
					.itemAtRaw(tableStyle.getElements(), index);
			if (matchesRegion(region, tableStyleElement, column, row)
					&& (tableStyleElement.getRange() != null && tableStyleElement
							.getRange().getHandles() != null)
					&& tableStyleElement.getRange().getHandles().getTertiary() != null) {
				tableStyleElement2 = tableStyleElement;
				break;
			}
		}

		return tableStyleElement2;
	}

	/**
	 * Element counterpart of getEndBorder (quaternary handle).
	 */
	private TableStyleElement2 getBottomBorderRule(int column, int row, Table4 region) {
		TableStyleElement2 tableStyleElement2 = null;
		TableStyle3 tableStyle = region.getStyle();
		int count = CurrencySymbols.sizeOrZero(tableStyle.getElements());
		for (int index = 0; index < count; index++) {
			TableStyleElement2 tableStyleElement = (TableStyleElement2) CurrencySymbols
					.itemAtRaw(tableStyle.getElements(), index);
			if (matchesRegion(region, tableStyleElement, column, row)
					&& (tableStyleElement.getRange() != null && tableStyleElement
							.getRange().getHandles() != null)
					&& tableStyleElement.getRange().getHandles().getQuaternary() != null) {
				tableStyleElement2 = tableStyleElement;
				break;
			}
		}

		return tableStyleElement2;
	}

	// Whether the style element applies to the given cell of the region.
	private static boolean matchesRegion(Table4 region, TableStyleElement2 element, int column, int row) {
		boolean bl = false;
		// Column containment is tested first and holds for every element type: outside the
		// region's columns nothing matches.
		if (column >= region.getFirstColumn() && column <= region.getLastColumn()) {
			TableStyleElement tableStyleElement;
			// Whole-table elements cover every row of the region.
			if ((tableStyleElement = element.getType()) == TableStyleElement._tst_wholeTable) {
				if (row >= region.getFirstRow() && row <= region.getLastRow()) {
					bl = true;
				}
			} else if (region.getShowRowStripes()
					&& (tableStyleElement == TableStyleElement._tst_firstRowStripe
							|| tableStyleElement == TableStyleElement._tst_secondRowStripe)) {
				// Row stripes cover only the body rows, from firstRow + getRowSize() through
				// getLastRow() - getColumnSize(), and repeat with a period of firstRowStripe +
				// secondRowStripe counted from the first body row. Example: firstRow 2, rowSize 1,
				// stripe sizes 1 and 2: row 3 has position 0 (first stripe), rows 4 and 5 have
				// positions 1 and 2 (second stripe), and row 6 starts a new period.
				int firstRow = region.getFirstRow();
				int rowSize = region.getRowSize();
				if (row >= firstRow + rowSize && row <= region.getLastRow() - region.getColumnSize()) {
					int firstRowStripe = region.getStyle().getFirstRowStripe();
					int secondRowStripe = region.getStyle().getSecondRowStripe();
					int position = (row - firstRow - rowSize) % (firstRowStripe + secondRowStripe);
					if (position < firstRowStripe) {
						if (tableStyleElement == TableStyleElement._tst_firstRowStripe) {
							bl = true;
						}
					} else {
						if (tableStyleElement == TableStyleElement._tst_secondRowStripe) {
							bl = true;
						}
					}
				}
			} else if (region.getShowColumnStripes()
					&& (tableStyleElement == TableStyleElement._tst_firstColumnStripe || tableStyleElement == TableStyleElement._tst_secondColumnStripe)) {
				// Column stripes use the same band of body rows, but their period runs across
				// columns, counted from the region's first column.
				if (row >= region.getFirstRow() + region.getRowSize() && row <= region.getLastRow() - region.getColumnSize()) {
					int firstColumnStripe = region.getStyle().getFirstColumnStripe();

					int secondColumnStripe = region.getStyle().getSecondColumnStripe();
					int position = (column - region.getFirstColumn()) % (firstColumnStripe + secondColumnStripe);
					if (position < firstColumnStripe) {
						if (tableStyleElement == TableStyleElement._tst_firstColumnStripe) {
							bl = true;
						}
					} else {
						if (tableStyleElement == TableStyleElement._tst_secondColumnStripe) {
							bl = true;
						}
					}
				}
			} else {
				// Reached for every other type and for a stripe type whose show flag is off. Such
				// a stripe matches none of the branches below and yields false, as do first and
				// last column elements whose show flags are off.
				if (region.getShowFirstColumn() && tableStyleElement == TableStyleElement._tst_firstColumn) {
					if (region.getFirstColumn() == column) {
						bl = true;
					}
				} else if (region.getShowLastColumn() && tableStyleElement == TableStyleElement._tst_lastColumn) {
					if (region.getLastColumn() == column) {
						bl = true;
					}
				} else if (tableStyleElement == TableStyleElement._tst_headerRow) {
					// The header covers the first getRowSize() rows; with a size of 0 no row
					// matches.
					if (row >= region.getFirstRow() && row < region.getFirstRow() + region.getRowSize()) {
						bl = true;
					}
				} else if (tableStyleElement == TableStyleElement._tst_totalRow) {
					// The total band covers the last getColumnSize() rows: with lastRow 20 and
					// getColumnSize() 1, only row 20 matches.
					if (row <= region.getLastRow())
						if (row > region.getLastRow() - region.getColumnSize()) {
							bl = true;
						}
				}
			}
		}

		return bl;
	}

	// Builds the cell range that the style element covers around the given cell, or null.
	private AreaReference createCellRange(Table4 table, TableStyleElement2 tableStyleElement, int column, int row) {
		AreaReference cellRange = null;

		// Applies the same tests as matchesRegion in the same order, so a non-null result means
		// the element applies to the cell; the difference is that it returns the element's whole
		// extent. The caller must release the returned range, as every caller here does.
		if (column >= table.getFirstColumn() && column <= table.getLastColumn()) {
			TableStyleElement type;

			if ((type = tableStyleElement.getType()) == TableStyleElement._tst_wholeTable) {
				if (row >= table.getFirstRow() && row <= table.getLastRow()) {
					// Whole-table extent: the region's full bounds.
					cellRange = new AreaReference(null, this.table,
							false, table.getFirstColumn(), table.getFirstRow(),
							table.getLastColumn(), table.getLastRow(),
							false, false, false, false, false);
				}
			} else if (table.getShowRowStripes()
					&& (type == TableStyleElement._tst_firstRowStripe
							|| type == TableStyleElement._tst_secondRowStripe)) {
				int firstRow = table.getFirstRow();
				int rowSize = table.getRowSize();
				if (row >= firstRow + rowSize
						&& row <= table.getLastRow() - table.getColumnSize()) {
					int firstRowStripe;
					int secondRowStripe;
					int position;
					int stripeIndex;

					firstRowStripe = table.getStyle().getFirstRowStripe();
					secondRowStripe = table.getStyle().getSecondRowStripe();

					// stripeIndex counts the whole periods before the cell, and position is the
					// offset within the current period. Example: firstRow 0, rowSize 1, stripes 1
					// and 2 (period 3), row 5: offset 4, position 1, stripeIndex 1, so the second
					// stripe spans rows 1 + (3 + 1) = 5 through 1 + (2 * 3 - 1) = 6.
					position = (row - firstRow - rowSize) % (firstRowStripe + secondRowStripe);
					stripeIndex = (row - firstRow - rowSize) / (firstRowStripe + secondRowStripe);

					if (position < firstRowStripe) {
						if (type == TableStyleElement._tst_firstRowStripe) {
							// First-stripe extent: firstRowStripe rows starting at the start of
							// the period, across every column of the region.
							cellRange = new AreaReference(null, this.table,
									false, table.getFirstColumn(),
									firstRow + rowSize + stripeIndex * (firstRowStripe + secondRowStripe),
									table.getLastColumn(),
									firstRow + rowSize + (stripeIndex * (firstRowStripe + secondRowStripe) + firstRowStripe - 1),
									false, false, false, false, false);
						}
					} else {

						if (type == TableStyleElement._tst_secondRowStripe) {
							// Second-stripe extent: from the row after the first stripe to the
							// last row of the period.
							cellRange = new AreaReference(null, this.table,
									false, table.getFirstColumn(),
									firstRow + rowSize + (stripeIndex * (firstRowStripe + secondRowStripe) + firstRowStripe),
									table.getLastColumn(),
									firstRow + rowSize + ((stripeIndex + 1) * (firstRowStripe + secondRowStripe) - 1),
									false, false, false, false, false);
						}
					}
				}
			} else if (table.getShowColumnStripes()
					&& (type == TableStyleElement._tst_firstColumnStripe || type == TableStyleElement._tst_secondColumnStripe)) {
				int stripeFirstRow = table.getFirstRow() + table.getRowSize();
				int stripeLastRow = table.getLastRow() - table.getColumnSize();
				// Outside the band of body rows no column stripe applies, and the range stays
				// null.
				if (row < stripeFirstRow || row > stripeLastRow) {
				} else {
					int firstColumnStripe = table.getStyle().getFirstColumnStripe();
					int secondColumnStripe = table.getStyle().getSecondColumnStripe();
					// Example: first column 2, stripes 1 and 1, column 5: offset 3, position 1,
					// stripeIndex 1, so the second stripe runs from column 2 + (2 + 1) = 5 to 2 +
					// (2 * 2 - 1) = 5, over the body rows only.
					int position = (column - table.getFirstColumn()) % (firstColumnStripe + secondColumnStripe);
					int stripeIndex = (column - table.getFirstColumn()) / (firstColumnStripe + secondColumnStripe);
					if (position < firstColumnStripe) {
						if (type == TableStyleElement._tst_firstColumnStripe) {
							int startColumn = table.getFirstColumn() + stripeIndex * (firstColumnStripe + secondColumnStripe);
							int endColumn = table.getFirstColumn() + (stripeIndex * (firstColumnStripe + secondColumnStripe) + firstColumnStripe - 1);
							cellRange = new AreaReference(null, this.table,
									false, startColumn, stripeFirstRow, endColumn,
									stripeLastRow, false, false, false, false, false);
						}
					} else if (type == TableStyleElement._tst_secondColumnStripe) {
						int startColumn = table.getFirstColumn() + (stripeIndex * (firstColumnStripe + secondColumnStripe) + firstColumnStripe);
						int endColumn = table.getFirstColumn() + ((stripeIndex + 1) * (firstColumnStripe + secondColumnStripe) - 1);
						cellRange = new AreaReference(null, this.table, false,
								startColumn, stripeFirstRow, endColumn, stripeLastRow, false, false, false, false, false);
					}
				}
			} else if (table.getShowFirstColumn()
					&& (type == TableStyleElement._tst_firstColumn)) {
				if (table.getFirstColumn() == column) {
					// First-column extent: that single column across every row of the region,
					// header and total rows included; the last-column branch below works the same
					// way.
					cellRange = new AreaReference(null, this.table, false,
							table.getFirstColumn(), table.getFirstRow(),
							table.getFirstColumn(), table.getLastRow(), false, false, false, false,
							false);
				}
			} else if (table.getShowLastColumn()
					&& (type == TableStyleElement._tst_lastColumn)) {
				if (table.getLastColumn() == column) {
					cellRange = new AreaReference(null, this.table, false,
							table.getLastColumn(), table.getFirstRow(),
							table.getLastColumn(), table.getLastRow(), false,
							false, false, false, false);
				}
			} else if (type == TableStyleElement._tst_headerRow) {
				if (row >= table.getFirstRow()
						&& row < table.getFirstRow() + table.getRowSize()) {
					// The header extent spans only getFirstRow(), even when getRowSize() is larger
					// and the cell lies in a later header row.
					cellRange = new AreaReference(null, this.table, false,
							table.getFirstColumn(), table.getFirstRow(),
							table.getLastColumn(), table.getFirstRow(), false,
							false, false, false, false);
				}
			} else if (type == TableStyleElement._tst_totalRow) {
				if (row <= table.getLastRow()) {
					if (row > table.getLastRow() - table.getColumnSize()) {
						// The total extent is the region's last row only, whatever getColumnSize()
						// is.
						cellRange = new AreaReference(null, this.table, false,
								table.getFirstColumn(), table.getLastRow(),
								table.getLastColumn(), table.getLastRow(), false, false, false, false, false);
					}
				}
			}
		}
		return cellRange;
	}

	/**
	 * Adjusts or removes regions after a span of rows or columns is taken out. A -1, -1 pair for
	 * columns (or rows) means the span covers every column (or row). Regions lying wholly inside
	 * the span are removed. Others past it move back by lastRow - firstRow (or lastColumn -
	 * firstColumn), and those overlapping it may be shortened.
	 */
	public final void shiftRegions(int firstColumn, int lastColumn, int firstRow, int lastRow) {
		ObjectList list;
		Table4 table;
		list = CurrencySymbols.newEmptyList();
		int count = CurrencySymbols.sizeOrZero(this.table.viewers);
		for (int index = 0; index < count; index++) {
			table = (Table4) CurrencySymbols.itemAtRaw(this.table.viewers, index);
			// Containment test, in which a dimension given as -1, -1 counts as containing
			// everything. Example: rows 5..8 with columns -1, -1 removes any region whose rows lie
			// within 5..8.
			if ((firstColumn == -1 && lastColumn == -1
					|| table.getFirstColumn() >= firstColumn
							&& table.getLastColumn() <= lastColumn)
					&& (firstRow == -1 && lastRow == -1 || table.getFirstRow() >= firstRow
							&& table.getLastRow() <= lastRow)) {
				// The region is collected instead of removed at once, because removing from
				// viewers while walking it by index would skip the following entry.
				CurrencySymbols.addItem(list, table, true);
			} else {
				int n2;
				int n3;
				if (firstColumn == -1 && lastColumn == -1) {
					// Row case with the region overlapping the span: its last row is cut only when
					// its header rows end before firstRow. Example: span 5..8, region rows 2..12,
					// rowSize 1: lastRow becomes 5 + (12 - 8) = 9, while a region ending at row 7
					// gets lastRow 5. A region whose header reaches into the span is left
					// unchanged.
					if (table.getFirstRow() < lastRow && table.getLastRow() >= firstRow) {
						if (table.getFirstRow() + table.getRowSize() - 1 < firstRow) {
							n2 = table.getLastRow() <= lastRow ? firstRow
									: firstRow + (table.getLastRow() - lastRow);
							Table4 unused5 = table;
							table.lastRow = n2;
						}
					} else if (table.getFirstRow() >= firstRow) {
						// The region lies at or past the end of the span, and both rows shift by
						// firstRow - lastRow. Example: span 5..8, region rows 10..20 become 7..17.
						n2 = table.getFirstRow() + (firstRow - lastRow);
						n3 = table.getLastRow() + (firstRow - lastRow);
						int d = n2;
						Table4 unused2 = table;
						table.firstRow = d;
						int dy = n3;
						Table4 unused3 = table;
						table.lastRow = dy;
					}
				} else {
					// The column case runs only when the rows are given as -1, -1. A span limited
					// in both dimensions changes no region; it can only remove regions it
					// contains.
					if (firstRow == -1 && lastRow == -1) {
						if (table.getFirstColumn() < lastColumn
								&& table.getLastColumn() >= firstColumn) {
							// An overlap cuts the last column as in the row case, but without any
							// header test, and continue skips the shift below.
							n2 = table.getLastColumn() <= lastColumn ? firstColumn
									: firstColumn + (table.getLastColumn() - lastColumn);
							Table4 unused4 = table;
							table.lastColumn = n2;
							continue;
						}

						if (table.getFirstColumn() >= firstColumn) {
							// Example: span 3..5, region columns 7..9 become 5..7.
							n2 = table.getFirstColumn() + (firstColumn - lastColumn);
							n3 = table.getLastColumn() + (firstColumn - lastColumn);
							int c2 = n2;
							Table4 unused1 = table;
							table.firstColumn = c2;
							final int dx = n3;
							table.lastColumn = dx;
						}
					}
				}
			}
		}

		// Removal runs after the scan is complete. The temporary list is then passed to releaseAll
		// and released.
		count = CurrencySymbols.sizeOrZero(list);
		for (int index = 0; index < count; index++) {
			table = (Table4) CurrencySymbols.itemAtRaw(list, index);
			CurrencySymbols.removeObject(this.table.viewers, table, true);
		}
		CurrencySymbols.releaseAll(list);
		if (list != null) {
			list.release();
		}
	}

	/**
	 * Updates column bounds after n2 columns are inserted at column n. Regions starting at or
	 * right of n move right by n2. A region that n falls inside gains n2 new columns modeled on
	 * the column just left of n, with header text and empty body cells written to the sheet.
	 */
	public final void insertRows(int n, int n2) {
		ErrorOperand errorOperand = new ErrorOperand();
		int table$length = CurrencySymbols.sizeOrZero(this.table.viewers);
		for (int i = 0; i < table$length; i++) {
			Table4 table = (Table4) CurrencySymbols.itemAtRaw(this.table.viewers, i);
			// firstColumn + 1 > n is the same test as firstColumn >= n, so inserting exactly at a
			// region's first column moves the whole region instead of widening it.
			if (table.getFirstColumn() + 1 > n) {
				int newFirstColumn = table.getFirstColumn() + n2;
				int newLastColumn = table.getLastColumn() + n2;
				int c2 = newFirstColumn;
				Table4 unused = table;
				table.firstColumn = c2;
				int e2 = newLastColumn;
				Table4 unused2 = table;
				table.lastColumn = e2;
				continue;
			}
			if (table.getLastColumn() >= n) {
				// Here firstColumn < n <= lastColumn, so offset is n - firstColumn (at least 1)
				// and the min term is 0, which makes rowIns equal n2. Example: region columns
				// 3..6, n 5, n2 2: offset 2, new columns at sheet columns 5 and 6, and lastColumn
				// becomes 8.
				int offset = Math.max(0, n - table.getFirstColumn());
				int rowIns = n2 + Math.min(0, n - table.getFirstColumn());
				Table4 table2 = table;
				// The template is the column at index offset - 1, the one directly left of the
				// insertion point; every new column in this region copies it.
				TableColumn tableColumn = (TableColumn) CurrencySymbols.itemAt((NodeArray) table2.columns, offset - 1);
				int j = 0;
				while (j < rowIns) {
					// New column header: the template column's name followed by a number
					MutableText columnName = CurrencySymbols.newBuilder(tableColumn.getLabel(), true);
					// j + 1 numbers the new columns 1 through rowIns for this insertion.
					TextBuffer3 number = CurrencySymbols.formatIntPair(j + 1, 0);
					CurrencySymbols.append(columnName, number);
					// The header goes in the region's first row at sheet column firstColumn +
					// offset + j, the same position insertColumn below gives the new column.
					this.table.setCellValue(table.getFirstColumn() + offset + j, table.getFirstRow(), columnName,
							errorOperand);
					TextBuffer3 text;
					int j2;
					int j3;
					text = CurrencySymbols.emptyString();
					// Every row below the header down to lastRow receives the same empty text, so
					// the new column's body cells hold empty values instead of values taken from
					// the template.
					for (j3 = 1, j2 = table.getLastRow() - table.getFirstRow(); j3 <= j2; j3++) {
						this.table.setCellValue(table.getFirstColumn() + offset + j, table.getFirstRow() + j3,
								text, errorOperand);
					}
					text.release();

					TextBuffer3 uniqueName;
					TextBuffer3 totalsRowLabel;
					TextBuffer3 totalsRowFunction;
					TextBuffer3 calculatedFormula;
					TextBuffer3 totalsRowFormula;
					TextBuffer3 dataStyleName;

					// The template's six text properties are each taken through copy(), and each
					// is null where the template's is null.
					uniqueName = (TextBuffer3) (tableColumn.getKey() == null ? null : tableColumn.getKey().copy());
					totalsRowLabel = (TextBuffer3) (tableColumn.getFormula() == null ? null : tableColumn.getFormula().copy());
					totalsRowFunction = (TextBuffer3) (tableColumn.getTotalFormula() == null ? null : tableColumn.getTotalFormula().copy());
					calculatedFormula = (TextBuffer3) (tableColumn.getDataStyle() == null ? null : tableColumn.getDataStyle().copy());
					totalsRowFormula = (TextBuffer3) (tableColumn.getHeaderStyle() == null ? null : tableColumn.getHeaderStyle().copy());
					dataStyleName = (TextBuffer3) (tableColumn.getTotalStyle() == null ? null : tableColumn.getTotalStyle().copy());

					// offset + j is the index in the region's column list and matches the sheet
					// column written above.
					table.insertColumn(offset + j, uniqueName, columnName,
							totalsRowLabel, totalsRowFunction,
							calculatedFormula, totalsRowFormula, dataStyleName);

					if (number != null) {
						number.release();
					}

					j++;
				}
				// lastColumn grows once, after all new columns exist. The region's rows never
				// changed during the loop, so the range of rows filled stayed the same for every
				// new column.
				int e3 = table.getLastColumn() + rowIns;
				Table4 table3 = table;
				table3.lastColumn = e3;
			}
		}
		// The single ErrorOperand shared by every setCellValue call is released once at the end.
		errorOperand.release();
	}

	/**
	 * Updates row bounds after delta rows are inserted at the row index given as column. A region
	 * containing that row grows by delta, and the inserted rows are set empty across its columns.
	 * Regions lying wholly below it shift down by delta, and regions above it are left untouched.
	 */
	public final void insertColumns(int column, int delta) {
		ErrorOperand errorOperand = new ErrorOperand();
		int table$length = CurrencySymbols.sizeOrZero(this.table.viewers);
		for (int i = 0; i < table$length; i++) {
			Table4 table = (Table4) CurrencySymbols.itemAtRaw(this.table.viewers, i);
			// Unlike insertRows, a region starting exactly at the insertion point grows instead of
			// moving. Example: region rows 4..10, column 4, delta 3: rows 4, 5 and 6 are set empty
			// in every region column, and lastRow becomes 13.
			if (table.getFirstRow() <= column) {
				if (table.getLastRow() >= column) {
					// column >= firstRow holds here, so the min term is 0 and n2 equals delta.
					int n2 = delta + Math.min(0, column - table.getFirstRow());
					TextBuffer3 emptyValue = CurrencySymbols.emptyString();
					for (int n3 = 0; n3 < n2; n3++) {
						// Every column from the region's first to its last receives the same empty
						// value in each inserted row.
						for (int n4 = table.getFirstColumn(); n4 <= table.getLastColumn(); ++n4) {
							this.table.setCellValue(n4, column + n3, emptyValue, errorOperand);
						}
					}
					emptyValue.release();
					int n5 = table.getLastRow() + n2;
					Table4 table2 = table;
					table2.lastRow = n5;
				}
				continue;
			}
			// The region starts below the insertion row, so both bounds move by delta. Example:
			// rows 12..15 with delta 3 become 15..18.
			int firstRow = table.getFirstRow() + delta;
			int lastRow = table.getLastRow() + delta;
			int n8 = firstRow;
			Table4 unused = table;
			table.firstRow = n8;
			int d2 = lastRow;
			Table4 unused2 = table;
			table.lastRow = d2;
		}

		// The single ErrorOperand shared by every setCellValue call is released once, after all
		// regions are updated.
		errorOperand.release();
	}
}

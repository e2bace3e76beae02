/*
 * Table shape built from per-column widths in columnOffsets and a list of ShapeGroup2 rows whose
 * items are ShapeGeometry cells, each with a RoundRectShape holding its bounds. layoutCells places
 * the cells from those widths and the rows' scale values. setOffsetRaw and setSizeRaw move or
 * stretch the table and then apply the same change to every cell's bounds. The six border styles
 * are created on first request, and the table owns them until dispose releases them.
 */
package app.sheet;

public final class Table3 extends ConnectorShape {
	/**
	 * Indexed by cell position within a row; layoutCells reads it for each cell and for each
	 * column a cell spans, so it needs that many entries.
	 */
	public double[] columnOffsets = null;
	public int count = 0;
	public ObjectList rows = null;
	private ShapeStyle topBorder = null;
	private ShapeStyle bottomBorder = null;
	private ShapeStyle leftBorder = null;
	private ShapeStyle rightBorder = null;
	private ShapeStyle insideHBorder = null;
	private ShapeStyle insideVBorder = null;

	public Table3(RefCountedObject owner) {
		super(owner);
		this.columnOffsets = null;
		this.count = 0;
		this.rows = CurrencySymbols.newEmptyList();
		this.topBorder = null;
		this.bottomBorder = null;
		this.leftBorder = null;
		this.rightBorder = null;
		this.insideHBorder = null;
		this.insideVBorder = null;
	}

	@Override
	public final void dispose() {
		this.columnOffsets = null;
		CurrencySymbols.releaseAll(this.rows);
		if (this.rows != null) {
			this.rows.release();
			this.rows = null;
		}

		if (this.topBorder != null) {
			this.topBorder.release();
			this.topBorder = null;
		}

		if (this.bottomBorder != null) {
			this.bottomBorder.release();
			this.bottomBorder = null;
		}

		if (this.leftBorder != null) {
			this.leftBorder.release();
			this.leftBorder = null;
		}

		if (this.rightBorder != null) {
			this.rightBorder.release();
			this.rightBorder = null;
		}

		if (this.insideHBorder != null) {
			this.insideHBorder.release();
			this.insideHBorder = null;
		}

		if (this.insideVBorder != null) {
			this.insideVBorder.release();
			this.insideVBorder = null;
		}

	}

	public final ShapeGroup2 addRow() {
		// The new row has this table as owner and is appended last, so its index equals the
		// previous row count.
		ShapeGroup2 row = new ShapeGroup2(this);
		CurrencySymbols.addItem(this.rows, row, false);
		return row;
	}

	public final ShapeGroup2 getRow(int index) {
		return (ShapeGroup2)CurrencySymbols.itemAt(this.rows, index);
	}

	public final ShapeStyle getTopBorder() {
		// Like the other five border getters, this creates the style on first request with this
		// table as owner; later calls return the same style, and dispose releases it.
		if (this.topBorder == null) {
			this.topBorder = new ShapeStyle(this);
		}

		return this.topBorder;
	}

	public final ShapeStyle getBottomBorder() {
		if (this.bottomBorder == null) {
			this.bottomBorder = new ShapeStyle(this);
		}

		return this.bottomBorder;
	}

	public final ShapeStyle getLeftBorder() {
		if (this.leftBorder == null) {
			this.leftBorder = new ShapeStyle(this);
		}

		return this.leftBorder;
	}

	public final ShapeStyle getRightBorder() {
		if (this.rightBorder == null) {
			this.rightBorder = new ShapeStyle(this);
		}

		return this.rightBorder;
	}

	public final ShapeStyle getInsideHBorder() {
		if (this.insideHBorder == null) {
			this.insideHBorder = new ShapeStyle(this);
		}

		return this.insideHBorder;
	}

	public final ShapeStyle getInsideVBorder() {
		if (this.insideVBorder == null) {
			this.insideVBorder = new ShapeStyle(this);
		}

		return this.insideVBorder;
	}

	// Shifts and stretches each visible cell's geometry so that it covers its column and row spans.
	public final void layoutCells() {
		int rowCount = CurrencySymbols.sizeOrZero(this.rows);

		for(int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
			ShapeGroup2 row = (ShapeGroup2)CurrencySymbols.itemAtRaw(this.rows, rowIndex);
			// The shift resets for each row, so offsets never carry from one row to the next.
			double shift = 0.0D;
			int cellCount = CurrencySymbols.sizeOrZero(row.items);

			for(int cellIndex = 0; cellIndex < cellCount; ++cellIndex) {
				ShapeGeometry cell;
				// A stroke-enabled cell adds its own column width to the shift applied to later
				// cells in the row; it is not itself repositioned below.
				if ((cell = (ShapeGeometry)CurrencySymbols.itemAtRaw(row.items, cellIndex)).strokeEnabled) {
					shift += this.columnOffsets[cellIndex];
				}

				if (!cell.fillEnabled && !cell.strokeEnabled) {
					RoundRectShape shape = cell.pathGeometry;
					DoubleHolder left = new DoubleHolder(0.0D);
					DoubleHolder top = new DoubleHolder(0.0D);
					DoubleHolder right = new DoubleHolder(0.0D);
					DoubleHolder bottom = new DoubleHolder(0.0D);
					shape.getRawBounds(left, top, right, bottom);
					// Example: with widths {2, 3, 4} and cell 1 stroke-enabled, a plain cell 2
					// moves right by 3; a cell before any stroke-enabled one keeps its position.
					if (shift > 0.0D) {
						left.value = left.value + shift;
						right.value = right.value + shift;
					}

					if (cell.pathWidth > 1) {
						double width = 0.0D;

						// Example: a cell at index 0 spanning 2 columns of widths {2, 3} gets
						// right = left + 5, replacing any shifted right edge.
						for(int span = 0; span < cell.pathWidth; ++span) {
							width += this.columnOffsets[cellIndex + span];
						}

						right.value = left.value + width;
					}

					if (cell.pathHeight > 1) {
						double height = 0.0D;

						// Sums the scale of this row and of the rows below it; the row list must
						// hold rowIndex + pathHeight rows.
						for(int span = 0; span < cell.pathHeight; ++span) {
							height += ((ShapeGroup2)CurrencySymbols.itemAtRaw(this.rows, rowIndex + span)).scale;
						}

						bottom.value = top.value + height;
					}

					shape.setBoundsWithoutUpdate(left.value, top.value, right.value, bottom.value);
				}
			}
		}

	}

	@Override
	public final void setOffsetRaw(double x, double y) {
		DoubleHolder left = new DoubleHolder(0.0D);
		DoubleHolder top = new DoubleHolder(0.0D);
		DoubleHolder right = new DoubleHolder(0.0D);
		DoubleHolder bottom = new DoubleHolder(0.0D);
		this.getRawBounds(left, top, right, bottom);
		super.setOffsetRaw(x, y);
		// Example: old bounds 10,20 to 110,70 moved to 15,20 give dx 5 and dy 0, a new far corner
		// of 115,70, and a cell spanning 10..60 moved to 15..65.
		double dx = x - left.value;
		double dy = y - top.value;
		// Passes the old far corner plus the delta, so the size arguments are right and bottom
		// coordinates and the table keeps its size. Calling the superclass version skips this
		// class's cell-scaling pass, which leaves the loop below as the only change to the cells.
		super.setSizeRaw(right.value + dx, bottom.value + dy);
		int rowCount = CurrencySymbols.sizeOf(this.rows);

		for(int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
			ShapeGroup2 row = this.getRow(rowIndex);
			int cellCount = CurrencySymbols.sizeOf(row.items);

			for(int cellIndex = 0; cellIndex < cellCount; ++cellIndex) {
				ShapeGeometry cell = row.getItem(cellIndex);
				RoundRectShape shape;
				if ((shape = cell.pathGeometry) != null) {
					DoubleHolder cellLeft = new DoubleHolder(0.0D);
					DoubleHolder cellTop = new DoubleHolder(0.0D);
					DoubleHolder cellRight = new DoubleHolder(0.0D);
					DoubleHolder cellBottom = new DoubleHolder(0.0D);
					shape.getRawBounds(cellLeft, cellTop, cellRight, cellBottom);
					shape.setOffsetRaw(cellLeft.value + dx, cellTop.value + dy);
					shape.setSizeRaw(cellRight.value + dx, cellBottom.value + dy);
				}
			}
		}

	}

	@Override
	public final void setSizeRaw(double x, double y) {
		DoubleHolder left = new DoubleHolder(0.0D);
		DoubleHolder top = new DoubleHolder(0.0D);
		DoubleHolder right = new DoubleHolder(0.0D);
		DoubleHolder bottom = new DoubleHolder(0.0D);
		// The old bounds must be read before super.setSizeRaw replaces them, because the scale
		// factors compare the two.
		this.getRawBounds(left, top, right, bottom);
		super.setSizeRaw(x, y);
		// Scale is the new span over the old span, measured from the unchanged left and top edges.
		// Example: left 0, right 100 and a new x of 150 give scaleX 1.5, so a cell from 20 to 40
		// becomes 30 to 60. A zero old width or height makes the factor infinite or NaN.
		double scaleX = (x - left.value) / (right.value - left.value);
		double scaleY = (y - top.value) / (bottom.value - top.value);
		int rowCount = CurrencySymbols.sizeOf(this.rows);

		for(int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
			ShapeGroup2 row = this.getRow(rowIndex);
			int cellCount = CurrencySymbols.sizeOf(row.items);

			for(int cellIndex = 0; cellIndex < cellCount; ++cellIndex) {
				ShapeGeometry cell = row.getItem(cellIndex);
				RoundRectShape shape;
				if ((shape = cell.pathGeometry) != null) {
					DoubleHolder cellLeft = new DoubleHolder(0.0D);
					DoubleHolder cellTop = new DoubleHolder(0.0D);
					DoubleHolder cellRight = new DoubleHolder(0.0D);
					DoubleHolder cellBottom = new DoubleHolder(0.0D);
					shape.getRawBounds(cellLeft, cellTop, cellRight, cellBottom);
					shape.setBoundsWithoutUpdate(
							(cellLeft.value - left.value) * scaleX + left.value,
							(cellTop.value - top.value) * scaleY + top.value,
							(cellRight.value - left.value) * scaleX + left.value,
							(cellBottom.value - top.value) * scaleY + top.value);
				}
			}
		}

	}

	@Override
	public final ShapeNode3 createInstance() {
		// The copy shares this table's parent as its owner.
		return new Table3(this.parent);
	}

	@Override
	public final void copyPropertiesTo(ShapeNode3 target) {
		// The target must be a Table3; the cast fails for any other node.
		super.copyPropertiesTo((ShapeNode3)(Table3)target);
	}

	@Override
	public final void copyPropertiesToRaw(ShapeNode3 target) {
		super.copyPropertiesToRaw((Table3)target);
	}

	@Override
	public final int getRecordSize() {
		return super.getRecordSize();
	}

	@Override
	public final boolean readFrom(BinaryReader reader, LinkedSource source) {
		return super.readFrom(reader, source);
	}

	@Override
	public final boolean checkCompatible(AlignedReader reader, LinkedSource source) {
		return super.checkCompatible(reader, source);
	}
}

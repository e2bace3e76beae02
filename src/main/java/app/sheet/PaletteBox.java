/*
 * Reads fill and line counts plus a flags value, then builds one shapeList of fillCount window
 * records followed by lineCount records whose class depends on the flags. size4 walks the same
 * list and charges each item by its position and the flags.
 */
package app.sheet;

public final class PaletteBox extends WorkbookRecord {
	private int fillCount = 0;
	private int lineCount = 0;
	private int fillFlags = 0;
	private ObjectList shapeList = null;

	public PaletteBox() {
		fillCount = 0;
		lineCount = 0;
		fillFlags = 0;
		shapeList = CurrencySymbols.newEmptyList();
	}

	// 辅助方法，用于清理持有的资源
	@Override
	public final void freeResources() {
		CurrencySymbols.releaseAll(shapeList);
		if (shapeList != null) {
			shapeList.release();
			shapeList = null;
		}
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean succ = true;
		succ = succ && super.read(in);

		this.fillCount = CurrencySymbols.readIntSecond(in);
		this.lineCount = CurrencySymbols.readIntSecond(in);
		this.fillFlags = CurrencySymbols.readIntThird(in);

		int i = 0;
		MapModeRecord2 mapModeRecord = null;
		SetWindowRecord setWindowRecord = null;
		FillRecord fillRecord = null;
		for (i = 0; i < this.fillCount; ++i) {
			setWindowRecord = new SetWindowRecord();
			// Each record is still created and passed to addItem when succ is false; only its read
			// is skipped.
			if (succ) {
				setWindowRecord.read(in);
			}
			CurrencySymbols.addItem(this.shapeList, setWindowRecord, false);
		}

		for (i = 0; i < this.lineCount; ++i) {
			// With the triangle gradient flag each line item is a FillRecord, otherwise a
			// MapModeRecord2; fillFlags does not change inside the loop.
			if (this.fillFlags == GradientMode._gradient_fill_triangle.value) {
				fillRecord = new FillRecord();
				if (succ) {
					fillRecord.read(in);
				}
				CurrencySymbols.addItem(this.shapeList, fillRecord, false);
			} else {
				mapModeRecord = new MapModeRecord2();
				if (succ) {
					mapModeRecord.read(in);
				}
				CurrencySymbols.addItem(this.shapeList, mapModeRecord, false);
			}
		}

		return succ;
	}

	@Override
	public final int size4() {
		int iSize = super.size4();
		int iItemCount = 0;

		iSize += 4;// fill_count
		iSize += 4;// line_count
		iSize += 4;// fill_flags

		iItemCount = CurrencySymbols.sizeOrZero(this.shapeList);
		int i = 0;
		// Example: fillCount 2, lineCount 3 and the triangle flag give 12 + 2*16 + 3*12 = 80 bytes
		// over the base size.
		for (i = 0; i < iItemCount; ++i) {
			CurrencySymbols.itemAtRaw(this.shapeList, i);
			if (i < this.fillCount) {
				iSize += 16;
			} else if (this.fillFlags == GradientMode._gradient_fill_triangle.value) {
				iSize += 12;
			} else {
				iSize += 8;
			}
		}

		return iSize;
	}
}

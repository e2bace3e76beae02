/*
 * Pairs a Sheet with an int index, retaining the sheet when one is given and releasing it when
 * this holder is released.
 */
package app.sheet;

public final class SheetRef extends RefCountedObject {
    public Sheet sheet = null;
    public int index = 0;

    public SheetRef(Sheet sheet, int index) {
        super();
        this.sheet = sheet == null ? null : (Sheet) sheet.retain();
        this.index = index;
    }

    @Override
    public final void onRelease() {
        if (sheet != null) {
            sheet.release();
            sheet = null;
        }
    }
}

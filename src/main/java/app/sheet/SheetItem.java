/*
 * Snapshot of one sheet tab's name, position, visibility and protection, taken when the item is
 * built; isDone reports visibility.
 */
package app.sheet;

public final class SheetItem implements Confirmable {

	public final int index;
	public final boolean locked;
	public final String name;
	public final Sheet2 sheet;
	private boolean visible;

	public SheetItem(Sheet2 sheet2, int index2) {
		this.sheet = sheet2;
		this.name = sheet.getValue().toString();
		this.index = index2;
		this.visible = sheet.visibility == SheetVisibility._svs_visible;
		this.locked = sheet.sheetProtected;
	}

	/**
	 * Builds an item from a name alone with sheet left null, so locked is false and the item
	 * counts as visible.
	 */
	public SheetItem(Sheet2 sheet, String name, int index) {
		this.sheet = null;
		this.name = name;
		this.index = index;
		this.visible = true;
		this.locked = this.sheet != null && this.sheet.sheetProtected;
	}

	@Override
	public final boolean isDone() {
		return visible;
	}

}

/*
 * Gives SetColumnWidthBaseCommand a redo that writes the stored amount as the cell's width with
 * both flags true and 0, while the base undo restores what update saved.
 */
package app.sheet;

final class SetWidthValueCommand extends SetColumnWidthBaseCommand {
	private double amount = 0.0f;
	
	public SetWidthValueCommand(DocumentEditor editor, TableCell3 item, double amount) {
		super(editor, item);
		
		// Save the desired width.
		this.amount = amount;
	}
	
	
	@Override
	public void dispose ( ) { }
	
	
	@Override
	public final boolean redo(SectionContainer record) {
		// Use specific width.
		item.setLayoutProps(true, true, 0, amount);
		return true;
	}

}

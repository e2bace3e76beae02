/*
 * Deletes the sheet held by a stored operation event when the dialog button is clicked. It then
 * picks a visible sheet near the removed one and rebuilds the tabs. A SELECT event is posted
 * through the view's settings object, and the grid and tabs are redrawn.
 */
package app.sheet;

import android.content.DialogInterface;

import com.valroro.spreadsheet.SpreadsheetView;

public final class DeleteSheetListener implements DialogInterface.OnClickListener {

	private SpreadsheetView spreadsheetView;
	private OperationEvent sheetSource;
	private FormulaBook sheetList;

	public DeleteSheetListener(SpreadsheetView view, OperationEvent event, FormulaBook book) {
		this.spreadsheetView = view;
		this.sheetSource = event;
		this.sheetList = book;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Sheet2 sheet = sheetSource.getDocument();
		int position = sheetList.indexOfCell(sheet);
		sheetList.removeCellAt(position);
		// The search for a visible sheet begins at the slot just before the removed sheet's old
		// position.
		int nextPosition = SpreadsheetView.findVisibleSheet(spreadsheetView, position - 1);

		SpreadsheetView.chooseSheet(spreadsheetView, sheetList.getCellAt(nextPosition));
		spreadsheetView.setSelectionRange(SpreadsheetView.getActiveRangeOf(spreadsheetView));
		// Tabs are rebuilt before the SELECT event reads the selected tab item, so the event
		// carries the new selection rather than the deleted sheet.
		spreadsheetView.populateSheetTabs(SpreadsheetView.getSheetTabs(spreadsheetView));
		spreadsheetView.settings.post(
				new OperationEvent(OperationType.SELECT, (SheetItem) SpreadsheetView.getSheetTabs(spreadsheetView).getSelectedItem()));

		SpreadsheetView.getGridView(spreadsheetView).refresh();
		SpreadsheetView.getGridView(spreadsheetView).invalidate();
		SpreadsheetView.getSheetTabs(spreadsheetView).invalidate();
	}

}

/*
 * Renames a sheet from a dialog's text field when the name is not already taken. A free name is
 * first checked for validity, then set, and the tabs and grid are refreshed and an analytics event
 * is logged. An invalid name shows an error instead. A taken name closes the dialog, with an error
 * unless it matches the original name.
 */
package app.sheet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.spreadsheet.SpreadsheetView;

public final class RenameSheetListener implements DialogInterface.OnClickListener {

	private SpreadsheetView spreadsheetView;
	private EditText nameInput;
	private Sheet2 sheet;
	private String originalName;

	public RenameSheetListener(SpreadsheetView view, EditText editTextView, Sheet2 sheet2, String originalNam2) {
		this.spreadsheetView = view;
		this.nameInput = editTextView;
		this.sheet = sheet2;
		this.originalName = originalNam2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		TextBuffer3 name = new TextBuffer3(this.nameInput.getText().toString());
		// A non-null match means some sheet already holds the typed name, which sends control to
		// the error branch below.
		Sheet2 nameMatch = spreadsheetView.sheetController.workbook.findCellByCategory(name);
		if (nameMatch == null) {
			if (SpreadsheetView.checkValidSheetName(spreadsheetView, name)) {
				sheet.setValue(name);
				// Tabs and grid are redrawn after the value change so the new name shows at once.
				spreadsheetView.populateSheetTabs(SpreadsheetView.getSheetTabs(spreadsheetView));
				SpreadsheetView.getGridView(spreadsheetView).refresh();
				SpreadsheetView.getGridView(spreadsheetView).invalidate();
				SpreadsheetView.getSheetTabs(spreadsheetView).invalidate();
				O2Log.analyticsEvent("Action", "Renamed sheet", null, null);
			} else {
				AlertDialog.Builder error = new AlertDialog.Builder(spreadsheetView.getContext());
				error.setTitle(R.string.o2__error_title);
				error.setMessage(R.string.o2__error_worksheet_invalid_name);
				error.setPositiveButton(android.R.string.ok, null);
				error.show();
			}
		} else {
			dialog.dismiss();
			// Retyping the original name, compared without regard to case, closes the dialog
			// quietly with no rename.
			if (!originalName.equalsIgnoreCase(name.toString())) {
				AlertDialog.Builder error = new AlertDialog.Builder(spreadsheetView.getContext());
				error.setTitle(R.string.o2__error_title);
				error.setMessage(R.string.o2__error_worksheet_exists);
				error.setPositiveButton(android.R.string.ok, null);
				error.show();
			}
		}
	}

}

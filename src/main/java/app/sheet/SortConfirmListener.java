/*
 * Starts a sort when the dialog is confirmed. It reads the choices other listeners left in
 * SpreadsheetView's static sort fields and posts one SORT event.
 */
package app.sheet;

import android.content.DialogInterface;
import android.widget.RadioButton;

import com.valroro.spreadsheet.SpreadsheetView;

public final class SortConfirmListener implements DialogInterface.OnClickListener {

	private SpreadsheetView spreadsheetView;
	private RadioButton desc;

	public SortConfirmListener(SpreadsheetView view, RadioButton button) {
		this.spreadsheetView = view;
		this.desc = button;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SpreadsheetView.sortAscending = desc.isChecked();
		// A sort key choice of 0 sorts along columns and any other along rows; sortOriginRow is
		// the key index picked within the range.
		SortAxis axis = (SpreadsheetView.sortOriginColumn == 0) ? SortAxis.COLUMN : SortAxis.ROW;
		SortEvent evt = new SortEvent(SortEventType.SORT, axis, SpreadsheetView.sortAscending, SpreadsheetView.sortRange, SpreadsheetView.sortOriginRow);
		spreadsheetView.settings.post(evt);
	}

}

/*
 * Reads a cell reference typed into the dialog and splits it at the first digit into column and
 * row text. It then posts a GOTO navigation event with the parsed column and row.
 */
package app.sheet;

import android.content.DialogInterface;
import android.widget.EditText;

import com.valroro.spreadsheet.SpreadsheetView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GoToCellListener implements DialogInterface.OnClickListener {

	private SpreadsheetView spreadsheetView;
	private EditText inputField;

	public GoToCellListener(SpreadsheetView view, EditText editText) {
		this.spreadsheetView = view;
		this.inputField = editText;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String refString = inputField.getText().toString();
		if ((null != refString) && !refString.isEmpty()) {
			int delimeter = 0;
			Pattern p = Pattern.compile("\\d");
			Matcher m = p.matcher(refString);
			// For "AB12" the split point is 2, giving "AB" and "12"; with no digit it stays 0, so
			// the column text is empty and the whole input goes to parseRow.
			if (m.find())
				delimeter = m.start();

			spreadsheetView.settings.post(
					new CellPositionEvent(CellNavigationType.GOTO, RefCountedObject.parseColumn(refString
							.substring(0, delimeter)), RefCountedObject
							.parseRow(refString.substring(delimeter))));
		}
	}

}

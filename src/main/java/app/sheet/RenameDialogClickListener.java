/*
 * Dialog button handler that adds a new sheet named with whatever text is in the dialog's input
 * field.
 */
package app.sheet;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import com.valroro.spreadsheet.SpreadsheetView;

public final class RenameDialogClickListener implements DialogInterface.OnClickListener
{
	private EditText input;
	private String originalName;
	private int requestCode;
	private SpreadsheetView view;

	public RenameDialogClickListener(SpreadsheetView view, EditText input, String originalName, int requestCode)
	{
		this.view = view;
		this.input = input;
		this.originalName = originalName;
		this.requestCode = requestCode;
	}

	@Override
	public final void onClick(DialogInterface p1, int p2)
	{
		Editable sheetName = input.getText();
		String typedName = sheetName.toString();

		// The comparison is exact and case-sensitive. Only an unchanged name sets the sheet
		// counter to the request code first.
		if (typedName.contentEquals(this.originalName))
		{
			// name left unchanged: reset sheet counter
			SpreadsheetView.setSheetCounter(view, requestCode);
		}
		// The sheet is added in both cases, including when the name was left unchanged.
		view.addNewSheet(new TextBuffer3(sheetName.toString()));
	}
}

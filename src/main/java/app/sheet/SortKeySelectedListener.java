/*
 * When the first spinner's selection changes, refills a second spinner with one label for each
 * column or row of the static sort range. It also relabels the text view to match. Position 0
 * lists columns by name, and any other position lists rows by 1-based number. The chosen position
 * goes into a static field that the confirm step reads to pick the sort axis.
 */
package app.sheet;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.valroro.o2.api.R;
import com.valroro.spreadsheet.SpreadsheetView;

public final class SortKeySelectedListener implements AdapterView.OnItemSelectedListener {

	private SpreadsheetView spreadsheetView;
	private Spinner spinner;
	private TextView textView;

	public SortKeySelectedListener(SpreadsheetView view, Spinner spinner, TextView textView2) {
		this.spreadsheetView = view;
		this.spinner = spinner;
		this.textView = textView2;
	}

	/**
	 * Labels an offset j within the range: for i 0, the column name of range.column plus j;
	 * otherwise row range.row + j + 1, so a range starting at row index 4 with j 0 reads "row 5".
	 */
	private String formatLabel(int i, int j) {
		Resources resources = spreadsheetView.getResources();
		String s = resources.getString(R.string.o2__column);
		String s1 = resources.getString(R.string.o2__row);
		if (i == 0) {
			s = s + " " + EscherUtil.columnName(SpreadsheetView.sortRange.column + j);
		} else {
			int k = SpreadsheetView.sortRange.row + j;
			s = s1 + " " + Integer.toString(k + 1);
		}
		return s;
	}

	@Override
	public final void onItemSelected(AdapterView av, View view, int i, long l) {
		// A fresh adapter is set before filling, so labels from the previous choice are dropped.
		ArrayAdapter arrayadapter = new ArrayAdapter(spreadsheetView.getContext(), android.R.layout.simple_spinner_dropdown_item);
		arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arrayadapter);
		SpreadsheetView.sortOriginColumn = i;
		if (i == 0) {
			// With whole rows selected, columns run up to RangeEditor.minWidth instead of the
			// range's own right edge.
			int k = SpreadsheetView.sortRange.rowSelected ? RangeEditor.minWidth : SpreadsheetView.sortRange.column
					+ SpreadsheetView.sortRange.columnExtent;
			for (int m = SpreadsheetView.sortRange.column; m < k; m++) {
				arrayadapter.add(formatLabel(i, m - SpreadsheetView.sortRange.column));
			}

		} else {
			// With whole columns selected, rows run up to RangeEditor.minHeight instead of the
			// range's own bottom edge.
			int k = SpreadsheetView.sortRange.columnSelected ? RangeEditor.minHeight : SpreadsheetView.sortRange.row
					+ SpreadsheetView.sortRange.rowExtent;
			for (int l1 = SpreadsheetView.sortRange.row; l1 < k; l1++) {
				arrayadapter.add(formatLabel(i, l1 - SpreadsheetView.sortRange.row));
			}

		}
		if (SpreadsheetView.sortOriginColumn == 0)
			textView.setText(spreadsheetView.getResources().getString(R.string.o2__sort_column) + ":");
		else
			textView.setText(spreadsheetView.getResources().getString(R.string.o2__sort_row) + ":");
	}

	@Override
	public final void onNothingSelected(AdapterView av) {
	}

}

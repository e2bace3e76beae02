/*
 * Searches a sheet for a text in the background and hands the collected match positions to the
 * spreadsheet view. doInBackground checks the first argument. runSearch then reads case
 * sensitivity, scope and reference mode from the stored search options and repeatedly asks the
 * sheet for the next match, starting one column past the previous hit. Each hit is added as a
 * child record. View and sheet are held weakly, so a collected sheet yields null and a collected
 * view yields an empty result or no callback.
 */
package app.sheet;

import android.content.Context;
import android.os.AsyncTask;

import com.valroro.o2.api.O2Settings;
import com.valroro.spreadsheet.SpreadsheetView;

import java.lang.ref.WeakReference;

/**
 * Async Task for loading full text search
 *
 *
 */
public final class LoadSearchTask extends AsyncTask<String, Integer, ShapeContainerRecord>
{
	private final WeakReference<SpreadsheetView> viewRef;

	private final WeakReference<Sheet2> sheetRef;

	// activity, sheet uses weak reference to view
	public LoadSearchTask(SpreadsheetView view, Sheet2 sheet)
	{
		viewRef = new WeakReference<>(view);
		sheetRef = new WeakReference<>(sheet);
	}

	/**
	 * Returns null when the sheet has been collected, no argument was given, or the first argument
	 * is null or empty; any further arguments are ignored.
	 */
	private ShapeContainerRecord searchTerms(String... textSearch)
	{
		Sheet2 sheet = sheetRef.get();
		if (sheet != null && textSearch.length > 0)
		{
			if (textSearch[0] != null)
			{
				if (!textSearch[0].isEmpty())
				{
					return runSearch(sheet, new TextBuffer3(textSearch[0]));
				}
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(ShapeContainerRecord data)
	{
		super.onPostExecute(data);
		// Runs on the main thread after the search finishes, and does nothing if the view has
		// since been collected.
		SpreadsheetView view = viewRef.get();
		// tell view load is finished
		if (view != null)
		{
			// data is null when there was nothing to search
			view.onSearchFinished(data, this);
		}
	}

	@Override
	protected final ShapeContainerRecord doInBackground(String... textSearch)
	{
		return searchTerms(textSearch);
	}

	// find text matches and store the results
	private ShapeContainerRecord runSearch(Sheet2 sheet, TextBuffer3 userResult)
	{
		ShapeContainerRecord results = new ShapeContainerRecord(new DefinedNameRef(userResult));
		// Without a view there is no Context for reading the search options, so the empty result
		// is returned.
		SpreadsheetView view = viewRef.get();
		if (view == null)
		{
			return results;
		}
		Context ctx = view.getContext();

		// determine what to search by preference
		int searchFlags = SearchScope.VALUES;
		int refMode = ReferenceModeCodes.MODE_MIXED;
		boolean checked = true;

		boolean caseSens = O2Settings.getSearchOptionsStringcase(ctx, checked);
		// A stored search type of 1 to 4 maps to values, formulas, comments or all; any other
		// value keeps the VALUES default.
		int searchTypePref = O2Settings.getSearchOptionsType(ctx, 1);
		switch (searchTypePref)
		{
			case 1:
				searchFlags = SearchScope.VALUES;
				break;
			case 2:
				searchFlags = SearchScope.FORMULAS;
				break;
			case 3:
				searchFlags = SearchScope.COMMENTS;
				break;
			case 4:
				searchFlags = SearchScope.ALL;
				break;
			default:
				break;
		}

		// A stored location of 1 to 3 maps to mixed, absolute or relative reference mode; any
		// other value keeps MODE_MIXED.
		int searchLocationPref = O2Settings.getSearchOptionsLocation(ctx, 1);
		switch (searchLocationPref)
		{
			case 1:
				refMode = ReferenceModeCodes.MODE_MIXED;
				break;
			case 2:
				refMode = ReferenceModeCodes.MODE_ABSOLUTE;
				break;
			case 3:
				refMode = ReferenceModeCodes.MODE_RELATIVE;
				break;
			default:
				break;
		}

		boolean wrapFlag = false;
		boolean foundMatch = true;

		BoolFlag hitBottom = new BoolFlag(false);
		IntHolder colMatch = new IntHolder(0);
		IntHolder rowMatch = new IntHolder(0);
		int col = 0;
		int row = 0;
		// The loop ends on the first findMatch call that reports no match; wrapping is always
		// passed as false.
		while (foundMatch)
		{
			// find next text, always advance to next cell from column and row position
			foundMatch = sheet.findMatch(userResult, col, row, true, wrapFlag, caseSens, searchFlags, refMode,
					colMatch, rowMatch, hitBottom);
			if (foundMatch)
			{
				// Each hit's offset is the size CurrencySymbols.sizeOf reports for the container
				// before that hit is added.
				int offset = CurrencySymbols.sizeOf(results.container);
				results.addChild(new RangeOffset(results, offset, rowMatch.value, colMatch.value, 0, 0));

				// next loop start cell
				col = colMatch.value + 1;

				// For example, a match at column 3, row 5 makes the next search start from column
				// 4, row 5.
				row = rowMatch.value;
			}
		}
		return results;
	}
}

/*
 * Searches a document for a text string in the background and passes the matches to a view. The
 * AsyncTask framework runs doInBackground off the UI thread with the query as the first string.
 * There, findMatches asks the document for every range that holds the text and then filters those
 * ranges with the search options stored in the view's settings. onPostExecute then hands the list
 * to the view on the UI thread. The view and the document are held through weak references, so
 * each lookup may return null, and the null checks decide whether work goes on.
 */
package app.sheet;

import android.os.AsyncTask;

import com.valroro.o2.api.O2Settings;
import com.valroro.wordprocessor.WordprocessorView;

import java.lang.ref.WeakReference;

// An asynchronous task for searching the document for a text string.
public final class SearchTask
    extends AsyncTask
{
	// The view to return results to.
	private final WeakReference viewRef;
	// The document to search.
	private final WeakReference documentRef;

    // Construct a new search task with the specified view and document to search.
    public SearchTask(WordprocessorView view, Slide slide)
    {
        super();
        // Weak references let the view and the document be collected while a search is still
        // running.
        viewRef = new WeakReference(view);
        documentRef = new WeakReference(slide);
    }

    // Find all matches to the search query.
    private ProgRangeList findMatches(String strs[])
    {
        Slide document;

        ProgRangeList matchRecords = null;
        document = (Slide)documentRef.get();
        // When the document is gone, no string is given, or the query is null or empty, the result
        // is null and no search takes place.
        if(document != null && strs.length > 0 && strs[0] != null && !strs[0].isEmpty())
        {
            TextBuffer3 str = new TextBuffer3(strs[0]);
            matchRecords = document.findProgRanges(str);
            // Cancellation is checked after the search and before filtering, so a cancelled task
            // does no filtering and delivers null.
            if(isCancelled())
            {
                return null;
            }
            matchRecords = filterMatches(matchRecords, strs[0]);
        }
        return matchRecords;
    }

    // Display the match results in the view.
    private void deliverResults(ProgRangeList matchRecords)
    {
        // The result is handed to the view only if the view still exists; otherwise it is dropped.
        super.onPostExecute(matchRecords);
        WordprocessorView view;
        view = (WordprocessorView)viewRef.get();
        if(view != null)
        {
            view.onSearchResults(matchRecords, this);
        }
    }

    // Filter match results
    private ProgRangeList filterMatches(ProgRangeList matchRecords, String str)
    {
        boolean caseSensitive = false;
        // The filtered list is built for the same document, and matches keep their original order.
        ProgRangeList filteredRecords = new ProgRangeList(null, (DocumentEditor)documentRef.get());
        WordprocessorView view = (WordprocessorView)viewRef.get();
        if(view == null)
        {
            // If the view is gone, the settings cannot be read, so the result is null, the same as
            // for an empty query.
            return null;
        }
        // When nothing is stored, the defaults are case-sensitive and search type 1, which accepts
        // a match at any position.
        caseSensitive = O2Settings.getSearchOptionsStringcase(view.getContext(), true);
        int searchType = O2Settings.getSearchOptionsType(view.getContext(), 1);
        ProgRange recordRef;
        for(int iterator = 0; iterator < matchRecords.results.size(); iterator++)
        {
        	recordRef = (ProgRange)matchRecords.results.get(iterator);
            if(matchesFilter(recordRef, caseSensitive, searchType, str))
            {
                filteredRecords.add(recordRef);
            }
        }

        return filteredRecords;
    }

    // Returns if Match record meets search filters
    private boolean matchesFilter(ProgRange searchMatch, boolean isCaseEnabled, int searchType, String str)
    {
        boolean matches = false;
        boolean isFilterApplied = false;
        // Type 1 accepts any match, 2 a match at a word start, 3 a match at a word end and 4 a
        // whole word. Any other value leaves the filter false, so no match passes.
        switch(searchType)
        {
        default:
            break;

        case 1: // '\001'
        	isFilterApplied = true;
            break;

        case 2: // '\002'
        	isFilterApplied = isAtWordStart(searchMatch);
            break;

        case 3: // '\003'
        	isFilterApplied = isAtWordEnd(searchMatch);
            break;

        case 4: // '\004'
        	isFilterApplied = isWholeWord(searchMatch);
            break;
        }
        // In case-sensitive mode the matched text must also equal the query exactly. For example,
        // a query "Cat" rejects the match "cat". Otherwise the position filter alone decides.
        if(isCaseEnabled)
        {
            if(str.contentEquals(getMatchText(searchMatch)) && isFilterApplied)
            {
            	matches = true;
            }
        } else
        {
        	matches = isFilterApplied;
        }
        return matches;
    }

    private boolean isAtWordStart(ProgRange searchRecord)
    {
        boolean atStart = false;
        // Offset 0 counts as a word start; otherwise the character before the match must be
        // whitespace. So "(cat" fails here, although isWholeWord accepts it because "(" is not a
        // letter or digit.
        int iStartIndex=searchRecord.range.start.getAbsoluteOffset();
        if(iStartIndex == 0)
        {
            atStart = true;
        } else
        {
            char ch = ((Slide)documentRef.get()).getCharAt(iStartIndex - 1);
            if(Character.isWhitespace(ch))
            {
            	atStart = true;
            }
        }
        return atStart;
    }

    private boolean isAtWordEnd(ProgRange searchRecord)
    {
        boolean atEnd = false;
        // The end offset is exclusive, as getMatchText shows, so the character read here is the
        // one just after the match.
        int iEndIndex=searchRecord.range.end.getAbsoluteOffset();
        char ch = ((Slide)documentRef.get()).getCharAt(iEndIndex);
        if(Character.isWhitespace(ch))
        {
        	atEnd = true;
        }
        return atEnd;
    }

    private boolean isWholeWord(ProgRange searchRecord)
    {
        boolean isWholeWord = true;
        boolean endsWord = true;
        boolean result = false;
        int iStartIndex = searchRecord.range.start.getAbsoluteOffset();
        int iEndIndex = searchRecord.range.end.getAbsoluteOffset();
        Slide doc = ((Slide)documentRef.get());
        // A match at offset 0 has no preceding character and so passes the start check.
        if(iStartIndex > 0)
        {
            char prevChar = doc.getCharAt(iStartIndex - 1);
            if(Character.isLetterOrDigit(prevChar))
            	isWholeWord = false;
        }
        if(isWholeWord)
        {
            // The following character is checked only while the end is before the last position of
            // the text. A match ending later counts as ending a word.
            if(iEndIndex < doc.document.length() - 1)
            {
                char nextChar = doc.getCharAt(iEndIndex);
                if(Character.isLetterOrDigit(nextChar))
                	endsWord = false;
            }
        }
        if(isWholeWord && endsWord)
        	result = true;
        return result;
    }

    // Extract the matched text.
    private String getMatchText(ProgRange matchRecord)
    {
        StringBuilder stringbuilder = new StringBuilder();
        int StartIndex=matchRecord.range.start.getAbsoluteOffset();
        int EndIndex=matchRecord.range.end.getAbsoluteOffset();
        Slide docDocument=(Slide) documentRef.get();
        // The copied characters run from the start offset up to but not including the end offset.
        for(int i = StartIndex; i < EndIndex; i++)
            stringbuilder.append(docDocument.getCharAt(i));

        return stringbuilder.toString();
    }

	/*
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Object o)
	{
		this.deliverResults((ProgRangeList) o);
	}

	/*
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	public final Object doInBackground(Object[] params)
	{
		// The task must be executed with String parameters, because the params array is cast to
		// String[].
		return findMatches((String[]) params);
	}
}

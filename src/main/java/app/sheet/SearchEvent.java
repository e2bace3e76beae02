/*
 * Search event with an optional query string, selected index and match count. The static factories
 * fill only the fields their action needs and leave the rest null; for example, ofNext(3) gives a
 * NEXT event with selectedIndex 3 and no text or count. toString appends only the non-null fields.
 */
package app.sheet;

public class SearchEvent extends ValueHolder<SearchAction>
{
  public final String searchText;
  public final Integer selectedIndex, matchCount;

  public static SearchEvent ofSearch(String searchText)
  {
    return new SearchEvent(SearchAction.SEARCH, searchText, null, null);
  }

  /**
   * The int arguments are boxed into the Integer fields, so these factories never leave the fields
   * they set null.
   */
  public static SearchEvent ofSelection(int selected, int matchCount)
  {
    return new SearchEvent(SearchAction.SELECTED, null, selected, matchCount);
  }

  public static SearchEvent ofNext(int selected)
  {
    return new SearchEvent(SearchAction.NEXT, null, selected, null);
  }

  public static SearchEvent ofPrevious(int selected)
  {
    return new SearchEvent(SearchAction.PREVIOUS, null, selected, null);
  }

  public SearchEvent(SearchAction action, String searchText, Integer index, Integer matchCount)
  {
    super(action);
    this.searchText = searchText;
    this.selectedIndex = index;
    this.matchCount = matchCount;
  }
  
  @Override
  public String toString()
  {
    StringBuilder sb = describe();
    if(this.searchText != null)
    {
      sb.append("::search=").append(searchText);
    }
    if(this.selectedIndex != null)
    {
      sb.append("::selected=").append(selectedIndex);
    }
    if(matchCount != null)
    {
      sb.append("::matches=").append(matchCount);
    }
    return sb.toString();
  }
}

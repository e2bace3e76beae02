/*
 * The search actions a SearchEvent carries, from the query itself to moving through results.
 */
package app.sheet;

public enum SearchAction
{
  SEARCH, RESULTS, SELECTED, DISMISS, OPTIONS, NEXT, PREVIOUS;
  SearchAction() {}
}

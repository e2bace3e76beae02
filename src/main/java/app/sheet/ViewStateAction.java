/*
 * The view state changes a ViewStateEvent carries, such as show, dismiss and refresh.
 */
package app.sheet;

public enum ViewStateAction
{
  SHOW, CHANGED, DISMISS, REFRESH;

  private ViewStateAction() {}
}

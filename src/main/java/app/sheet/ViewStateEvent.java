/*
 * View state event that exists only as three shared constants, show, dismiss and refresh, because
 * its constructor is private.
 */
package app.sheet;

public class ViewStateEvent extends ValueHolder<ViewStateAction>
{
  public static final ViewStateEvent
  show = new ViewStateEvent(ViewStateAction.SHOW),
  dismiss = new ViewStateEvent(ViewStateAction.DISMISS),
  refresh = new ViewStateEvent(ViewStateAction.REFRESH);

  private ViewStateEvent(ViewStateAction action)
  {
    super(action);
  }
}

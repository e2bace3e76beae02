package app.sheet;

/**
 * Event with one nullable Boolean flag, null until assigned.
 */
public class FlagEvent extends ValueHolder<EventType>
{
  public Boolean _b_flag;
}

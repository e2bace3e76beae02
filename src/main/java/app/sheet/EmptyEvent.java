/*
 * Event with no payload beyond the EventType held as its value.
 */
package app.sheet;

public final class EmptyEvent extends ValueHolder<EventType>
{
  public EmptyEvent(EventType type)
  {
    super(type);
  }
}

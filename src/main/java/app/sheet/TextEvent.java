/*
 * Text event holding an EventType and an optional, publicly settable string, which the
 * one-argument constructor leaves null.
 */
package app.sheet;

public class TextEvent extends ValueHolder<EventType>
{
  public String text;

  public TextEvent(EventType type)
  {
    super(type);
  }

  public TextEvent(EventType type, String text)
  {
    super(type);
    this.text = text;
  }
}

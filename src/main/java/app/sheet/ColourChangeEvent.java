/*
 * Colour event carrying an EventType, a ColourTarget and a packed int colour. Its two static
 * helpers build the event and post it on the EventBus singleton: changeColour posts a CHANGE event
 * and notifyColourChanged posts a CHANGED event.
 */
package app.sheet;

public class ColourChangeEvent extends ValueHolder<EventType>
{
  public final ColourTarget target;
  public final int colour;

  public ColourChangeEvent(EventType type, ColourTarget target, int colour, Boolean highlight)
  {
    super(type);
    this.target = target; this.colour = colour;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = describe();
    if(target != null)
      sb.append("::type=").append(target);
    // The colour is always printed, in lowercase hex without leading zeros; for example, 0x00FF00
    // prints as "ff00", and a negative int prints as eight digits.
    sb.append("::colour=").append(Integer.toHexString(colour));
    return sb.toString();
  }

  public static void changeColour(ColourTarget target, int colour)
  {
    EventBus.getInstance().post(new ColourChangeEvent(EventType.CHANGE, target, colour, null));
    new StringBuilder("changeColour: ").append(target).append(" #").
    append(Integer.toHexString(colour));
  }

  public static void notifyColourChanged(ColourTarget target, int colour)
  {
    EventBus.getInstance().post(new ColourChangeEvent(EventType.CHANGED, target, colour, null));
    new StringBuilder("colourChanged: ").append(target).append(" #").
    append(Integer.toHexString(colour));
  }
}

/*
 * Event holding a StepDirection as its value, plus a nullable, publicly settable Boolean flag.
 */
package app.sheet;

public class FlagEvent extends ValueHolder<StepDirection>
{
  public Boolean _b_flag;

  public FlagEvent(StepDirection direction)
  {
    super(direction);
  }
}

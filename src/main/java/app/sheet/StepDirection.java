/*
 * The two step directions a FlagEvent carries: increase or decrease.
 */
package app.sheet;

public enum StepDirection
{
  INCREMENT, DECREMENT;

  private StepDirection() {}
}

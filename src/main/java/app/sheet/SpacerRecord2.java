/*
 * CStringRecord2 subclass built with zero arguments for both its byte and char parameters.
 */
package app.sheet;

final class SpacerRecord2 extends CStringRecord2
{
  public SpacerRecord2()
  {
    super((byte)0,(char)0);
  }
}

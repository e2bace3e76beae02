/*
 * Reference-counted type with no members, taken by PathCanvas.setShadow and drawShape.
 */
package app.sheet;

public class FillHandle extends RefCountedObject
{
}

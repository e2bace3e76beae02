/*
 * Reference-counted type with no members; createPattern returns it and drawImage takes it.
 */
package app.sheet;

public class PaintHandle extends RefCountedObject
{
}

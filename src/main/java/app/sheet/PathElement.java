/*
 * Reference-counted type with no members, used by PathCanvas as pen, brush and colour.
 */
package app.sheet;

public class PathElement extends RefCountedObject
{
}

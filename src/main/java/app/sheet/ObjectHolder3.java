/*
 * Mutable single-slot box whose public value field callers read and replace.
 */
package app.sheet;

public final class ObjectHolder3 {
	public Object value;
	
	public ObjectHolder3(Object o) {
		value = o;
	}
}

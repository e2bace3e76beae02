/*
 * An optional record with no fields or overrides of its own.
 */
package app.sheet;

final class EmptyNode3 extends OptionalRecord
{
    public EmptyNode3() {
    }
}

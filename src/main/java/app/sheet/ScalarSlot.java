/*
 * Pairs a double value with an int index, both starting at zero.
 */
package app.sheet;

final class ScalarSlot extends RefCountedObject
{
    public double value = 0;
    public int index = 0;

    public ScalarSlot()
    {
        value = 0;
        index = 0;
    }
}

/*
 * Public holder for an int array field that starts as null.
 */
package app.sheet;

public final class IntArrayHolder2
{
    public IntArrayHolder2() { this.indices = null; }
    public int[] indices = null;
};

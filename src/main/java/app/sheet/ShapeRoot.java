/*
 * Shape container record built on a parent holder; its dispose does nothing.
 */
package app.sheet;

public final class ShapeRoot extends ShapeContainerRecord
{
    public ShapeRoot(EscherRecordHolder parent)
    {
        super(parent);
    }

    @Override
    public final void dispose() {}
}

/*
 * Command for a shape's z-order. update reads the current value from the shape's host, undo sets
 * the requested value and redo sets the recorded one.
 */
package app.sheet;

final class SetZOrderCommand extends ShapeCommandBase
{
    private int zOrder;
    private int previousZOrder;

    public SetZOrderCommand(DocumentEditor editor, FloatingObject shape, int zOrder) {
        super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Z-Order")));
        this.zOrder = 0;
        this.previousZOrder = 0;
        this.zOrder = zOrder;
        this.previousZOrder = 0;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final void update() {
        // The value is read from host but written back through the shape's own setZOrder.
        this.previousZOrder = this.shape.host.zOrder;
    }

    @Override
    public final boolean redo(SectionContainer container) {
        this.shape.setZOrder(this.previousZOrder);
        return true;
    }

    @Override
    public final boolean undo(SectionContainer container) {
        this.shape.setZOrder(this.zOrder);
        return true;
    }
}

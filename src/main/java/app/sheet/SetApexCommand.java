/*
 * Command for a shape's apex. update saves the current value, undo sets the value given to the
 * constructor through the shape's updater, and redo puts the saved value back.
 */
package app.sheet;

final class SetApexCommand extends ShapeCommandBase
{
    private double apexValue;
    private double previousApex;

    public SetApexCommand(DocumentEditor editor, FloatingObject shape, double apex) {
        super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Apex")));
        this.apexValue = 0.0;
        this.previousApex = 0.0;
        this.apexValue = apex;
        this.previousApex = 0.0;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final void update() {
        // Must run before redo, or redo sets 0.0.
        this.previousApex = this.shape.getApex();
    }

    @Override
    public final boolean redo(SectionContainer container) {
        (this.shape.updater).setApex(this.previousApex);
        return true;
    }

    @Override
    public final boolean undo(SectionContainer container) {
        (this.shape.updater).setApex(this.apexValue);
        return true;
    }
}

/*
 * Command for a shape's wrap type. update records the shape's current wrap type, undo applies the
 * wrap type passed to the constructor, and redo applies the recorded one.
 */
package app.sheet;

final class SetWrapTypeCommand extends ShapeCommandBase
{
    private WrapType2 wrapType;
    private WrapType2 previousWrapType;

    public SetWrapTypeCommand(DocumentEditor editor, FloatingObject shape, WrapType2 wrapType) {
        super(editor, shape, ArrayUtil.mapText(new TextBuffer3("Set Wrap Type")));
        this.wrapType = WrapType2._wt_none;
        this.previousWrapType = WrapType2._wt_none;
        this.wrapType = wrapType;
        this.previousWrapType = WrapType2._wt_none;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final void update() {
        // Until this runs, the recorded value is _wt_none, so redo on its own would apply
        // _wt_none.
        this.previousWrapType = this.shape.wrapType;
    }

    @Override
    public final boolean redo(SectionContainer container) {
        this.shape.applyWrapType(this.previousWrapType);
        return true;
    }

    @Override
    public final boolean undo(SectionContainer container) {
        this.shape.applyWrapType(this.wrapType);
        return true;
    }
}

/*
 * Command that applies a character style between two cursors. The constructor copies both cursors
 * to block start and keeps the style's parent wrapper, and update saves the range's current state
 * into savedState. undo applies the style and redo puts the saved state back, and both give the
 * container a new range over the two cursors. apply keeps both cursors in step when spans are
 * replaced.
 */
package app.sheet;

final class TextStyleCommand extends ActionCommand
{
    private Cursor firstTarget;
    private Cursor secondTarget;
    private CharacterStyle textStyleSource;
    private ObjectList savedState;

    public TextStyleCommand(DocumentEditor editor, Cursor first, Cursor second, CharacterStyle style)
    {  super(editor, ArrayUtil.mapText(new TextBuffer3("Set Text Style")));
        this.firstTarget = null;
        this.secondTarget = null;
        this.textStyleSource = null;
        this.savedState = null;
        this.firstTarget = first.copyAtBlockStart();
        this.secondTarget = second.copyAtBlockStart();
        // The wrapper is kept rather than the style itself, and its child is cleared at once.
        // dispose releases the wrapper together with both cursors.
        this.textStyleSource = ((style == null) ? null : (CharacterStyle)style.getParentWrapper());
        if (this.textStyleSource != null) {
            ((ShapeWrapper)this.textStyleSource).setChild((RefCountedObject)null);
        }
        this.savedState = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose() {
        if (this.firstTarget != null) {
            this.firstTarget.release();
            this.firstTarget = null;
        }
        if (this.secondTarget != null) {
            this.secondTarget.release();
            this.secondTarget = null;
        }
        if (this.textStyleSource != null) {
            this.textStyleSource.release();
            this.textStyleSource = null;
        }
        // The entries of savedState are released before the list itself.
        CurrencySymbols.releaseAll(this.savedState);
        if (this.savedState != null) {
            this.savedState.release();
            this.savedState = null;
        }
    }

    @Override
    public final void update() {
        // Must run before redo, which reads savedState; without it the list stays empty.
        this.context.document.applyToRange(this.firstTarget, this.secondTarget, this.savedState);
    }

    @Override
    public final boolean redo(SectionContainer container) {
        // Cached data on both cursors is released before they are used against the document again.
        this.firstTarget.releaseCaches();
        this.secondTarget.releaseCaches();
        // Out-parameters that applyToRangeLimited fills in.
        IntHolder startIndex = new IntHolder(0);
        IntHolder endIndex = new IntHolder(0);
        this.context.document.applyToRangeLimited(this.firstTarget, this.secondTarget, this.savedState, startIndex, endIndex);
        // The styles put back change the text since its save, as applyAttributes marks it.
        this.context.enable();
        if (container != null) {
            container.setInnerRecord(new TextRange(this.firstTarget, this.secondTarget));
        }
        return true;
    }

    @Override
    public final boolean undo(SectionContainer container) {
        this.firstTarget.releaseCaches();
        this.secondTarget.releaseCaches();
        this.context.document.applyStyle(this.firstTarget, this.secondTarget, this.textStyleSource, false);
        if (container != null) {
            container.setInnerRecord(new TextRange(this.firstTarget, this.secondTarget));
        }
        return true;
    }
    @Override
    public final void apply(final int offset, final int length, final RefCountedObject object, final boolean flag) {
        // Both ends receive the same offset and object, so they stay consistent with each other.
        this.firstTarget.replaceSpan(offset, object);
        this.secondTarget.replaceSpan(offset, object);
    }
}

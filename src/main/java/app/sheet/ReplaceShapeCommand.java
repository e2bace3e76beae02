/*
 * Command holding a retained Timeline, which dispose releases. apply replaces that timeline when
 * the offset matches its id, and otherwise forwards the notification to it.
 */
package app.sheet;

class ReplaceShapeCommand extends ActionCommand
{
    public Timeline shape;

    public ReplaceShapeCommand(DocumentEditor editor, Timeline timeline, TextBuffer3 name) {
        super(editor,name);
        shape = null;
        shape = (timeline == null) ? null : (Timeline) timeline.retain();
    }

    @Override
    public void dispose() {
        if (shape != null) {
            shape.release();
            shape = null;
        }
    }

    @Override
    public final void apply(final int offset, final int length, final RefCountedObject object, final boolean flag) {
        // On a matching id, the held timeline is released and the given object, retained, takes
        // its place. A null object leaves nothing held, and after that apply does nothing.
        if (this.shape != null && offset == this.shape.id) {
            if (this.shape != null) {
                this.shape.release();
                this.shape = null;
            }
            this.shape = ((object == null) ? null : ((Timeline)object.retain()));
            return;
        }
        if (this.shape != null) {
            this.shape.notifyRange(offset, length, object, flag);
        }
    }
}

/*
 * Base class for editing commands that run against a DocumentEditor context. Subclasses fill in
 * prepare, redo and undo, and the final handle and tryHandle wrap those calls. Each wrapper raises
 * the context's enabled flag and lowers the parent's flag while the subclass step runs. Afterwards
 * it hands back the values setEnabled returned, so the earlier settings return. After the step,
 * both ends of the container's text run are moved to block start.
 */
package app.sheet;

class ActionCommand extends ObjectHandler
{
    public DocumentEditor context;

    public ActionCommand(DocumentEditor context, TextBuffer3 name) {
        super(name);
        this.context = null;
        this.context = context;
    }

    @Override
    public void dispose() {
    }

    /**
     * prepare runs with the context's flag raised, and the previous value is put back afterwards.
     */
    @Override
    public void update() {
        boolean state = this.context.setEnabled(true);
        this.prepare();
        this.context.setEnabled(state);
    }

    public void prepare() {
    }

    @Override
    public final boolean handle(final GraphicsObject graphics) {
        // A given graphics object is retained and used as the container, and with none a fresh
        // container is made. The release at the end balances either case.
        final SectionContainer container = (graphics != null) ? ((graphics == null) ? null : ((SectionContainer)graphics.retain())) : new SectionContainer();
        final boolean prevState = this.context.setEnabled(true);
        // The parent is optional here: with none, nothing is lowered or restored.
        final boolean undoing = (this.parent != null) ? this.parent.setEnabled(false) : false;
        final boolean result = this.redo(container);
        if (this.parent != null) {
            this.parent.setEnabled(undoing);
        }
        if (container != null && container.textRun != null) {
            container.textRun.start.moveToBlockStart();
            container.textRun.end.moveToBlockStart();
        }
        this.context.setEnabled(prevState);
        if (container != null) {
            container.release();
        }
        return result;
    }

    public boolean redo(final SectionContainer container) {
        return false;
    }

    @Override
    public final boolean tryHandle(final GraphicsObject graphics) {
        // Unlike handle, the object is cast without a retain and is not released. parent must be
        // non-null here because it is used unguarded.
        final SectionContainer container = (SectionContainer)graphics;
        final boolean prevState = this.context.setEnabled(true);
        final boolean undoing = this.parent.setEnabled(false);
        final boolean result = this.undo(container);
        this.parent.setEnabled(undoing);
        if (container != null && container.textRun != null) {
            container.textRun.start.moveToBlockStart();
            container.textRun.end.moveToBlockStart();
        }
        this.context.setEnabled(prevState);
        return result;
    }

    public boolean undo(final SectionContainer container) {
        return false;
    }

    public final Slide getSlide() {
        // Null when the context's getSelf result is not a Slide.
        Slide slide = null;
        final ShapeProperties5 props = this.context.getSelf();
        if (props instanceof Slide) {
            slide = (Slide)props;
        }
        return slide;
    }
}

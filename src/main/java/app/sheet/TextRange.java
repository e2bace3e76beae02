package app.sheet;

/**
 * A contiguous text range defined by two bounding cursors (start and end).
 */

public final class TextRange extends RefCountedObject {

    public Cursor start = null;
    public Cursor end = null;

    public TextRange(DocNode node, int offsetA, int offsetB) {
        // Both cursors are anchored on the same node.
        start = new Cursor(node, offsetA);
        end = new Cursor(node, offsetB);
    }

    public TextRange(Cursor startCursor, Cursor endCursor) {
        // The range owns copies, so later moves of the arguments do not affect it.
        start = startCursor.copy();
        end = endCursor.copy();
    }

    @Override
    public final void dispose() {
        // Each cursor is released once and nulled, so a second dispose does nothing.
        if (start != null) { start.release(); start = null; }
        if (end != null) { end.release(); end = null; }
    }

    public final DocumentEditor getFont() {
        return start.getFont();
    }

    /**
     * Returns a new range on the start cursor's node covering the same
     * distance as this range.
     */
    public final TextRange expandToEnd() {
        // The end is re-expressed on start's node. Example: start offset 3 with end 8 positions
        // later gives offsets 3 and 11.
        int len = start.distanceTo(end);
        return new TextRange(start.getCurrentNode(),
                                     start.getOffset(),
                                     start.getOffset() + len);
    }

    /**
     * Copies the value of the src selection.
     */
    public final void copyFrom(TextRange selection) {
        // Copies into the existing cursors. Their level, mark and sticky flag are kept.
        this.start.copyFrom(selection.start);
        this.end.copyFrom(selection.end);
    }

    /**
     * Sets the start of this text range.
     */
    public final void setStart(Cursor s) {
        start.copyFrom(s);
    }

    public final boolean isEmpty() {
        Cursor m = this.start;
        Cursor e = this.end;
        // Compares absolute positions, so cursors on different nodes at the same place count as
        // empty.
        if (m.distanceTo(e) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Sets the end of this selection.
     */
    public final void setEnd(Cursor s) {
        end.copyFrom(s);
    }

    /**
     * Releases the cached lookups of both cursors.
     */
    public final void releaseCursors() {
        start.releaseCaches();
        end.releaseCaches();
    }
}

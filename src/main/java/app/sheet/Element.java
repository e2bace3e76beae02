package app.sheet;

/**
 * Tree element
 */
public class Element extends RefCountedObject {
    /** owner node */
    public ContainerNode owner = null;
    /** stream name(s) */
    public TextBuffer3 stream = null;
    /** other stuff */
    public Element left = null;
    /** more other stuff */
    public Element right = null;
    public EntryBlock entry = null;
    /** has it been closed? */
    public boolean closed = false;
    /** should write it out? */
    public boolean dirty = false;

    /**
     * Initialize object with given stream
     * @param stream Initial stream
     */
    public Element(TextBuffer3 stream) {
        this.owner = null;
        // The stored result of copyOrDefault is released in dispose.
        this.stream = CurrencySymbols.copyOrDefault(stream, false, TriState._invalid_bool);
        this.left = null;
        this.right = null;
        this.entry = null;
        // This constructor marks the element both closed and dirty.
        this.closed = true;
        this.dirty = true;
    }

    /**
     * Initialize object with given stream, not closed
     * @param copy Initial stream
     * @param isClosed Whether the element should be written out
     */
    public Element(TextBuffer3 copy, boolean isClosed) {
        this.owner = null;
        this.stream = CurrencySymbols.copyOrDefault(copy, false, TriState._invalid_bool);
        this.left = null;
        this.right = null;
        this.entry = null;
        // closed is always false here; only dirty follows the boolean argument.
        this.closed = false;
        this.dirty = isClosed;
    }

    @Override
    public void dispose() {
        // Delete pointers
        if (this.stream != null) {
            // Only stream is released. owner, left, right and entry are not released by this
            // element.
            this.stream.release();
            this.stream = null;
        }
    }

    /**
     * Set owner object
     * @param owner
     */
    public void setOwner(ContainerNode owner) {
        // When the owner is already equal, the subtree under left and right is not revisited.
        if (this.owner != owner) {
            this.owner = owner;
            // Both children take the same owner, recursively down the whole chain.
            if (this.left != null) {
                this.left.setOwner(owner);
            }
            if (this.right != null) {
                this.right.setOwner(owner);
            }
        }
    }

    /**
     * Whether name matches tree stream
     * @param name
     * @return true if matches tree stream
     */
    public boolean matches(TextBuffer3 name) {
        boolean rv = false;

        {
            // newBuilder may return null; an empty builder then gives the appends a target.
            MutableText builder = CurrencySymbols.newBuilder(this.stream, false);
            if (builder == null) {
                builder = new MutableText();
            }
            CurrencySymbols.appendCharNonNull(builder, '\\');
            // Walks owner links up to the root, adding each ancestor's stream followed by a
            // backslash.
            for (ContainerNode path = owner; path != null; path = path.owner) {
                MutableText temp2 = builder;
                if (temp2 == null) {
                    temp2 = new MutableText();
                }
                CurrencySymbols.appendAtZero(temp2, path.stream);
                MutableText temp3 = temp2;
                if (temp3 == null) {
                    temp3 = new MutableText();
                }
                CurrencySymbols.appendCharNonNull(temp3, '\\');
                builder = temp3;
            }

            // rv becomes true only when name matches the assembled path text.
            if (CurrencySymbols.matchesText(name, builder)) {
                rv = true;
            }
            // The builder is released whether or not the name matched.
            if (builder != null) {
                builder.release();
            }
        }

        return rv;
    }
}

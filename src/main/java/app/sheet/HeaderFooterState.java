package app.sheet;

/** State for tracking header/footer parsing in RTF. */
final class HeaderFooterState {

    /** Parent state for nested save/restore. */
    public final HeaderFooterState parent;

    /** Flag inherited from the parent state. */
    boolean linked;

    /** Whether a style name has been assigned. */
    private boolean assigned;

    /** The style name (e.g., "header", "footerf"). */
    String styleName;

    /** Whether the style name is one of the header or footer names. */
    boolean hasHeaderFooter;

    /** Create a new root state. */
    public HeaderFooterState() {
        this.parent = null;
    }

    /** Create a new state that inherits from the given parent. */
    public HeaderFooterState(HeaderFooterState parent) {
        // Copies every field, so a child starts equal to its parent and later changes to the child
        // leave the parent unchanged.
        this.parent = parent;
        this.linked = parent.linked;
        this.assigned = parent.assigned;
        this.styleName = parent.styleName;
        this.hasHeaderFooter = parent.hasHeaderFooter;
    }

    /** Set the style name and update dependent flags. */
    public final void setName(String name) {
        this.styleName = name;
        this.assigned = true;
        // True only for these eight exact names. A null name sets assigned but makes this false.
        this.hasHeaderFooter = hasName("header") || hasName("headerf") || hasName("headerl") || hasName("headerr") || hasName("footer") || hasName("footerf") || hasName("footerl") || hasName("footerr");
    }

    /** Check if no style has been assigned. */
    public final boolean isUnassigned() {
        return !assigned;
    }

    /** Check if the current style name matches the given name (case-sensitive). */
    public final boolean hasName(String name) {
        // Called on the argument, so a null styleName gives false, while a null argument throws
        // NullPointerException.
        return name.equals(styleName);
    }
}

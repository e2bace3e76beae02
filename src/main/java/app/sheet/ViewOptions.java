package app.sheet;

final class ViewOptions extends RefCountedObject
{
    public boolean visible;
    public boolean locked;
    public boolean printable;
    public boolean selected;
    public boolean expanded;
    public boolean dirty;
    public boolean autoSize;
    public boolean gridVisible;
    /** A text body inside a copied range is copied as a plain text run. */
    public boolean copyTextBodies = false;
    /** A text body inside a copied range is left out. */
    public boolean skipTextBodies = false;
    /** A copied bullet keeps the picture of its bullet. */
    public boolean copyGraphic = true;
    
    
    public ViewOptions() {
        this.visible = false;
        this.locked = false;
        this.printable = false;
        this.selected = false;
        this.expanded = false;
        this.dirty = false;
        this.autoSize = false;
        this.gridVisible = false;
        // Defaults: visible, autoSize and gridVisible on; locked, printable, selected, expanded
        // and dirty off.
        this.visible = true;
        this.locked = false;
        this.printable = false;
        this.selected = false;
        this.expanded = false;
        this.dirty = false;
        this.autoSize = true;
        this.gridVisible = true;
    }
    
    public ViewOptions(final boolean visible, final boolean locked, final boolean printable, final boolean gridVisible) {
        this.visible = false;
        this.locked = false;
        this.printable = false;
        this.selected = false;
        this.expanded = false;
        this.dirty = false;
        this.autoSize = false;
        this.gridVisible = false;
        this.visible = visible;
        this.locked = locked;
        this.printable = printable;
        this.selected = false;
        this.expanded = false;
        this.dirty = false;
        // autoSize is always true here whatever the other arguments are, and dirty starts false.
        this.autoSize = true;
        this.gridVisible = gridVisible;
    }
    
    /**
     * Copies the four constructor flags plus selected, expanded and the text body and bullet
     * picture choices. dirty comes back false and autoSize true rather than being copied.
     */
    public final ViewOptions copy() {
        final ViewOptions viewOptions = new ViewOptions(this.visible, this.locked, this.printable, this.gridVisible);
        viewOptions.selected = this.selected;
        viewOptions.expanded = this.expanded;
        viewOptions.copyTextBodies = this.copyTextBodies;
        viewOptions.skipTextBodies = this.skipTextBodies;
        viewOptions.copyGraphic = this.copyGraphic;
        return viewOptions;
    }
}

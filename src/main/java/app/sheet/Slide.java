/*
 * A DocumentEditor that holds a slide's shapes, a list of text style names, tag holders, a master
 * fill and notes page reference, a change-tracking flag, an id counter and a duration. The
 * tracking, comment and accept/reject edits raise the enabled flag through setEnabled and record a
 * command or open a batch on lineStyle when its enabled flag is set. They then call into document
 * and put back the previous flag. duplicate makes a copy whose parent is this slide, so isRoot
 * tells originals from copies. The master fill and notes page are retained when set, and dispose
 * releases every list's items and every holder.
 */
package app.sheet;

public final class Slide extends DocumentEditor
{
    /**
     * Style index, which is -1 when none is set. setIndexFor looks it up by name.
     */
    private int index;
    private ObjectList shapes;
    private boolean trackChanges;
    /**
     * The slide this one was duplicated from, or null for an original.
     */
    private Slide parent;
    /**
     * The next id that allocateId hands out.
     */
    private int nextId;
    private ObjectList textStyles;
    private ReferenceHolder2 masterFill;
    private ReferenceHolder2 notesPage;
    private ObjectList tagList;
    /**
     * Changed only through setValidFlag; isValid does not read this field.
     */
    private boolean valid;
    /**
     * Stays at 0.0 until setDuration is called, because the constructor does not set it.
     */
    private double duration;

    /**
     * The lists start empty rather than null, so the list helpers can be called right away. index
     * starts at -1, which getTextStyleAt treats as no style.
     */
    public Slide() {
        this.index = 0;
        this.shapes = null;
        this.trackChanges = false;
        this.parent = null;
        this.nextId = 0;
        this.textStyles = null;
        this.masterFill = null;
        this.notesPage = null;
        this.tagList = null;
        this.valid = false;
        this.index = -1;
        this.shapes = CurrencySymbols.newEmptyList();
        this.trackChanges = false;
        this.parent = null;
        this.nextId = 0;
        this.textStyles = CurrencySymbols.newEmptyList();
        this.masterFill = null;
        this.notesPage = null;
        this.tagList = CurrencySymbols.newEmptyList();
        this.valid = false;
    }

    @Override
    public final void dispose() {
        // Each list's items are released before the list itself.
        CurrencySymbols.releaseAll(this.shapes);
        if (this.shapes != null) {
            this.shapes.release();
            this.shapes = null;
        }
        CurrencySymbols.releaseAll(this.textStyles);
        if (this.textStyles != null) {
            this.textStyles.release();
            this.textStyles = null;
        }
        if (this.masterFill != null) {
            this.masterFill.release();
            this.masterFill = null;
        }
        if (this.notesPage != null) {
            this.notesPage.release();
            this.notesPage = null;
        }
        CurrencySymbols.releaseAll(this.tagList);
        if (this.tagList != null) {
            this.tagList.release();
            this.tagList = null;
        }
    }

    @Override
    public final DocumentEditor copy(final ViewOptions options) {
        // The flag is raised only while the contents are copied into the new slide
        final boolean copying = this.enabled;
        this.enabled = true;
        // copyInto fills the fresh slide. The copy's parent stays null here, and duplicate sets
        // it.
        final Slide slide = new Slide();
        this.copyInto(slide, null);
        this.enabled = copying;
        return slide;
    }

    @Override
    public final RefCountedObject createNode(final RefCountedObject owner) {
        // Each call wraps owner in a new FlaggedNode, and findRelated below does the same.
        return new FlaggedNode(owner);
    }

    /** The paragraphs of a shape's text in a Word document take the body's paragraph properties. */
    @Override
    public final RefCountedObject findRelated(final RefCountedObject owner) {
        return new FlaggedNode(owner);
    }

    /**
     * Can add the name to the style list when it is not there yet, because it goes through
     * findStyleIndex.
     */
    public final void setIndexFor(final TextBuffer3 name) {
        this.index = this.findStyleIndex(name);
    }

    public final int getIndex3() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     * Adds the name to textStyles and returns what addItem returns.
     */
    private int indexOfStyle(final TextBuffer3 name) {
        return CurrencySymbols.addItem(this.textStyles, name, true);
    }

    public final void addTextStyles(final NodeArray styles) {
        CurrencySymbols.addAllItems(this.textStyles, styles, true);
    }

    public final TextBuffer3 getTextStyleAt(final int index) {
        TextBuffer3 style = null;
        // -1 is the no-style marker, so it gives null without reading the list.
        if (index != -1) {
            style = (TextBuffer3)CurrencySymbols.getItem(this.textStyles, index);
        }
        return style;
    }

    public final NodeArray getTextStyles() {
        return this.textStyles;
    }

    public final int findStyleIndex(final TextBuffer3 name) {
        // The name is looked up first and appended only on a miss, so a repeated name gets its
        // existing index instead of a second entry. For example, with styles A and B, B gives 1
        // and C is appended.
        int index = CurrencySymbols.findIndex(this.textStyles, name);
        if (index == -1) {
            index = this.indexOfStyle(name);
        }
        return index;
    }

    public final void setTrackChanges(boolean tracking) {
        // Nothing happens when the value is unchanged, so no command is recorded.
        if (this.trackChanges != tracking) {
            final boolean enabled = this.setEnabled(true);
            if (this.lineStyle.enabled) {
                // The command is recorded before the change is applied and carries the new value.
                this.lineStyle.addShape(new ToggleCommand(this, tracking));
            }
            this.applyTrackChanges(tracking);
            this.setEnabled(enabled);
        }
    }

    /**
     * Sets the flag, switches the model and calls enable, in that order. Unlike setTrackChanges,
     * this path records no command.
     */
    public final void applyTrackChanges(boolean tracking) {
        this.setHiddenFlag(tracking);
        this.applyTracking(tracking);
        this.enable();
    }

    private void applyTracking(final boolean tracking) {
        // The binary model takes precedence. Without it, effect must be a ListOverrideHolder,
        // and with no paragraph list either, nothing is switched.
        if (this.selection != null) {
            this.selection.setHidden(tracking);
        }
        else if (((ListOverrideHolder)this.effect).paragraphList != null) {
            ((ListOverrideHolder)this.effect).paragraphList.setTrackRevisions(tracking);
        }
    }

    /**
     * Only stores the flag. applyTracking switches the model.
     */
    public final void setHiddenFlag(boolean tracking) {
        if (this.trackChanges != tracking) {
            this.trackChanges = tracking;
        }
    }

    public final boolean isTrackChanges() {
        return this.trackChanges;
    }

    /**
     * attachToDocument and detachFromDocument differ only in the flag passed to applySlide.
     */
    public final void attachToDocument() {
        final boolean enabled = this.setEnabled(true);
        this.document.applySlide(this, true);
        this.setEnabled(enabled);
    }

    public final void detachFromDocument() {
        final boolean enabled = this.setEnabled(true);
        this.document.applySlide(this, false);
        this.setEnabled(enabled);
    }

    public final NodeArray getShapes() {
        return this.shapes;
    }

    /**
     * The flags of this slide and the clone are both raised while the clone's document is
     * prepared, then put back in reverse order.
     */
    public final Slide duplicate() {
        final boolean enabled = this.setEnabled(true);
        final Slide clone = (Slide)this.copy(null);
        // Setting parent makes isRoot false for the clone.
        clone.parent = this;
        final boolean cloneEnabled = clone.setEnabled(true);
        clone.document.invalidateRoot();
        // The swap runs on the clone's document tree and leaves this slide's tree as it was.
        this.rebuildTextBlocks(clone.document);
        clone.setEnabled(cloneEnabled);
        this.setEnabled(enabled);
        return clone;
    }

    // Swaps bookmarked text runs and text bodies for each other, recursing into all other nodes
    private void rebuildTextBlocks(DocNode node) {
        // n is read once. Each swap removes and inserts at the same index, so the child count and
        // the positions of later children stay the same. Swapped-in nodes are not visited again.
        int i = 0;
        for (int n = node.childCount(); i < n; ++i) {
            DocNode child;
            if ((child = node.childAt(i)) instanceof TextRunRecord3 && ((TextRunRecord3)child).textBody != null) {
                final TextBuffer3 containedString = ((TextRunRecord3)child).getText();
                final TextBody3 body = new TextBody3();
                body.setParent(node);
                body.groupId = child.groupId;
                body.setText(containedString);
                // The bookmark is retained, so the new body holds its own reference.
                body.textBody = ((((TextRunRecord3)child).textBody == null) ? null : ((Bookmark)((TextRunRecord3)child).textBody.retain()));
                node.removeChildAt(i);
                node.insertChild(body, i);
            }
            else if (child instanceof TextBody3 && ((TextBody3)child).textBody != null) {
                // A body that also has textBodyAlt is left in place, and its children are not
                // visited.
                if (((TextBody3)child).textBodyAlt == null) {
                    final TextRunRecord3 run = ((TextBody3)child).toTextRun();
                    run.setParent(node);
                    run.groupId = child.groupId;
                    run.textBody = ((((TextBody3)child).textBody == null) ? null : ((Bookmark)((TextBody3)child).textBody.retain()));
                    node.removeChildAt(i);
                    node.insertChild(run, i);
                }
            }
            else {
                this.rebuildTextBlocks(child);
            }
        }
    }

    public final boolean isRoot() {
        return this.parent == null;
    }

    public final boolean isValid() {
        return this.document.isValidTree(this.document);
    }

    public final boolean hasShapes() {
        return !CurrencySymbols.isNullOrEmpty(this.shapes);
    }

    public final boolean hasContent() {
        final boolean root = this.isRoot();
        // A root slide with shapes gives true at once. A root slide without shapes, or any
        // duplicate, asks document.hasContent and passes whether this slide is the root. For
        // example, a duplicate with three shapes still depends on the document.
        return (!root || CurrencySymbols.isNullOrEmpty(this.shapes)) ? this.document.hasContent(this.document, root) : true;
    }

    public final void removeDetachedShapes() {
        // Walks from the end, so removing an item does not shift the items still to be checked.
        for (int i = CurrencySymbols.sizeOf(this.shapes); --i >= 0; ) {
            final FormulaCell cell;
            // An entry whose drawing is null counts as detached.
            if ((cell = (FormulaCell)CurrencySymbols.getItem(this.shapes, i)).drawing == null) {
                CurrencySymbols.takeItem(this.shapes, i, true);
            }
        }
    }

    /**
     * flag is not used, and removal always passes true to removeObject.
     */
    public final void removeShape(final FormulaCell cell, boolean flag) {
        CurrencySymbols.removeObject(this.shapes, cell, true);
    }

    public final void addShape(final FormulaCell cell) {
        CurrencySymbols.addItem(this.shapes, cell, false);
    }

    public final void insertShapeAt(final FormulaCell cell, final int i) {
        CurrencySymbols.insertItemAt(this.shapes, cell, i, false);
    }

    public final FormulaCell addComment(final TextRange range, final TextBuffer3 text) {
        final boolean enabled = this.setEnabled(true);
        AddCommentCommand command = null;
        if (this.lineStyle.enabled) {
            // The command is made before the comment exists and receives the comment afterwards
            // through setComment. After that, this method's reference to the command is released.
            command = new AddCommentCommand(this, range, text);
            this.lineStyle.addShape(command);
        }
        final FormulaCell comment = this.document.addComment(range, text);
        if (command != null) {
            command.setComment(comment);
            command.release();
        }
        this.setEnabled(enabled);
        return comment;
    }

    public final void deleteComment(final FormulaCell cell) {
        final boolean enabled = this.setEnabled(true);
        if (this.lineStyle.enabled) {
            // The delete command is recorded before the comment is removed.
            this.lineStyle.addShape(new DeleteCommentCommand(this, cell));
        }
        this.document.deleteComment(cell);
        this.setEnabled(enabled);
    }

    public final void bindRange(final ObjectList list, final TextRange range) {
        this.document.layoutRange(list, range);
    }

    /**
     * Accepts every tracked change of the text as one step of the history: inserted text stays as
     * plain text and deleted text goes.
     */
    public final void acceptAllChanges() {
        this.applyAllChanges(true, "Accept All Changes");
    }

    /**
     * Rejects every tracked change of the text as one step of the history: inserted text goes and
     * deleted text comes back.
     */
    public final void rejectAllChanges() {
        this.applyAllChanges(false, "Reject All Changes");
    }

    /**
     * endBatch receives the label text, while beginBatch is called only when lineStyle is enabled.
     */
    private void applyAllChanges(final boolean accept, final String label) {
        final boolean enabled = this.setEnabled(true);
        if (this.lineStyle.enabled) {
            this.lineStyle.beginBatch();
        }
        this.document.applySlide(this, accept);
        this.lineStyle.endBatch(ArrayUtil.mapText(new TextBuffer3(label)));
        this.setEnabled(enabled);
    }

    /**
     * True when the text holds tracked insertions or deletions.
     */
    public final boolean hasTrackedChanges() {
        // The temporary list and range are released before returning, and each entry of the list
        // is released first.
        final ObjectList changes = CurrencySymbols.newEmptyList();
        // The range covers the whole text, from 0 to document.length().
        final TextRange all = this.createRange(0, this.document.length());
        this.bindRange(changes, all);
        final boolean found = !CurrencySymbols.isNullOrEmpty(changes);
        CurrencySymbols.releaseAll(changes);
        changes.release();
        all.release();
        return found;
    }

    public final void setMasterFill(final ReferenceHolder2 holder) {
        // The identity check stops a holder that is set again from being released before it is
        // retained.
        if (holder != this.masterFill) {
            if (this.masterFill != null) {
                this.masterFill.release();
                this.masterFill = null;
            }
            this.masterFill = ((holder == null) ? null : ((ReferenceHolder2)holder.retain()));
        }
    }

    public final ReferenceHolder2 getMasterFill() {
        return this.masterFill;
    }

    public final ReferenceHolder2 getNotesPage() {
        return this.notesPage;
    }

    public final void setNotesPage(final ReferenceHolder2 holder) {
        // Uses the same identity check as setMasterFill, and a null holder clears the reference.
        if (holder != this.notesPage) {
            if (this.notesPage != null) {
                this.notesPage.release();
                this.notesPage = null;
            }
            this.notesPage = ((holder == null) ? null : ((ReferenceHolder2)holder.retain()));
        }
    }

    public final int addTag(final ReferenceHolder2 holder) {
        return CurrencySymbols.addItem(this.tagList, holder, true);
    }

    public final int indexOfTag(final ReferenceHolder2 holder) {
        return CurrencySymbols.indexOf(this.tagList, holder);
    }

    public final ReferenceHolder2 getTagAt(final int index) {
        return (ReferenceHolder2)CurrencySymbols.itemAt(this.tagList, index);
    }

    public final NodeArray getTagList() {
        return this.tagList;
    }

    public final boolean isValidFlag() {
        return this.valid;
    }

    public final void setValidFlag(boolean valid) {
        this.valid = valid;
    }

    /**
     * Sets the total editing time of the document, in days (the tmEdited of a Word document's
     * properties, which counts minutes).
     */
    public final void setDuration(double days) {
        this.duration = days;
    }

    /** The total editing time of the document, in days. */
    public final double getDuration() {
        return this.duration;
    }

    public final ChartFormat findFormat(final TextBuffer3 name) {
        return this.document.findFormat(name);
    }

    public final Cursor findCursor(final TextBuffer3 name) {
        Cursor cursor = null;
        final ListRecordState state;
        // Null when no list state has that name; otherwise the state's count picks the line.
        if ((state = this.document.findListState(name)) != null) {
            cursor = this.getLineAt(state.getCount());
        }
        return cursor;
    }

    /**
     * Sets the value that the next allocateId returns.
     */
    public final void setCurrentId(final int id) {
        this.nextId = id;
    }

    public final int currentId() {
        return this.nextId;
    }

    public final int allocateId() {
        // Returns the current value and then advances it: with nextId at 5, this gives 5 and
        // leaves 6.
        return this.nextId++;
    }

    @Override
    public final DocumentEditor createInstance() {
        return new Slide();
    }
}

/*
 * Keeps a tree of document nodes, each with a parent link and a lazily created child list, and
 * caches two measures on every node. One measure is a position offset and length, and the other is
 * a text offset and length. Each start comes from the parent's start plus the lengths of the
 * earlier siblings, and each length is the sum over the children, so resetLayout, updateLayout and
 * resetTextLayout must clear caches after any edit before lookups are trusted again. Offset
 * lookups such as findChild and charAt binary-search the children by their cached starts. Copying
 * goes through newInstance/copyInto or newCopyShallow, and readFrom/writeTo store the tree as a
 * child count followed by a type byte and the content of each child.
 */
package app.sheet;

/**
 * A reference-counted node. dispose detaches and releases the children and drops the two cached
 * references, so a disposed node has no children and no caches.
 */
public class DocNode extends RefCountedObject {
    /**
     * Taken from ShapeUtil.nextId() at construction. A copy stores the source's id in groupId, and
     * setParent stores the parent's id in the child's ownerId.
     */
    public int id;
    /**
     * When set, length() caches 0 instead of summing the children, so this node takes up no
     * positions in its parent.
     */
    public boolean selected;
    /**
     * Read by insertNodesInternal: the node at this index is removed from this tree and the
     * inserted copy takes its slot.
     */
    public DocNode pendingParent;
    /**
     * The id of the parent given to the last setParent call, or 0 when there is none; notifyRange
     * compares it with its start argument.
     */
    private int ownerId;
    public DocNode parent;
    public ObjectList children;
    /**
     * _invalid_bool means no explicit state, and isVisible then asks the parent; _true and _false
     * are set explicitly by setVisible or setVisibleState.
     */
    public TriState visibleState;
    /**
     * Retained references released in dispose; setOwnerRef replaces endCache.
     */
    public RefCountedObject startCache;
    public RefCountedObject endCache;
    /**
     * startValid/startOffset cache startPosition(), and sizeValid/size cache length(); each flag
     * must be cleared when a sibling or child changes.
     */
    public boolean startValid;
    public int startOffset;
    public boolean sizeValid;
    public int size;
    /**
     * insertNodesInternal reads it as "this node already exists in the tree": the node's children
     * are then merged into the matching child instead of a copy being inserted.
     */
    public boolean widthValid;
    /**
     * The id of the node this one was copied from, 0 for an original. insertChild attaches notes
     * and shapes to the document only for originals, and copyChildrenFrom passes it on to the line
     * style.
     */
    public int groupId;
    /**
     * Caches for the text measure, kept apart from the position measure; textStart and textLength
     * fill them.
     */
    public boolean textOffsetValid;
    public int textOffset;
    public boolean textLengthValid;
    public int textLength;

    public DocNode() {
        this.id = ShapeUtil.nextId();
        this.selected = false;
        this.pendingParent = null;
        this.ownerId = 0;
        this.parent = null;
        this.children = null;
        // No explicit visibility at first, so a new node takes its visibility from its parent.
        this.visibleState = TriState._invalid_bool;
        this.startValid = false;
        this.startOffset = 0;
        this.sizeValid = false;
        this.size = 0;
        this.widthValid = false;
        this.groupId = 0;
        this.startCache = null;
        this.endCache = null;
        this.textOffsetValid = false;
        this.textOffset = 0;
        this.textLengthValid = false;
        this.textLength = 0;
    }

    @Override
    public void dispose() {
        // Children are detached first, so none keeps a parent pointer to this node after it is
        // disposed.
        updateChildren();
        // Each reference is nulled after release, so a second dispose releases nothing twice.
        if (startCache != null) {
            startCache.release();
            startCache = null;
        }
        if (endCache != null) {
            endCache.release();
            endCache = null;
        }
    }

    public final void updateChildren() {
        // detaches every child and releases the child list
        int count = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < count; i++) {
            DocNode child = (DocNode) CurrencySymbols.itemAtRaw(children, i);
            // Only children that still point to a parent are reset; setParent(null) also clears
            // their ownerId.
            if (child.parent != null) {
                child.setParent(null);
            }
        }
        // After the items and the list itself are released and the field is nulled, childCount()
        // returns 0.
        CurrencySymbols.releaseAll(children);
        if (children != null) {
            children.release();
            children = null;
        }
    }

    public void setParent(DocNode parent) {
        // parent and ownerId always change together here; code that assigns parent directly leaves
        // ownerId stale.
        this.parent = parent;
        ownerId = (parent != null) ? parent.id : 0;
    }

    public int childCount() {
        return CurrencySymbols.sizeOrZero((NodeArray) children);
    }

    private ObjectList ensureChildren() {
        // Creates the list only on first use; copyRangeInto calls this to give a fresh copy a list
        // to fill.
        children = (children != null) ? children : new ObjectList();
        return children;
    }

    public SingleChildNode findNodeFor(ElementNode2 element) {
        // Searches depth first in child order and stops at the first non-null result; this base
        // version finds something only through a child's override, so a node without children
        // returns null.
        SingleChildNode result = null;
        int count = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < count; i++) {
            DocNode child = (DocNode) CurrencySymbols.itemAtRaw(children, i);
            result = child.findNodeFor(element);
            if (result != null) break;
        }
        return result;
    }

    public boolean isHidden() {
        // Hidden only when some ancestor's override reports it; the base version returns false at
        // the root.
        boolean hidden = false;
        if (parent != null) {
            hidden = parent.isHidden();
        }
        return hidden;
    }

    /**
     * The child at i, null when there is none; Integer.MAX_VALUE asks for the last child.
     */
    public DocNode childAt(int i) {
        // For example, with three children Integer.MAX_VALUE becomes index 2.
        if (i == Integer.MAX_VALUE) {
            i = CurrencySymbols.sizeOrZero((NodeArray) children) - 1;
        }
        return (DocNode) CurrencySymbols.itemAt((NodeArray) children, i);
    }

    public DocNode childAtIndex(int i) {
        // Unlike childAt, this has no special case for Integer.MAX_VALUE.
        return (DocNode) CurrencySymbols.itemAtRaw(children, i);
    }

    public final DocNode lastChild() {
        DocNode last = null;
        int count;
        // The count check makes an empty node return null without calling childAt.
        if ((count = childCount()) > 0) {
            last = childAt(count - 1);
        }
        return last;
    }

    public final int indexOfChild(DocNode node) {
        return CurrencySymbols.indexOfItem(children, node);
    }

    public final int indexInParent() {
        // Stays -1 for a root node.
        int index = -1;
        if (parent != null) {
            index = parent.indexOfChild(this);
        }
        return index;
    }

    public final boolean isLastChild() {
        boolean last = false;
        int index;
        if ((index = indexInParent()) != -1) {
            // For example, index 2 among three children gives true.
            last = (index == parent.childCount() - 1);
        }
        return last;
    }

    public final boolean isVisible() {
        boolean visible = false;
        boolean resolved;
        // An explicit state wins. An unset state walks up the tree, and a root with no explicit
        // state is not visible.
        if (visibleState == TriState._invalid_bool) {
            if (parent == null) {
                return visible;
            }
            resolved = parent.isVisible();
        } else {
            resolved = (visibleState == TriState._true);
        }
        visible = resolved;
        return visible;
    }

    /**
     * Acts only when the explicit state differs from the requested one. The change is recorded as
     * a command before it is applied, and the text is then marked changed, as a style change marks
     * it. Tracking is turned on for this and then restored.
     */
    public final void setVisible(boolean visible) {
        boolean previous = setTracking(true);
        // True when the explicit state is not already the requested value, so an unset state
        // always counts as a change.
        if ((visibleState != TriState._true && visible) || (visibleState != TriState._false && !visible)) {
            DocumentEditor editor = findRoot();
            SetRightToLeftCommand command = new SetRightToLeftCommand(editor, this, visible);
            editor.lineStyle.addShape(command);
            applyVisible(visible);
            editor.enable();
        }
        // Restores the tracking state that was in force before the call, whatever setVisible
        // changed.
        setTracking(previous);
    }

    public void applyVisible(boolean visible) {
        // The editor or Word model is updated first, then the explicit state is written to the
        // whole subtree, and layout is refreshed last.
        applyVisibleToSelf(visible);
        propagateVisible(visible);
        refreshLayout(true, true);
    }

    private void propagateVisible(boolean visible) {
        // Every descendant gets the same explicit state, and any state it had of its own is
        // overwritten.
        visibleState = visible ? TriState._true : TriState._false;
        int count = childCount();
        for (int i = 0; i < count; i++) {
            DocNode child = childAtIndex(i);
            child.propagateVisible(visible);
        }
    }

    private void applyVisibleToSelf(boolean visible) {
        // Writes the change to one of two targets: the editor's selection when there is one,
        // otherwise the Word paragraph or table model when a paragraph list exists. The call then
        // recurses into every child either way.
        DocumentEditor editor = findRoot();
        // The position start and length are used only by the text-run branch; the selection branch
        // works in the text measure instead.
        int start = startPosition();
        int length = length();
        if (editor.selection != null) {
            int s = textStart();
            int t = textLength();
            if (this instanceof Sheet) {
                editor.selection.applySheet(s, t, visible);
            } else if (this instanceof ParagraphNode) {
                editor.selection.applyParagraph(s, t, visible);
            } else if (this instanceof Timeline) {
                // The list depth counts Timeline nodes from this one up to the root.
                int v = depth();
                int count = childCount();
                editor.selection.applyTimeline(s, v, count, visible);
            }
        } else if (((ListOverrideHolder) editor.effect).paragraphList != null) {
            if (this instanceof Sheet) {
                // A sheet's visibility is written through its first ParagraphNode child, found by
                // a scan from index 0.
                int i = 0;
                SingleChildNode node;
                while (!((node = (SingleChildNode) childAt(i++)) instanceof ParagraphNode)) {
                }
                WordDocument.setParagraphVisible((Paragraph) node.child, visible ? TriState._true : TriState._false);
            } else if (this instanceof ParagraphNode) {
                WordDocument.setParagraphVisible((Paragraph) ((ParagraphNode) this).child, visible ? TriState._true : TriState._false);
            } else if (this instanceof Timeline) {
                WordDocument.setTableVisible((WordTable) ((Timeline) this).child, visible ? TriState._true : TriState._false);
            } else if (this instanceof TextRunRecord3) {
                // The run's range is made relative to its parent paragraph: a paragraph at 100 and
                // a run at 105 of length 3 give 5..8.
                int i = start - parent.startPosition();
                int i2 = i + length;
                WordDocument.setRangeVisible((Paragraph) ((ParagraphNode) parent).child, i, i2, visible);
            }
        }
        int count = childCount();
        for (int i = 0; i < count; i++) {
            DocNode child = childAtIndex(i);
            child.applyVisibleToSelf(visible);
        }
    }

    public final void setVisibleState(boolean visible) {
        // Sets only this node: there is no propagation, no command and no layout update.
        visibleState = visible ? TriState._true : TriState._false;
    }

    public final int startPosition() {
        // Computed at most once until a reset clears startValid.
        if (!startValid) {
            startOffset = computeStartPosition();
            startValid = true;
        }
        return startOffset;
    }

    public int computeStartPosition() {
        // The parent's start plus the lengths of the siblings before this node; a root starts at
        // 0. For example, a parent at 10 with earlier siblings of lengths 4 and 6 gives 20.
        int start = 0;
        if (parent != null) {
            start = parent.startPosition();
            DocNode owner;
            ObjectList list;
            DocNode sibling;
            int count = CurrencySymbols.sizeOrZero((NodeArray) (list = (owner = parent).children));
            for (int i = 0; i < count; i++) {
                sibling = (DocNode) CurrencySymbols.itemAtRaw(list, i);
                if (sibling == this) break;
                start += sibling.length();
            }
        }
        return start;
    }

    public final void setStartCache(int start, boolean valid) {
        // Lets a caller set a known start; passing false makes the next startPosition() compute it
        // again.
        startOffset = start;
        startValid = valid;
    }

    public final int length() {
        if (!sizeValid) {
            // A selected node caches 0 and never asks its children.
            if (!selected) {
                size = computeLength();
            } else {
                size = 0;
            }
            sizeValid = true;
        }
        return size;
    }

    public int computeLength() {
        // Sums the lengths of the children, and a null slot counts as 1; for example, children of
        // lengths 3 and 4 plus one null slot give 8. A node without children is 0 unless a
        // subclass overrides this.
        int total = 0;
        int count = childCount();
        for (int i = 0; i < count; i++) {
            DocNode child;
            if ((child = childAtIndex(i)) != null) {
                total += child.length();
            } else {
                total += 1;
            }
        }
        return total;
    }

    public final void setLengthCached(int length, boolean valid) {
        // Sets the cached length; passing false makes the next length() compute it again.
        size = length;
        sizeValid = valid;
    }

    public boolean isTerminal() {
        return false;
    }

    public final int endPosition() {
        // For a terminal node the last position is excluded: a start of 10 and a length of 5 give
        // an endOffset of 15 and an endPosition of 14.
        int end = endOffset();
        if (isTerminal()) {
            end -= 1;
        }
        return end;
    }

    public final int endOffset() {
        // One past the last position covered, from the two cached measures.
        return startPosition() + length();
    }

    public final boolean intersects(TextRange range) {
        boolean result = false;
        TextRange r = range;
        Cursor start = range.start;
        TextRange r2 = range;
        Cursor end;
        int endPos = (end = range.end).getAbsoluteOffset();
        int startPos;
        // Tests overlap of the half-open spans: a node at 10..15 does not meet a range at 15..20.
        // An empty node at exactly 15 does meet it, while an empty range 15..15 meets nothing,
        // because the first test needs a start before the range end.
        if ((startPos = startPosition()) < endPos) {
            int startOffset = start.getAbsoluteOffset();
            int endOffset;
            if ((endOffset = endOffset()) > startOffset || (startPos == startOffset && endOffset == startOffset)) {
                result = true;
            }
        }
        return result;
    }

    public int textStart() {
        // A root never computes its text start and keeps whatever textOffset holds, 0 unless a
        // copy set it.
        if (parent != null && !textOffsetValid) {
            textOffset = parent.textStart();
            DocNode owner;
            DocNode sibling;
            ObjectList list;
            int count = CurrencySymbols.sizeOrZero((NodeArray) (list = (owner = parent).children));
            for (int i = 0; i < count; i++) {
                sibling = (DocNode) CurrencySymbols.itemAtRaw(list, i);
                if (sibling == this) break;
                // The same sum as computeStartPosition, in the text measure: parent's text start
                // plus the text lengths of earlier siblings.
                textOffset += sibling.textLength();
            }
            textOffsetValid = true;
        }
        return textOffset;
    }

    public int textLength() {
        if (!textLengthValid) {
            // Sums child text lengths with null slots counting 1, like computeLength, but the
            // selected flag has no effect here.
            textLength = 0;
            int count = childCount();
            for (int i = 0; i < count; i++) {
                DocNode child;
                if ((child = childAtIndex(i)) != null) {
                    textLength += child.textLength();
                } else {
                    textLength += 1;
                }
            }
            textLengthValid = true;
        }
        return textLength;
    }

    public int offsetToPosition(int offset) {
        // Turns a position offset relative to this node's start into a text position. For each
        // child up to the one that holds the offset, its text length is added, and then the call
        // recurses into that child with the offset local to it; a node without children returns
        // the offset as it is.
        int result = 0;
        if (childCount() != 0) {
            int start = startPosition();
            int count = CurrencySymbols.sizeOrZero((NodeArray) children);
            for (int i = 0; i < count; i++) {
                DocNode child = (DocNode) CurrencySymbols.itemAtRaw(children, i);
                int childStart = child.startPosition();
                int childLength = child.length();
                int localStart;
                int localEnd;
                // Example: children A (length 3, text 2) and B (length 4, text 4) with offset 5. A
                // ends locally at 3, so result becomes 2; B spans 3..7, so the answer is 2 plus
                // B.offsetToPosition(2).
                if ((localEnd = (localStart = childStart - start) + childLength) > offset) {
                    return result + child.offsetToPosition(offset - localStart);
                }
                result += child.textLength();
            }
            // An offset past the last child gives the total text length of the children.
            return result;
        } else {
            result = offset;
            return result;
        }
    }

    public int positionToOffset(int position) {
        // Maps a text position back to an absolute position offset. A position that falls exactly
        // on a child's text start gives that child's startPosition(), one inside a child recurses
        // into it, and one past the end gives endOffset() - 1.
        int result = 0;
        int index = 0;
        int previousEnd = 0;
        DocNode previous = null;
        int count = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < count; i++) {
            DocNode child = (DocNode) CurrencySymbols.itemAtRaw(children, i);
            // Example: children A (text 2) and B (text 4). Position 2 matches B's text start and
            // gives B's start, while position 1 stops with A as previous and recurses with 1 - 0.
            if (index == position) {
                result = child.startPosition();
                // Clearing previous makes the exact match skip the recursion below.
                previous = null;
                break;
            }
            if (index > position) {
                break;
            }
            previousEnd = index;
            previous = child;
            index += child.textLength();
        }
        if (previous != null) {
            if (position < index) {
                result = previous.positionToOffset(position - previousEnd);
            } else {
                result = endOffset() - 1;
            }
        }
        return result;
    }

    public RefCountedObject getOwnerRef() {
        // The base version has no owner; insertNodesInternal passes this value to buildLayout,
        // which releases it when it is non-null.
        return null;
    }

    public char charAt(int position) {
        // Binary search over the children by position, then the found child's charAt with the same
        // absolute position; a node without children, or a search that finds nothing, gives '\0'.
        char c = '\0';
        int count;
        if ((count = childCount()) > 0) {
            DocNode found = null;
            int high = count - 1;
            int low = 0;
            int mid = count / 2;
            while (true) {
                DocNode node = childAtIndex(mid);
                int nodeStart = node.startPosition();
                int nodeEnd = nodeStart + node.length();
                // Example: starts 0, 3 and 7 with lengths 3, 4 and 2, position 8. Index 1 spans
                // 3..7, so low becomes 1 and mid is bumped from 1 to 2, and index 2 spans 7..9 and
                // holds 8.
                if (nodeStart <= position && nodeEnd > position) {
                    found = node;
                    break;
                }
                // A child that starts at the position without holding it is empty, so the search
                // steps to the next child, which can start at the same position.
                if (position == nodeStart) {
                    if (mid >= high) {
                        break;
                    }
                    mid += 1;
                } else if (position > nodeStart) {
                    low = mid;
                    mid = (mid + high) / 2;
                    // Nudges mid off low (and off high in the other branch) so every pass looks at
                    // a new index.
                    if (mid == low) {
                        mid += 1;
                    }
                } else {
                    high = mid;
                    mid = (low + high) / 2;
                    if (mid == high) {
                        mid -= 1;
                    }
                }
                if (high == low) {
                    break;
                }
            }
            if (found != null) {
                c = found.charAt(position);
            }
            return c;
        } else {
            return c;
        }
    }

    public final int depth() {
        int depth = 0;
        // Counts Timeline nodes on the path from this node up to, but not including, the root. A
        // paragraph in a list inside a list inside a document gives 2.
        if (parent != null) {
            if (this instanceof Timeline) {
                depth += 1;
            }
            depth += parent.depth();
        }
        return depth;
    }

    public final Timeline findParentList() {
        Timeline timeline = null;
        // The nearest Timeline strictly above this node, or null.
        if (parent != null) {
            if (parent instanceof Timeline) {
                timeline = (Timeline) parent;
            } else {
                timeline = parent.findParentList();
            }
        }
        return timeline;
    }

    public DocumentEditor findRoot() {
        DocumentEditor editor = null;
        // The base version returns null at a node without a parent, so a non-null editor can only
        // come from an ancestor's override.
        if (parent != null) {
            editor = parent.findRoot();
        }
        return editor;
    }

    public final ShapeProperties5 getDocument() {
        ShapeProperties5 shape = null;
        DocumentEditor editor;
        if ((editor = findRoot()) != null) {
            shape = editor.getSelf();
        }
        return shape;
    }

    public final DocNode findBlockOwner() {
        DocNode node;
        // Finds the nearest node, this one included, that is a ChainedNode, a Document or
        // parentless. Because a parentless node always counts, the climb never reaches a null
        // parent.
        if (isBlockBoundary()) {
            node = this;
        } else {
            node = parent.findBlockOwner();
        }
        return node;
    }

    public final boolean isBlockBoundary() {
        boolean boundary = false;
        if (this instanceof ChainedNode || this instanceof Document || parent == null) {
            boundary = true;
        }
        return boundary;
    }

    public final MultiChildNode asMultiChild() {
        MultiChildNode multi = null;
        // Finds the nearest Sheet or ChainedNode, this one included, and returns null once a
        // Document is met first.
        if (this instanceof Sheet || this instanceof ChainedNode) {
            multi = (MultiChildNode) this;
        } else if (!(this instanceof Document)) {
            multi = parent.asMultiChild();
        }
        return multi;
    }

    public final DocNode findAncestor(int flags) {
        DocNode found = null;
        // flags is a bit mask of node kinds, from 1 for Document to 0x200 for TocContainerRecord.
        // The first node from this one upward whose kind has its bit set is returned; for example,
        // 0x30 from a run in a paragraph gives the paragraph.
        if ((flags & 1) != 0 && this instanceof Document) {
            found = this;
        } else if ((flags & 2) != 0 && this instanceof Sheet) {
            found = this;
        } else if ((flags & 4) != 0 && this instanceof ChainedNode) {
            found = this;
        } else if ((flags & 8) != 0 && this instanceof NoteRecord) {
            found = this;
        } else if ((flags & 0x10) != 0 && this instanceof ParagraphNode) {
            found = this;
        } else if ((flags & 0x20) != 0 && this instanceof Timeline) {
            found = this;
        } else if ((flags & 0x40) != 0 && this instanceof TableRow3) {
            found = this;
        } else if ((flags & 0x80) != 0 && this instanceof TableCell3) {
            found = this;
        } else if ((flags & 0x100) != 0 && this instanceof FieldRun) {
            found = this;
        } else if ((flags & 0x200) != 0 && this instanceof TocContainerRecord) {
            found = this;
        } else if (parent != null) {
            found = parent.findAncestor(flags);
        }
        return found;
    }

    private DocNode findChildAtOffset(int offset) {
        DocNode found;
        // First looks for a child that holds the offset, then accepts a child that only starts
        // there, such as an empty one.
        if ((found = findChild(offset, null, true)) == null) {
            found = findChild(offset, null, false);
        }
        return found;
    }

    public DocNode findChild(int offset, BaseShapeNode shape, boolean strict) {
        // Binary search like charAt. strict needs start <= offset < end, while non-strict also
        // accepts a child starting at the offset. With a shape given, the choice among children at
        // the same offset goes to findBoundaryChild.
        DocNode found = null;
        int count;
        if ((count = childCount()) > 0) {
            int high = count - 1;
            int low = 0;
            int mid = count / 2;
            do {
                DocNode node = childAtIndex(mid);
                int nodeStart = node.startPosition();
                int nodeLength = node.length();
                if (nodeStart <= offset) {
                    int nodeEnd = nodeStart + nodeLength;
                    if (strict && nodeEnd > offset) {
                        return node;
                    }
                    if (!strict && (nodeStart == offset || nodeEnd > offset)) {
                        if (shape == null) {
                            return node;
                        }
                        // The child at mid matches the offset, and the result is the one that
                        // comes after shape among the children starting there.
                        return findBoundaryChild(offset, mid, shape);
                    }
                }
                if (offset == nodeStart) {
                    if (mid >= high) {
                        return found;
                    }
                    mid += 1;
                } else if (offset > nodeStart) {
                    low = mid;
                    mid = (mid + high) / 2;
                    if (mid == low) {
                        mid += 1;
                    }
                } else {
                    high = mid;
                    mid = (low + high) / 2;
                    if (mid == high) {
                        mid -= 1;
                    }
                }
            } while (high != low);
        }
        return found;
    }

    private DocNode findBoundaryChild(int offset, int index, DocNode shape) {
        // Among children that meet the offset, finds the one right after shape, or null when shape
        // is not among them or nothing after it starts at the offset.
        DocNode found = null;
        int count = childCount();
        DocNode at = childAtIndex(index);
        if (shape != at) {
            DocNode previous = at;
            int i2 = index;
            // Scans backward while children still start at or after the offset; when shape is met,
            // the child after it is the answer.
            while (--i2 >= 0) {
                DocNode node;
                if ((node = childAtIndex(i2)) == shape) {
                    found = previous;
                    break;
                }
                if (node.startPosition() < offset) {
                    break;
                }
                previous = node;
            }
            if (found == null) {
                DocNode node;
                // Then scans forward while children start at or before the offset; the child after
                // shape counts only if it starts exactly at the offset.
                for (int i3 = index; i3 < count && (node = childAtIndex(i3)).startPosition() <= offset; i3++) {
                    if (node == shape) {
                        DocNode next;
                        if (i3 < count - 1 && (next = childAtIndex(i3 + 1)).startPosition() == offset) {
                            found = next;
                        }
                        break;
                    }
                }
            }
        } else if (index < count - 1) {
            // The child found is shape itself, so the answer is the next child when it starts at
            // the offset.
            DocNode next = childAtIndex(index + 1);
            int start;
            if ((start = next.startPosition()) == offset) {
                found = next;
            }
        }
        return found;
    }

    public final ParagraphNode findParagraphAt(int offset, boolean strict, boolean allowEdge) {
        ParagraphNode result = null;
        // Tracking is turned on for the search and restored before the return.
        boolean tracking = setTracking(true);
        DocNode node;
        // allowEdge is passed as findChild's strict argument.
        if ((node = findChild(offset, null, allowEdge)) != null) {
            if (node instanceof ParagraphNode) {
                // With strict, a paragraph nested inside the found one is preferred, and the found
                // paragraph is taken only when there is none.
                if (strict) {
                    result = node.findParagraphAt(offset, strict, allowEdge);
                }
                if (result == null) {
                    result = (ParagraphNode) node;
                }
            } else {
                result = node.findParagraphAt(offset, strict, allowEdge);
            }
        }
        setTracking(tracking);
        return result;
    }

    public final Timeline findTimelineAt(int offset, int depth) {
        Timeline timeline = null;
        boolean tracking = setTracking(true);
        DocNode node;
        if ((node = findChild(offset, null, true)) != null) {
            if (node instanceof Timeline) {
                // Integer.MAX_VALUE asks for the deepest list: when no deeper Timeline is found,
                // the innermost one on the path is kept.
                if (((Timeline) node).depth() == depth) {
                    timeline = (Timeline) node;
                } else if ((timeline = node.findTimelineAt(offset, depth)) == null && depth == Integer.MAX_VALUE) {
                    timeline = (Timeline) node;
                }
            } else {
                timeline = node.findTimelineAt(offset, depth);
            }
        }
        setTracking(tracking);
        return timeline;
    }

    public final BaseShapeNode findShapeNodeAt(int offset, boolean strict, BaseShapeNode shape, boolean flag) {
        BaseShapeNode result = null;
        ParagraphNode paragraph;
        if ((paragraph = findParagraphAt(offset, strict, true)) != null) {
            // Finds the paragraph at the offset first and leaves the search for the shape node to
            // it.
            result = paragraph.findChildAt(offset, strict, shape, flag);
        }
        return result;
    }

    public final FieldRun findFieldAt(int offset, boolean strict, BaseShapeNode shape, boolean flag) {
        FieldRun field = null;
        ParagraphNode paragraph;
        if ((paragraph = findParagraphAt(offset, strict, true)) != null) {
            // When the paragraph has no field run at the offset, the nearest FieldRun above the
            // paragraph is returned instead.
            if ((field = paragraph.findRunAt(offset, strict, shape, flag)) == null) {
                DocNode d = paragraph;
                for (d = paragraph.parent; d != null; d = d.parent) {
                    if (d instanceof FieldRun) {
                        return (FieldRun) d;
                    }
                }
            }
        }
        return field;
    }

    public final TextBuffer3 collectText(boolean includeHidden) {
        // The children append their text in order into a new builder, and the builder is the
        // result.
        MutableText text = CurrencySymbols.newEmptyBuilder();
        appendTextTo(text, includeHidden);
        return text;
    }

    public void appendTextTo(MutableText text, boolean includeHidden) {
        // The base version only recurses; nodes with text of their own append it in their
        // overrides.
        int count = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < count; i++) {
            DocNode child = (DocNode) CurrencySymbols.itemAtRaw(children, i);
            child.appendTextTo(text, includeHidden);
        }
    }

    public final void invalidateRoot() {
        DocumentEditor editor;
        if ((editor = findRoot()) != null) {
            // Clears every cached measure from the editor's document node down.
            editor.document.resetLayout();
        }
    }

    public void resetLayout() {
        // Clears all four caches here and in every descendant, so the next lookup recomputes
        // everything.
        startValid = false;
        startOffset = 0;
        sizeValid = false;
        size = 0;
        textOffsetValid = false;
        textOffset = 0;
        textLengthValid = false;
        textLength = 0;
        int count = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < count; i++) {
            DocNode child = (DocNode) CurrencySymbols.itemAtRaw(children, i);
            child.resetLayout();
        }
    }

    public void updateLayout(int position, int end, boolean force, boolean flag) {
        // Called after an edit at position. This node's lengths are cleared, and the cached starts
        // of children at or after the edit are reset recursively. The call then climbs to the
        // parent with flag off, since every ancestor's length changes too.
        sizeValid = false;
        size = 0;
        textLengthValid = false;
        textLength = 0;
        int start = startPosition();
        int changeFlag = 0;
        int count = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < count; i++) {
            DocNode child = (DocNode) CurrencySymbols.itemAtRaw(children, i);
            // Example: children of lengths 3, 4 and 2 from start 0, position 5. Children 0 and 1
            // start before 5 and keep their starts, and child 2 at 7 is reset. With force and
            // position 3, child 1 at 3 is reset as well.
            if (changeFlag == 0 && ((force || flag) && start == position || start > position)) {
                changeFlag = 1;
            }
            if (changeFlag != 0) {
                child.resetTextLayout();
            } else if (i < count - 1) {
                start += child.length();
            }
        }
        if (parent != null) {
            parent.updateLayout(position, end, force, false);
        }
    }

    public final void updateLayoutAt(int position, int end, boolean force) {
        // Takes a position relative to this node and turns it absolute before updating.
        updateLayout(startPosition() + position, end, force, false);
    }

    public void resetTextLayout() {
        // Clears only the start caches, in both measures, down the subtree; lengths stay valid.
        startValid = false;
        startOffset = 0;
        textOffsetValid = false;
        textOffset = 0;
        int count = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < count; i++) {
            DocNode child = (DocNode) CurrencySymbols.itemAtRaw(children, i);
            child.resetTextLayout();
        }
    }

    public void visit(int depth, int index, int count, LayoutElement visitor) {
        // The visitor gets this node before its children and a span call after them, with the
        // child's index and the sibling count.
        visitor.visitElement(this, index, count);
        int childCount = childCount();
        for (int i = 0; i < childCount; i++) {
            DocNode child = childAtIndex(i);
            child.visit(depth + 1, i, childCount, visitor);
        }
        visitor.visitElementSpan(this, depth, index, count);
    }

    public final void insertChild(DocNode node, int index) {
        if (children == null) {
            children = CurrencySymbols.newEmptyList();
        }
        if (node != null) {
            // The parent is set before the insert, so the node's startPosition below is computed
            // from its new place.
            node.setParent(this);
        }
        // The index is clamped to the list size, so Integer.MAX_VALUE appends. A null node goes in
        // as an empty slot, which computeLength and textLength count as 1.
        CurrencySymbols.insertItemAt(children, node, Math.min(index, CurrencySymbols.sizeOrZero((NodeArray) children)), true);
        DocumentEditor editor;
        // Only originals (groupId 0) are attached to the document, and only when a root editor
        // exists; copies made by copyInto or newCopy carry a nonzero groupId and are skipped.
        if (node != null && node.groupId == 0 && (editor = findRoot()) != null) {
            if (node instanceof NoteRecord) {
                int position = node.startPosition();
                editor.document.attachNote((NoteRecord) node, position);
            } else if (node instanceof ShapeContainer3) {
                int position = node.startPosition();
                editor.document.attachShape((ShapeContainer3) node, position);
            } else if (node instanceof ShapeNode2) {
                editor.document.attachTextShape((ShapeNode2) node);
            }
        }
    }

    public final void removeChildAt(int index) {
        if (children != null) {
            // Neither this nor takeChildAt clears the removed child's parent field; this one drops
            // the item, and takeChildAt returns it.
            CurrencySymbols.takeItem(children, index, true);
        }
    }

    public final DocNode takeChildAt(int index) {
        DocNode taken = null;
        if (children != null) {
            taken = (DocNode) CurrencySymbols.takeItem(children, index, false);
        }
        return taken;
    }

    public final void replaceChild(DocNode oldNode, int index, DocNode newNode, int index2) {
        // Takes the item at index out of this list, then inserts oldNode into newNode at index2.
        CurrencySymbols.takeItem(children, index, false);
        newNode.insertChild(oldNode, index2);
    }

    public final boolean removeFromParent(boolean keepLayout) {
        boolean removed = false;
        int index;
        if (parent != null && (index = indexInParent()) != -1) {
            // Start and length are read before the removal, while the caches still describe the
            // node in place.
            int start = keepLayout ? startPosition() : 0;
            int length = keepLayout ? length() : 0;
            parent.removeChildAt(index);
            if (keepLayout) {
                // A negative length goes in as end, with force on; for example, a node at 10 of
                // length 5 gives updateLayout(10, -5, true, false), which also resets a sibling
                // that starts at 10.
                parent.updateLayout(start, -length, true, false);
            }
            removed = true;
        }
        return removed;
    }

    public final boolean detachFromParent(boolean keepLayout) {
        boolean detached = false;
        int index;
        if (parent != null && (index = indexInParent()) != -1) {
            // Takes the node out of the list without any layout update.
            parent.takeChildAt(index);
            detached = true;
        }
        return detached;
    }

    public final Cursor newCursor(int offset, boolean moveToLevel) {
        Cursor cursor = new Cursor(this, offset);
        if (moveToLevel) {
            // With moveToLevel, the cursor's level is this node's list depth.
            cursor.setLevel(depth());
        }
        return cursor;
    }

    public final void refreshLayout(boolean flag1, boolean flag2) {
        DocumentEditor editor;
        (editor = findRoot()).updateLayout();
        // Every change of a word-processing document's content comes here: it has changed since it
        // was saved.
        if (editor instanceof Slide) {
            // Only a Slide editor is enabled after the layout update.
            editor.enable();
        }
    }

    public void applyToRange(Cursor start, Cursor end, ObjectList list) {
        // Visits children that overlap the half-open range [start, end) in order, and stops at the
        // first child starting at or after end. An empty range still reaches the child that holds
        // it: a child at 0..5 with the range 3..3 is visited.
        int startPos = start.getAbsoluteOffset();
        int endPos = end.getAbsoluteOffset();
        int count = childCount();
        for (int i = 0; i < count; i++) {
            DocNode child;
            int childStart = (child = childAtIndex(i)).startPosition();
            int childLength = child.length();
            if (childStart >= endPos) break;
            if (childStart + childLength > startPos) {
                child.applyToRange(start, end, list);
            }
        }
    }

    public void applyToRangeLimited(Cursor start, Cursor end, ObjectList list, IntHolder limit, IntHolder counter) {
        int startPos = start.getAbsoluteOffset();
        int endPos = end.getAbsoluteOffset();
        int count;
        // Does nothing when the list is empty, and limit.value is checked against the list's count
        // before each child.
        if ((count = CurrencySymbols.sizeOf(list)) > 0) {
            int childCount = childCount();
            for (int i = 0; i < childCount; i++) {
                if (limit.value >= count) break;
                DocNode child;
                int childStart = (child = childAtIndex(i)).startPosition();
                int childLength = child.length();
                if (childStart >= endPos) break;
                if (childStart + childLength > startPos) {
                    child.applyToRangeLimited(start, end, list, limit, counter);
                }
            }
        }
    }

    public void applyToRangeAlt(Cursor start, Cursor end, ObjectList list) {
        int startPos = start.getAbsoluteOffset();
        int endPos = end.getAbsoluteOffset();
        int count = childCount();
        for (int i = 0; i < count; i++) {
            DocNode child;
            int childStart = (child = childAtIndex(i)).startPosition();
            int childLength = child.length();
            if (childStart < endPos) {
                if (childStart + childLength > startPos) {
                    child.applyToRangeAlt(start, end, list);
                }
            } else if (childStart != startPos || startPos != endPos) {
                return;
            } else {
                child.applyToRangeAlt(start, end, list);
            }
        }
    }

    public void applyToRangeAltLimited(Cursor start, Cursor end, ObjectList list, IntHolder limit, IntHolder counter) {
        int startPos = start.getAbsoluteOffset();
        int endPos = end.getAbsoluteOffset();
        int count = childCount();
        for (int i = 0; i < count; i++) {
            DocNode child;
            int childStart = (child = childAtIndex(i)).startPosition();
            int childLength = child.length();
            if (childStart < endPos) {
                if (childStart + childLength > startPos) {
                    child.applyToRangeAltLimited(start, end, list, limit, counter);
                }
            } else if (childStart != startPos || startPos != endPos) {
                // The limited version stops after the first child that starts exactly at an empty
                // range.
                break;
            } else {
                child.applyToRangeAltLimited(start, end, list, limit, counter);
                break;
            }
        }
    }

    public final void copyRange(Cursor start, Cursor end, ObjectList list, ViewOptions options) {
        // Copies the covered part of the subtree into list, with parentless top-level copies.
        copyRangeInto(start, end, null, list, options);
    }

    private void copyRangeInto(Cursor start, Cursor end, DocNode target, ObjectList list, ViewOptions options) {
        ViewOptions opts;
        (opts = (options != null) ? options.copy() : new ViewOptions()).visible = false;
        int startPos = start.getAbsoluteOffset();
        int endPos = end.getAbsoluteOffset();
        int position = startPosition();
        int count = childCount();
        for (int i = 0; i < count; i++) {
            DocNode child;
            int length = (child = childAtIndex(i)).length();
            int childEnd = position + length;
            // Stops at the first child past the range end. An empty range still takes children
            // that start exactly at it; so does a range that ends with the mark of the paragraph
            // before: that paragraph comes as an empty copy, and putting the copies back breaks
            // the paragraph there again.
            boolean afterMark = position == endPos && startPos < endPos && i > 0
                    && child instanceof ParagraphNode && childAtIndex(i - 1) instanceof ParagraphNode;
            if (position >= endPos && (position != startPos || startPos != endPos) && !afterMark) {
                break;
            }
            // Takes children that overlap the range start, and empty children that sit exactly on
            // it.
            if (childEnd > startPos || (childEnd == startPos && length == 0)) {
                DocNode copy = null;
                if ((position < startPos || childEnd > endPos) && child instanceof TextRunRecord3) {
                    // a text run that the range cuts: a copy holding the covered text only
                    copy = child.copyWith(opts);
                    // Example: a run at 10 of length 8 and the range 12..15 give from 2 and a
                    // count of min(15, 18) - 10 - 2 = 3.
                    int from = Math.max(startPos, position) - position;
                    ((TextRunBase) copy).text = CurrencySymbols.substringMutable(((TextRunBase) child).text, from, Math.min(endPos, childEnd) - position - from);
                } else if (position < startPos || childEnd > endPos) {
                    // A partly covered node other than a run becomes a shallow copy with its
                    // caches; the recursion below fills in only the covered children.
                    copy = child.newCopy(false);
                } else if (child instanceof FieldRun) {
                    // a whole field, a link say, stays a field with all its result
                    copy = child.copyWith(null);
                } else if (child instanceof TextBody3 && opts.copyTextBodies) {
                    copy = ((TextBody3) child).toTextRun();
                } else if (child instanceof TextBody3 && opts.skipTextBodies) {
                    // text bodies are left out
                } else {
                    copy = child.copyWith(opts);
                }
                if (copy != null) {
                    // The copy's parent is the copy one level up, or null at the top.
                    copy.setParent(target);
                    // A field keeps its result runs as its child without a children list; a field
                    // flattened into a text run, or copied whole, takes no children.
                    if ((child.children != null || (child instanceof FieldRun && child.childCount() > 0)) && !(copy instanceof TextRunRecord3) && !(copy instanceof FieldRun)) {
                        child.copyRangeInto(start, end, copy, copy.ensureChildren(), opts);
                    }
                    CurrencySymbols.addItem(list, copy, false);
                }
            }
            // The position moves on by every child's length, including children that were skipped,
            // so it stays on each child's start.
            position += length;
        }
        // The options copy made above is released once the loop is done.
        opts.release();
    }

    public final int insertNodes(Cursor cursor, NodeArray nodes) {
        // Every cache in the tree is invalidated after the insert, and layout is refreshed.
        int result = insertNodesInternal(cursor, nodes);
        invalidateRoot();
        refreshLayout(true, true);
        return result;
    }

    private int insertNodesInternal(Cursor cursor, NodeArray nodes) {
        ObjectList nodeChildren;
        DocumentEditor editor = findRoot();
        // The target cursor and offset move forward together as each node is placed, and the
        // offset returned is where the next insert would go.
        Cursor target = cursor.copy();
        int offset = cursor.getAbsoluteOffset();
        int index = -1;
        ViewOptions options = new ViewOptions();
        int count = CurrencySymbols.sizeOrZero(nodes);
        for (int i = 0; i < count; i++) {
            DocNode node = (DocNode) CurrencySymbols.itemAtRaw(nodes, i);
            // Nodes flagged widthValid are merged into the existing child; every other node is
            // copied in as new.
            if (node.widthValid) {
                // the node already exists here: merge its children into the matching child
                DocNode child;
                int position = node.startPosition();
                // The first existing node is located by its start. Later ones are taken as the
                // following siblings in order, past the copies put in between.
                if (index == -1) {
                    child = findChild(position, null, true);
                    index = indexOfChild(child) + 1;
                } else {
                    child = childAt(index++);
                }
                if ((nodeChildren = node.children) != null) {
                    // Inserts the node's children into the matching child and continues from the
                    // offset that call returns.
                    offset = child.insertNodesInternal(target, nodeChildren);
                    target.setOffset(offset);
                }
                // Between consecutive existing ShapeProperties8 nodes a break is added, which
                // takes one position.
                if (i < count - 1 && node instanceof ShapeProperties8) {
                    editor.document.addBreak(target);
                    target.move(1);
                    ++offset;
                }
            } else {
                DocNode copy = node.copyWith(options);
                int childIndex = -1;
                RefCountedObject oldOwner = null;
                if (node.pendingParent != null) {
                    childIndex = indexOfChild(node.pendingParent);
                    // The pending node is removed at its slot and the copy is inserted there,
                    // replacing it.
                    node.pendingParent.removeFromParent(false);
                    oldOwner = node.pendingParent.getOwnerRef();
                    // The deletion mark's w:del leaves the Word paragraph with it.
                    if (node.pendingParent instanceof TextBody3) {
                        editor.document.unmarkDeletedText((TextBody3) node.pendingParent);
                    }
                    node.pendingParent = null;
                }
                DocNode existing;
                // Without a pending slot, the copy goes before the child at the offset, or last
                // when there is none.
                if (childIndex == -1 && (existing = findChildAtOffset(offset)) != null) {
                    childIndex = indexOfChild(existing);
                }
                insertChild(copy, (childIndex == -1) ? Integer.MAX_VALUE : childIndex);
                // An existing node that follows is the sibling after the copy.
                if (index != -1) {
                    index = indexOfChild(copy) + 1;
                }
                // Passes the group ids of the source node and its children on to the line style
                // through copyChildrenFrom.
                copy.attachChild(node);
                invalidateRoot();
                int length = copy.length();
                // Caches are cleared, and the layout after the offset is updated with the copy's
                // length before the copy builds its own layout.
                updateLayout(offset, length, false, false);
                copy.buildLayout(target, oldOwner);
                offset += length;
                target.move(length);
            }
        }
        target.release();
        options.release();
        return offset;
    }

    public void buildLayout(Cursor cursor, RefCountedObject owner) {
        int count;
        if ((count = childCount()) > 0) {
            Cursor target = cursor.copy();
            // Each child gets a cursor at this node's depth, placed at the child's start and moved
            // on by the child's length.
            target.setLevel(depth());
            for (int i = 0; i < count; i++) {
                DocNode child;
                (child = childAtIndex(i)).buildLayout(target, null);
                target.move(child.length());
            }
            target.release();
        }
        // The owner passed in is released here, once the layout is built.
        if (owner != null) {
            owner.release();
        }
    }

    public final DocNode copyWith(ViewOptions options) {
        // Depends on newInstance, which returns null in this base class.
        DocNode copy = newInstance();
        copyInto(copy, options);
        return copy;
    }

    public DocNode newInstance() {
        return null;
    }

    public void copyInto(DocNode target, ViewOptions options) {
        // With no options, the parent link, the raw caches and a deep copy of the children are all
        // kept. The copy gets the parent pointer without being in the parent's list.
        if (options == null || options.autoSize) {
            target.setParent(this.parent);
        }
        boolean selected = (options != null) && options.selected;
        boolean expanded = (options != null) && options.expanded;
        boolean visible = (options == null) || options.visible;
        // selected computes fresh position caches from the source, and expanded does the same for
        // text caches; otherwise the source's flags and values are copied as they are.
        target.startValid = selected || this.startValid;
        target.startOffset = selected ? startPosition() : this.startOffset;
        target.sizeValid = selected || this.sizeValid;
        target.size = selected ? length() : this.size;
        // Links the copy to its source, and the nonzero groupId keeps insertChild from attaching
        // the copy's notes or shapes to the document.
        target.groupId = this.id;
        target.textOffsetValid = expanded || this.textOffsetValid;
        target.textOffset = expanded ? textStart() : this.textOffset;
        target.textLengthValid = expanded || this.textLengthValid;
        target.textLength = expanded ? textLength() : this.textLength;
        target.visibleState = this.visibleState;
        if (visible) {
            int count = CurrencySymbols.sizeOrZero((NodeArray) this.children);
            for (int i = 0; i < count; i++) {
                DocNode child;
                // Each child copy is complete, with its groupId set, before insertChild sees it.
                DocNode copy = (child = (DocNode) CurrencySymbols.itemAtRaw(this.children, i)).copyWith(options);
                target.insertChild(copy, Integer.MAX_VALUE);
            }
        }
    }

    public final DocNode newCopy(boolean deep) {
        // Depends on newCopyShallow, which returns null in this base class; the caches are
        // computed from the source and marked valid.
        DocNode copy = newCopyShallow();
        copyCaches(copy);
        if (deep) {
            int count = CurrencySymbols.sizeOrZero((NodeArray) children);
            for (int i = 0; i < count; i++) {
                DocNode child;
                DocNode copyChild = (child = (DocNode) CurrencySymbols.itemAtRaw(children, i)).newCopy(deep);
                copy.insertChild(copyChild, Integer.MAX_VALUE);
            }
        }
        return copy;
    }

    public DocNode newCopyShallow() {
        return null;
    }

    private void copyCaches(DocNode target) {
        // Unlike copyInto, all four caches are always computed fresh and marked valid.
        target.groupId = this.id;
        target.startValid = true;
        target.startOffset = startPosition();
        target.sizeValid = true;
        target.size = length();
        target.textOffsetValid = true;
        target.textOffset = textStart();
        target.textLengthValid = true;
        target.textLength = textLength();
    }

    public final ParagraphNode findParagraphFrom(DocNode node) {
        ParagraphNode result = null;
        // Searches backward. After node is met, the nearest earlier paragraph is returned, taking
        // the last paragraph inside a non-paragraph sibling. With no match the search goes on in
        // the parent before this node; a null node searches this whole subtree from its end first.
        int flag = (node == null) ? 1 : 0;
        int count;
        int index = count = childCount();
        while (--index >= 0) {
            if (result != null) break;
            DocNode child;
            if ((child = childAtIndex(index)) == node) {
                flag = 1;
            } else if (flag != 0) {
                if (child instanceof ParagraphNode) {
                    result = (ParagraphNode) child;
                } else {
                    result = child.findParagraphFrom(null);
                }
            }
        }
        if (result == null && parent != null) {
            result = parent.findParagraphFrom(this);
        }
        return result;
    }

    public ParagraphNode findParagraphAfter(DocNode node) {
        ParagraphNode result = null;
        // The forward counterpart of findParagraphFrom: the first paragraph after node, then in
        // the parent after this node.
        int flag = (node == null) ? 1 : 0;
        int count = childCount();
        for (int i = 0; i < count && result == null; i++) {
            DocNode child;
            if ((child = childAtIndex(i)) == node) {
                flag = 1;
            } else if (flag != 0) {
                if (child instanceof ParagraphNode) {
                    result = (ParagraphNode) child;
                } else {
                    result = child.findParagraphAfter(null);
                }
            }
        }
        if (result == null && parent != null) {
            result = parent.findParagraphAfter(this);
        }
        return result;
    }

    public final SingleChildNode findChildNode(DocNode node) {
        SingleChildNode result = null;
        // Finds the first SingleChildNode after node in document order, going into the children of
        // non-matching siblings and then up through the parents.
        int flag = (node == null) ? 1 : 0;
        int count = childCount();
        for (int i = 0; i < count && result == null; i++) {
            DocNode child = childAtIndex(i);
            if (flag != 0) {
                if (child instanceof SingleChildNode) {
                    result = (SingleChildNode) child;
                } else {
                    result = child.findChildNode(null);
                }
            } else if (child == node) {
                flag = 1;
            }
        }
        if (result == null && parent != null) {
            result = parent.findChildNode(this);
        }
        return result;
    }

    public final boolean setTracking(boolean enabled) {
        // Returns the previous state so callers can restore it; without a root editor nothing
        // changes and true is returned.
        boolean previous = true;
        DocumentEditor editor;
        if ((editor = findRoot()) != null) {
            previous = editor.setEnabled(enabled);
        }
        return previous;
    }

    public ParagraphProperties4 getParagraphProperties() {
        ParagraphProperties4 props = null;
        if (parent != null) {
            // The base version has no properties of its own and takes them from the nearest
            // ancestor's override.
            props = parent.getParagraphProperties();
        }
        return props;
    }

    public CharacterStyle getCharacterStyle(boolean enabled) {
        CharacterStyle style = null;
        // enabled false returns null without asking any ancestor.
        if (parent != null && enabled) {
            style = parent.getCharacterStyle(enabled);
        }
        return style;
    }

    public final int indexOfNodeAt(Cursor cursor) {
        int index = -1;
        int position = cursor.getAbsoluteOffset();
        int count = childCount();
        for (int i = 0; i < count; i++) {
            DocNode child;
            int childStart = (child = childAtIndex(i)).startPosition();
            int childEnd = childStart + child.length();
            // A linear scan in the half-open position measure; an empty child never matches.
            if (childStart <= position && childEnd > position) {
                index = i;
                break;
            }
        }
        return index;
    }

    public final DocNode nextSibling() {
        DocNode next = null;
        if (parent != null) {
            int count = parent.childCount();
            int index;
            // Null for the last child and for a root.
            if ((index = indexInParent()) < count - 1) {
                next = parent.childAtIndex(index + 1);
            }
        }
        return next;
    }

    public int getSize(LinkedSource source) {
        // Matches the writeTo layout: 4 bytes of count, then one type byte and the child's own
        // size for each child. Two children of the base size give 4 + 2 * (1 + 4) = 14.
        int size = 0;
        size += 4;
        int count = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < count; i++) {
            DocNode child = (DocNode) CurrencySymbols.itemAtRaw(children, i);
            size += 1;
            size += child.getSize(source);
        }
        return size;
    }

    public void readFrom(byte[] bytes, IntHolder cursor, LinkedSource source) {
        // child count as a little-endian int, then a type byte before each child
        if (cursor.value < 0 || bytes.length - cursor.value < 4) {
            return;
        }
        IntHolder pos = cursor;
        // Example: the bytes 02 00 00 00 give a count of 2.
        int count = (bytes[cursor.value] & 0xFF);
        IntHolder pos2 = cursor;
        count += (bytes[cursor.value + 1] & 0xFF) << 8;
        IntHolder pos3 = cursor;
        count += (bytes[cursor.value + 2] & 0xFF) << 16;
        IntHolder pos4 = cursor;
        int total = count + ((bytes[cursor.value + 3] & 0xFF) << 24);
        if (cursor != null) {
            IntHolder pos5 = cursor;
            int next = cursor.value + 4;
            IntHolder pos6 = cursor;
            cursor.value = next;
        }
        for (int i = 0; i < total; i++) {
            // Stops when the cursor runs off the array, even if fewer children were read than the
            // count says.
            if (cursor.value < 0 || cursor.value >= bytes.length) {
                break;
            }
            IntHolder pos7 = cursor;
            byte type = bytes[cursor.value];
            if (cursor != null) {
                IntHolder pos8 = cursor;
                int next = cursor.value + 1;
                IntHolder pos9 = cursor;
                cursor.value = next;
            }
            DocNode node = null;
            // Type 10 and any code outside 1 to 21 have no case, and reading stops at such a byte
            // after the cursor has passed it.
            switch (type) {
                case 1:
                    node = new Sheet();
                    break;
                case 2:
                    node = new ParagraphNode(true);
                    break;
                case 3:
                    node = new Timeline();
                    break;
                case 4:
                    node = new TableRow3();
                    break;
                case 5:
                    node = new TableCell3();
                    break;
                case 6:
                    node = new TextRunRecord3();
                    break;
                case 7:
                    node = new ChartRecord();
                    break;
                case 8:
                    node = new FieldRun();
                    break;
                case 9:
                    node = new NoteRecord();
                    break;
                case 11:
                    node = new ShapeContainer3();
                    break;
                case 12:
                    node = new ShapeTextNode();
                    break;
                case 13:
                    node = new BlockContainer2();
                    break;
                case 14:
                    node = new BoolFlagAtom(true);
                    break;
                case 15:
                    node = new ShapeNode2();
                    break;
                case 16:
                    node = new ChainedNode(null);
                    break;
                case 17:
                    node = new TocContainerRecord();
                    break;
                case 18:
                    node = new TextBody3();
                    break;
                case 19:
                    node = new FlagState();
                    break;
                case 20:
                    node = new Document(null);
                    break;
                case 21:
                    node = new EmptyRecord();
                    break;
            }
            if (node == null) {
                break;
            }
            // The child reads its own content before insertChild, so the node is complete when
            // insertChild computes its start.
            node.readFrom(bytes, cursor, source);
            DocNode node2 = node;
            insertChild(node, Integer.MAX_VALUE);
        }
    }

    public void writeTo(byte[] bytes, IntHolder cursor, LinkedSource source) {
        IntHolder pos = cursor;
        // The child count goes out as four little-endian bytes; the caller must size the array
        // using getSize.
        bytes[cursor.value] = (byte) CurrencySymbols.sizeOrZero((NodeArray) children);
        IntHolder pos2 = cursor;
        bytes[cursor.value + 1] = (byte) ((CurrencySymbols.sizeOrZero((NodeArray) children) >>> 8) & 0xFF);
        IntHolder pos3 = cursor;
        bytes[cursor.value + 2] = (byte) ((CurrencySymbols.sizeOrZero((NodeArray) children) >>> 16) & 0xFF);
        IntHolder pos4 = cursor;
        bytes[cursor.value + 3] = (byte) (((CurrencySymbols.sizeOrZero((NodeArray) children) & ~0xFFFFFF)) >> 24);
        if (cursor != null) {
            IntHolder pos5 = cursor;
            int next = cursor.value + 4;
            IntHolder pos6 = cursor;
            cursor.value = next;
        }
        int count = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < count; i++) {
            DocNode child = (DocNode) CurrencySymbols.itemAtRaw(children, i);
            int type = 0;
            // The first matching instanceof wins, so a class that extends more than one of these
            // kinds gets the earlier code. An unlisted kind writes 0, which readFrom has no case
            // for.
            if (child instanceof Sheet) {
                type = 1;
            } else if (child instanceof ParagraphNode) {
                type = 2;
            } else if (child instanceof Timeline) {
                type = 3;
            } else if (child instanceof TableRow3) {
                type = 4;
            } else if (child instanceof TableCell3) {
                type = 5;
            } else if (child instanceof TextRunRecord3) {
                type = 6;
            } else if (child instanceof ChartRecord) {
                type = 7;
            } else if (child instanceof FieldRun) {
                type = 8;
            } else if (child instanceof NoteRecord) {
                type = 9;
            } else if (child instanceof ShapeContainer3) {
                type = 11;
            } else if (child instanceof ShapeTextNode) {
                type = 12;
            } else if (child instanceof BlockContainer2) {
                type = 13;
            } else if (child instanceof BoolFlagAtom) {
                type = 14;
            } else if (child instanceof ShapeNode2) {
                type = 15;
            } else if (child instanceof ChainedNode) {
                type = 16;
            } else if (child instanceof TocContainerRecord) {
                type = 17;
            } else if (child instanceof TextBody3) {
                type = 18;
            } else if (child instanceof FlagState) {
                type = 19;
            } else if (child instanceof Document) {
                type = 20;
            } else if (child instanceof EmptyRecord) {
                type = 21;
            }
            IntHolder pos7 = cursor;
            bytes[cursor.value] = (byte) type;
            if (cursor != null) {
                IntHolder pos8 = cursor;
                int next = cursor.value + 1;
                IntHolder pos9 = cursor;
                cursor.value = next;
            }
            child.writeTo(bytes, cursor, source);
        }
    }

    public final void setOwnerRef(RefCountedObject owner) {
        // The same object is skipped, so a reference is never released just before it would be
        // retained again.
        if (owner != this.endCache) {
            if (this.endCache != null) {
                this.endCache.release();
                this.endCache = null;
            }
            this.endCache = (owner == null) ? null : owner.retain();
        }
    }

    public final void notifyRange(int start, int end, RefCountedObject owner, boolean flag) {
        // start is matched against ownerId, the id of the parent at the last setParent call; every
        // matching node in the subtree is given owner as its new parent.
        if (flag && this.ownerId == start) {
            setParent((DocNode) owner);
        }
        int count = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < count; i++) {
            DocNode child;
            (child = (DocNode) CurrencySymbols.itemAtRaw(children, i)).notifyRange(start, end, owner, flag);
        }
    }

    public void attachChild(DocNode node) {
        copyChildrenFrom(node, true);
    }

    public void copyChildrenFrom(DocNode source, boolean flag) {
        // Pairs this node's children with the source's by index, then hands the source's groupId
        // on to the line style with this node's id; this step needs a root editor.
        int count = MathUtils.clampNonNegative(childCount(), source.childCount());
        for (int i = 0; i < count; i++) {
            childAt(i).copyChildrenFrom(source.childAt(i), flag);
        }
        if (source.groupId != 0) {
            DocumentEditor editor;
            (editor = findRoot()).lineStyle.applyToAll(source.groupId, this.id, this, flag);
        }
    }

    public int measureAt(int start, int end, ObjectList list) {
        // The base version measures nothing and returns 0.
        return 0;
    }

    public void layoutRange(ObjectList list, TextRange range) {
        TextRange r = range;
        Cursor cursor;
        int end = (cursor = range.end).getAbsoluteOffset();
        // Visits children in order until the running end reaches the range end; the range start is
        // not checked, so children before it are visited too.
        int position = startPosition();
        int count = CurrencySymbols.sizeOrZero((NodeArray) this.children);
        for (int i = 0; i < count; i++) {
            DocNode child = (DocNode) CurrencySymbols.itemAtRaw(children, i);
            child.layoutRange(list, range);
            if ((position += child.length()) >= end) break;
        }
    }

    public void applySlide(Slide slide, boolean flag) {
        int count;
        int index = count = childCount();
        // Children are visited from last to first.
        while (--index >= 0) {
            DocNode child;
            (child = childAtIndex(index)).applySlide(slide, flag);
        }
    }

    public final void markDirty(boolean flag) {
        // Sets the text length to 1 and marks it valid, so textLength() returns 1 without summing
        // children until a reset clears it.
        textLength = 1;
        textLengthValid = true;
    }
}

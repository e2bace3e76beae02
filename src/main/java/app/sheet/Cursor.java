package app.sheet;

/**
 * A mutable position within a document tree.  Tracks a node, offset within
 * that node, nesting level, selection mark, and character-style stickiness.
 *
 * <p>Provides navigation by character, word, span, and block boundaries.
 */
public final class Cursor extends RefCountedObject {

    /**
     * Node the cursor is anchored on. offset counts from this node's start, so the same absolute
     * position can be held with different node/offset pairs.
     */
    private DocNode node = null;
    private int offset = 0;
    private int level = 0;
    /**
     * Selection mark. This cursor holds one reference to it: setSelectionMark retains it and
     * dispose releases it.
     */
    private BaseShapeNode mark = null;

    /**
     * Passed to span and node lookups; when a sticky span lookup finds
     * nothing, it is retried without stickiness.
     */
    private boolean sticky = false;

    /**
     * Span found by the last lookup. The cursor owns one reference to it. move() drops it once the
     * position leaves the span's range.
     */
    private ParagraphNode cachedSpan = null;
    /**
     * Markers cached per level slot. A null slot means "not looked up yet", and getMarkerAt fills
     * it on demand.
     */
    private ObjectList markers = null;
    /**
     * When true, move() neither clamps at offset 0 nor clamps at the end of the block owner.
     */
    private boolean allowBeyondEnd = false;

    public Cursor(DocNode node, int offset) {
        this.node = node;
        this.offset = offset;
        this.level = 0;
        this.mark = null;
        // New cursors start sticky, so span lookups first try the sticky mode.
        this.sticky = true;
        this.cachedSpan = null;
        this.markers = null;
        this.allowBeyondEnd = false;
    }

    // ---- Lifecycle ----

    @Override
    public final void dispose() {
        // Release the mark before the caches, because dispose() ends every reference this cursor
        // holds.
        if (mark != null) { mark.release(); mark = null; }
        releaseCaches();
    }

    /** Release cached span and marker references. */
    public final void releaseCaches() {
        // Drop the cached span, then the markers. CurrencySymbols.releaseAll runs on the marker
        // items before the list itself is released.
        if (cachedSpan != null) { cachedSpan.release(); cachedSpan = null; }
        CurrencySymbols.releaseAll(markers);
        if (markers != null) { markers.release(); markers = null; }
    }

    // ---- Copy / comparison ----

    /** Creates an independent copy of this cursor at the same position. */
    public final Cursor copy() {
        // The copy starts with no cached span or markers, so its own lookups fill them again on
        // first use.
        Cursor copy = new Cursor(node, offset);
        copy.level = level;
        copy.allowBeyondEnd = allowBeyondEnd;
        // The mark is retained here, as setSelectionMark does, so each cursor releases its own.
        copy.mark = (mark == null ? null : (BaseShapeNode) mark.retain());
        copy.sticky = sticky;
        return copy;
    }

    /** Returns a copy of this cursor re-anchored on its nearest block ancestor. */
    public final Cursor copyAtBlockStart() {
        Cursor copy = copy();
        copy.moveToBlockStart();
        return copy;
    }

    /** Overwrites this cursor's position and caches with those of src. */
    public final void copyFrom(Cursor src) {
        // Release this cursor's own references before taking the source's, so the old ones are not
        // kept alive.
        releaseCaches();
        node = src.node;
        offset = src.offset;
        // Retain the source's span, so each cursor owns its own reference and may release it on
        // its own.
        cachedSpan = (src.cachedSpan == null ? null : (ParagraphNode) src.cachedSpan.retain());
        // Only position and caches are copied. Level, mark and the sticky flag of this cursor stay
        // as they were.
        if (src.markers != null) {
            markers = CurrencySymbols.newEmptyList();
            int sz = CurrencySymbols.sizeOrZero(src.markers);
            for (int i = 0; i < sz; i++) {
                Timeline t = (Timeline) CurrencySymbols.itemAtRaw(src.markers, i);
                // Each non-null marker is retained so both cursors can release their lists on
                // their own. Null slots stay null.
                Timeline c = t != null ? (Timeline) (t == null ? null : t.retain()) : null;
                CurrencySymbols.addItem(markers, c, false);
            }
        }
        allowBeyondEnd = src.allowBeyondEnd;
    }

    /**
     * Returns number of character offsets from this cursor's absolute
     * position to the argument cursor's absolute position (argument's
     * absolute offset minus this cursor's absolute offset).
     *
     * @param other the other cursor to measure to
     * @return number of character offsets from this cursor to the other;
     *         negative if the other cursor is earlier in the document
     */
    public final int distanceTo(Cursor other) {
        // Measured on absolute positions, so the two cursors may be anchored on different nodes.
        // Example: this at 10 and the other at 4 gives -6.
        int thisOffset = this.getAbsoluteOffset();
        int otherOffset = other.getAbsoluteOffset();
        return otherOffset - thisOffset;
    }

    /**
     * @return the node this cursor is anchored on
     */
    public final DocNode getNode() {
        return this.node;
    }

    /**
     * @return this cursor's position in document coordinates, i.e.,
     *         the node's start position plus the offset within it
     */
    public final int getAbsoluteOffset() {
        // Example: a node starting at 120 with offset 5 gives absolute position 125.
        return (node.startPosition() + offset);
    }

    // ---- Movement: absolute ----

    /**
     * Move cursor to the start of the current block.
     */
    public final void moveToStart() {
        // A Document is already the outermost anchor and is kept as it is. Any other node climbs
        // to its enclosing node, and from a Sheet on to the block owner.
        if (!(node instanceof Document)) {
            node = node.asMultiChild();
            if (node instanceof Sheet) {
                node = node.findBlockOwner();
            }
        }
        offset = 0;
        // The position changed, so the cached span and markers no longer apply.
        releaseCaches();
    }

    /**
     * Move cursor to the last position of the current block.
     */
    public final void moveToEnd() {
        node = node.findBlockOwner();
        // Descend into the last child only while it has text and is not a BaseShapeNode. Otherwise
        // the cursor stays on the current node.
        while (node.childCount() > 0) {
            DocNode last = node.lastChild();
            if (last.length() > 0 && !(last instanceof BaseShapeNode)) node = last;
            else break;
        }
        // Last position of the node, not one past it.
        offset = (node.length() - 1);
        releaseCaches();
    }

    // ---- Movement: relative ----

    /**
     * Move cursor by delta positions.  Handles upward traversal when moving
     * backward past the start of the current node.
     *
     * @param delta number of positions to move (negative = backward)
     */
    public final void move(int delta) {
        int pos;
        if (delta < 0) {
            // Moving back further than the offset allows: climb to ancestors until the larger
            // offset can absorb delta, or the Document is reached. Example: offset 2 in a node
            // starting at 10 inside a parent starting at 0 becomes offset 12, and delta -5 then
            // gives 7.
            while (-delta > offset) {
                moveUpOneNode();
                if (this.node instanceof Document) {
                    break;
                }
            }
            offset += delta;
            // Clamp at the node's start unless the cursor may run past the block's bounds.
            if (!allowBeyondEnd && offset < 0) offset = 0;
            pos = getAbsoluteOffset();
        } else {
            // Moving forward never descends into children. The offset simply grows within the
            // current node.
            offset += delta;
            pos = getAbsoluteOffset();
            if (!allowBeyondEnd) {
                DocNode owner = node.findBlockOwner();
                int len = owner.length();
                // Past the block owner's length, the cursor is re-anchored on the block owner at
                // that length.
                if (pos > len) {
                    node = owner;
                    offset = len;
                    pos = len;
                }
            }
        }

        // Validate cached span
        if (cachedSpan != null) {
            int spanStart = cachedSpan.startPosition();
            int spanEnd = spanStart + cachedSpan.length();
            // The span covers [start, start + length). A position outside that range invalidates
            // the cached span.
            if (pos < spanStart || pos >= spanEnd) {
                if (cachedSpan != null) { cachedSpan.release(); cachedSpan = null; }
            }
        }

        // Validate cached markers
        if (markers != null) {
            int sz = CurrencySymbols.sizeOrZero(markers);
            for (int i = 0; i < sz; i++) {
                Timeline marker = (Timeline) CurrencySymbols.itemAtRaw(markers, i);
                if (marker != null) {
                    int markerStart = marker.startPosition();
                    int markerEnd = markerStart + marker.length();
                    // Same half-open range test per marker. The slot is set to null, which
                    // getMarkerAt treats as a miss and looks up again.
                    if (pos < markerStart || pos >= markerEnd) {
                        CurrencySymbols.insertItem(markers, i, null);
                    }
                }
            }
        }
    }

    /**
     * Move cursor to an absolute position.
     */
    public final void setPosition(int position) {
        move(position - getAbsoluteOffset());
    }

    /**
     * Re-anchors on the nearest block ancestor and sets the offset within it.
     * Clears the cached span and markers when the offset changes.
     */
    public final void setOffset(int offset) {
        // Re-anchor first, so the new offset is taken relative to the nearest block ancestor.
        // Re-anchoring alone keeps the absolute position, so caches stay valid.
        moveToBlockStart();
        // Caches are cleared only when the offset actually changes.
        if (this.offset != offset) {
            this.offset = offset;
            if (cachedSpan != null) { cachedSpan.release(); cachedSpan = null; }
            CurrencySymbols.releaseAll(markers);
            if (markers != null) { markers.release(); markers = null; }
        }
    }

    // ---- Boolean cursor queries ----

    /**
     * Move the cursor to an edge of the current word.
     *
     * @param forward if true, moves backward to the start of the word;
     *                if false, moves forward to the end of the word
     * @return true if a word edge was found, false if the
     *         document edge was reached first
     */
    private boolean seekWord(boolean forward) {
        boolean found;
        // When forward is true, the cursor steps back one position at a time. It stops at a word
        // start, or at position 0 with found set to false.
        if (forward) {
            while (true) {
                if (atWordStart()) {
                    found = true;
                    break;
                }
                if (atDocumentStart()) {
                    found = false;
                    break;
                }
                move(-1);
            }
        } else {
            // When forward is false, the cursor steps ahead one position at a time. It stops at a
            // word end, or at the block's last position with found set to false.
            while (true) {
                if (atWordEnd()) {
                    found = true;
                    break;
                }
                if (atLastPosition()) {
                    found = false;
                    break;
                }
                move(1);
            }
        }
        return found;
    }

    /**
     * Move the cursor to an edge of its span.
     *
     * @param forward if true, moves backward to the start of the span;
     *                if false, moves forward to the end of the span or
     *                the last position of the block
     */
    public final void seekLineEdge(boolean forward) {
        if (forward) {
            // Steps back until the span start is reached.
            while (!atSpanStart()) {
                move(-1);
            }
        } else {
            while (true) {
                // Stops at the end of a terminal span or at the block's last position, whichever
                // comes first.
                if (atSpanEnd() || atLastPosition()) break;
                move(1);
            }
        }
    }

    /**
     * Select the word at this cursor.  Inside a word the word is always
     * selected; at the start of a word only if usePreviousWords is true,
     * at the end of a word only if it is false.
     *
     * @param usePreviousWords selects at a word start rather than at a word end
     * @return a text range spanning the word, or null if no word is selected
     */
    public final TextRange selectWord(boolean usePreviousWords) {
        TextRange range = null;
        // Decides first whether a word is selectable here, so the cursor copies are only made when
        // needed.
        if (isWordBoundary(usePreviousWords, false)) {
            Cursor begin = this.copy();
            Cursor end = this.copy();

            begin.seekWord(true);
            end.seekWord(false);

            // If both edges lie on one node, its local offsets are used. Otherwise the range is
            // built on the block owner from absolute positions.
            if (begin.node == end.node) {
                range = new TextRange(begin.node, begin.offset, end.offset);
            } else {
                int startPos = begin.getAbsoluteOffset();
                int endPos = end.getAbsoluteOffset();
                DocNode parent = this.node.findBlockOwner();
                range = new TextRange(parent, startPos, endPos);
            }
            // TextRange makes its own cursors, so the temporary copies are released here.
            begin.release();
            end.release();
        }
        return range;
    }

    /**
     * Returns the range from the start of the span containing this cursor
     * up to this cursor.
     *
     * @return the range, or null if this cursor is already at a span start
     */
    public final TextRange selectParagraph() {
        TextRange range = null;
        if (!atSpanStart()) {
            Cursor start = this.copy();
            // do-while steps at least once, because this cursor is known not to be at a span
            // start.
            do {
                start.move(-1);
            } while (!start.atSpanStart());
            // Example: a span starting at 40 with this cursor at 47 gives len 7, so the range
            // covers offsets start..start+7 on start's node.
            int len = start.distanceTo(this);
            range = new TextRange(start.node, start.offset, start.offset + len);
            start.release();
        }
        return range;
    }

    /**
     * Check if the cursor is at a word start.
     */
    private boolean atWordStart() {
        // Characters are read from the block owner by absolute position.
        DocNode owner = this.node.findBlockOwner();
        int absPosition = this.getAbsoluteOffset();
        // A word start needs a non-delimiter at the cursor, and either position 0 or a delimiter
        // just before it.
        if (isBoundaryChar(owner.charAt(absPosition), false)) {
            return false;
        }
        if (absPosition == 0) return true;
        return isBoundaryChar(owner.charAt(absPosition - 1), false);
    }

    /**
     * Determines whether a word can be selected at this cursor: true inside
     * a word, at a word start when isBeforeCurrent is true, and at a word
     * end when isBeforeCurrent is false.  At the document start it is true
     * only when isBeforeCurrent is true and the current character is not a
     * delimiter.
     *
     * @param isBeforeCurrent selects word starts rather than word ends
     * @param isAfterCurrent not used
     */
    private boolean isWordBoundary(boolean isBeforeCurrent, boolean isAfterCurrent) {
        boolean isBorder = false;

        DocNode owner = this.node.findBlockOwner();
        int absPosition = this.getAbsoluteOffset();
        boolean curCharIsDelim = isBoundaryChar(owner.charAt(absPosition), false);
        // At position 0 there is no previous character, so only the word-start case can apply.
        if (absPosition == 0) {
            isBorder = isBeforeCurrent && !curCharIsDelim;
        } else {
            boolean prevCharIsDelim = isBoundaryChar(owner.charAt(absPosition - 1), false);
            // Selectable cases: inside a word; at a word end when isBeforeCurrent is false; at a
            // word start when isBeforeCurrent is true.
            isBorder = (!curCharIsDelim && !prevCharIsDelim) ||
            (curCharIsDelim && !prevCharIsDelim && !isBeforeCurrent) ||
            (!curCharIsDelim && prevCharIsDelim && isBeforeCurrent);
        }
        return isBorder;
    }

    private static boolean isBoundaryChar(char ch, boolean includeDigitsAndLatinLetters) {
        // Delimiters are the control range '\t' through '\r' plus the other code points listed.
        boolean isDelim = (ch >= '\t' && ch <= '\r') ||
        (ch == (char)0x20 ||
         ch == (char)0x2002 ||
         ch == (char)0x2003 ||
         ch == (char)0x07 ||
         ch == (char)0);
        // With the flag set, any character that is not an ASCII letter or digit is also a
        // delimiter. Every call in this class passes false.
        if (!isDelim && includeDigitsAndLatinLetters) {
            isDelim = !((ch >= 'a' && ch <= 'z') ||
                        (ch >= 'A' && ch <= 'Z') ||
                        (ch >= '0' && ch <= '9'));
        }
        return isDelim;
    }

    /**
     * Check if the cursor is at a word end.
     */
    private boolean atWordEnd() {
        int absPosition = this.getAbsoluteOffset();
        // Position 0 has no preceding character and is never a word end.
        if (absPosition <= 0) return false;
        DocNode owner = this.node.findBlockOwner();
        // At or past the block length, the text ends there and counts as a word end.
        if (absPosition >= owner.length()) return true;
        char prev = owner.charAt(absPosition - 1);
        // Whitespace before the cursor rules out a word end. Unlike isBoundaryChar, 0x07 and 0
        // before the cursor do not.
        if (prev >= '\t' && prev <= '\r') return false;
        if (prev == (char)0x20 || prev == (char)0x2002 || prev == (char)0x2003) return false;
        char cur = owner.charAt(absPosition);
        return isBoundaryChar(cur, false);
    }

    /**
     * Returns true if the marker at the current level starts at this cursor.
     */
    public final boolean isMarkerStart() {
        boolean onMarker = false;
        // Looked up and cached in the marker slot for the current level.
        Timeline marker = getMarkerAt(this.level);
        if (marker != null) {
            if (marker.startPosition() == getAbsoluteOffset()) {
                onMarker = true;
            }
        }
        return onMarker;
    }

    /**
     * Returns true if this cursor is at the start of the table cell that
     * directly contains its span.
     */
    public final boolean atFieldStart() {
        boolean atStart = false;
        DocNode span = findSpan();
        // Only a table cell that is the span's direct parent counts.
        if (span != null && (span.parent instanceof TableCell3)) {
            TableCell3 cell = (TableCell3)span.parent;
            if (cell.startPosition() == getAbsoluteOffset()) {
                atStart = true;
            }
        }
        return atStart;
    }

    /**
     * Returns true if this cursor is at the last position of the table cell
     * that directly contains its span.
     */
    public final boolean atFieldEnd() {
        boolean atEnd = false;
        DocNode span = findSpan();
        if (span != null && (span.parent instanceof TableCell3)) {
            TableCell3 cell = (TableCell3)span.parent;
            // Last position of the cell. Example: a cell starting at 100 with length 6 ends at
            // 105.
            if (cell.startPosition() + cell.length() - 1 == getAbsoluteOffset()) {
                atEnd = true;
            }
        }
        return atEnd;
    }

    /**
     * @return true if this cursor is at the beginning of its span
     */
    public final boolean atSpanStart() {
        boolean atStart = false;
        ParagraphNode span = findSpan();
        if (span != null) {
            int absPosition = this.getAbsoluteOffset();
            int startPos = span.startPosition();
            if (startPos == absPosition) atStart = true;
        }
        return atStart;
    }

    /**
     * @return true if this cursor is on the last position of a terminal span
     */
    public final boolean atSpanEnd() {
        boolean atEnd = false;
        ParagraphNode span = findSpan();
        // Non-terminal spans never report an end.
        if (span != null && span.isTerminal()) {
            int absPosition = this.getAbsoluteOffset();
            if (span.startPosition() + span.length() - 1 == absPosition) atEnd = true;
        }
        return atEnd;
    }

    /**
     * Returns true if this cursor is at the beginning of its containing sheet.
     *
     * @return true if at the sheet start
     */
    public final boolean atContainerStart() {
        boolean atDocStart = false;
        int pos = this.getAbsoluteOffset();
        Sheet container = getContainer();
        if (container != null && container.startPosition() == pos) {
            atDocStart = true;
        }
        return atDocStart;
    }

    /**
     * Returns true if this cursor is at the end of its containing sheet.
     *
     * @return true if at the sheet end
     */
    public final boolean atContainerEnd() {
        boolean atDocEnd = false;
        int pos = this.getAbsoluteOffset();
        Sheet container = getContainer();
        // getContainer may return null, and then this is false.
        if (container != null && container.endPosition() == pos) {
            atDocEnd = true;
        }
        return atDocEnd;
    }

    /**
     * @return true if this cursor is at the beginning of the document
     */
    public final boolean atDocumentStart() {
        boolean atDocStart = false;
        int pos = this.getAbsoluteOffset();
        if (pos == 0) {
            atDocStart = true;
        }
        return atDocStart;
    }

    /**
     * @return true if this cursor is on or past the last position of its block
     */
    public final boolean atLastPosition() {
        boolean atLastPos = false;
        DocNode owner = this.node.findBlockOwner();
        int absPosition = this.getAbsoluteOffset();
        // Example: endOffset 50 puts the last position at 49. This is true for positions 49 and
        // above.
        if (owner.endOffset() - 1 <= absPosition) {
            atLastPos = true;
        }
        return atLastPos;
    }

    /**
     * @return true if this cursor is beyond the last position of its block
     */
    public final boolean atAfterLast() {
        boolean afterLastPos = false;
        DocNode owner = this.node.findBlockOwner();
        int absPosition = this.getAbsoluteOffset();
        // Strictly past the last position. With endOffset 50 it is true from 50 on.
        if (owner.endOffset() - 1 < absPosition) {
            afterLastPos = true;
        }
        return afterLastPos;
    }

    /**
     * Returns a copy of this cursor moved by n positions.
     *
     * @param n  the distance to move
     * @param mode TriState._true lets the copy move past the end of the block,
     *             TriState._false keeps it within the block, any other value
     *             keeps this cursor's setting
     * @return the moved copy
     */
    public final Cursor moveWithMode(int n, TriState mode) {
        // This cursor is left unchanged. The caller owns the returned copy and must release it.
        Cursor moved = this.copy();
        if (mode == TriState._true) {
            moved.allowBeyondEnd = true;
        } else if (mode == TriState._false) {
            moved.allowBeyondEnd = false;
        }
        moved.move(n);
        return moved;
    }

    /**
     * Return the Sheet that contains this cursor.
     *
     * @return containing Sheet, or null
     */
    public final Sheet getContainer() {
        Sheet container = null;
        DocNode ancestor = this.node.findAncestor(3);
        if (ancestor instanceof Sheet) {
            container = (Sheet)ancestor;
        } else if (ancestor instanceof Document) {
            int absPosition = this.getAbsoluteOffset();
            // When the node found is a Document, the editor resolves the sheet from the absolute
            // position.
            container = ((Document)ancestor).findRoot().findBlockAt(absPosition);
        }
        return container;
    }

    /**
     * @return span node matching the cursor level, or null
     */
    public final SingleChildNode getSpan() {
        return getSpanAt(this.level);
    }

    /**
     * @param lvl cursor level
     * @return the span if its depth is at most lvl, otherwise the marker
     *         one level deeper; null if there is no span
     */
    public final SingleChildNode getSpanAt(int lvl) {
        SingleChildNode found = null;
        int depth = 0;
        ParagraphNode span = findSpan();
        if (span != null) {
            depth = span.depth();
            // The span is used while its depth fits the level. Otherwise the marker one level
            // deeper is used.
            if (depth <= lvl) {
                found = span;
            } else {
                found = getMarkerAt(lvl + 1);
            }
        }
        return found;
    }

    /**
     * @param index cursor level
     * @return the marker for that level, looked up and cached on first use
     */
    public final Timeline getMarkerAt(int index) {
        // Integer.MAX_VALUE is stored in slot 0, but the lookup still receives the original index.
        int slot = index == Integer.MAX_VALUE ? 0 : index;
        Timeline marker = (Timeline)CurrencySymbols.itemAt(markers, slot);
        // A null result is stored as null, so it is looked up again on the next call.
        if (marker == null) {
            markers = (markers == null ? new ObjectList() : markers);
            marker = node.findBlockOwner().findTimelineAt(this.getAbsoluteOffset(), index);
            CurrencySymbols.insertItem(markers, slot, marker);
        }
        return marker;
    }

    /**
     * @return span at the cursor, retried without stickiness if none is
     *         found, or null
     */
    public final ParagraphNode findSpan() {
        ParagraphNode span = lookupSpan(false, sticky);
        // An empty sticky result is retried once with stickiness off.
        if (span == null && sticky) {
           span = lookupSpan(false, false);
        }
        // A section's end is the mark of its last paragraph where that holds none of its own.
        DocNode last = span == null && atContainerEnd() && !atLastPosition() ? getContainer().lastChild() : null;
        if (last instanceof ParagraphNode && !last.isTerminal()) {
            span = (ParagraphNode) last;
        }
        return span;
    }

    public final ParagraphNode lookupSpan(boolean useParent, boolean sticky) {
        boolean recompute = false;
        if (cachedSpan != null) {
            ParagraphNode span = cachedSpan;
            // A cached span is reusable only if whether its parent is a TocContainerRecord matches
            // useParent.
            boolean isTocRun = span.parent instanceof TocContainerRecord;
            recompute = (isTocRun && !useParent) || (!isTocRun && useParent) ;
            if (recompute) {
                if (cachedSpan != null) { cachedSpan.release(); cachedSpan = null; }
            } else {
                int spanLength = cachedSpan.length();
                // Drop the cached span if its length doesn't suit the sticky mode
                recompute = ((sticky && spanLength == 0) || (!sticky && spanLength > 0));
                if (recompute) {
                    if (cachedSpan != null) { cachedSpan.release(); cachedSpan = null; }
                }
            }
        }
        if (cachedSpan == null) {
            cachedSpan = node.findBlockOwner().findParagraphAt(this.getAbsoluteOffset(), useParent, sticky);
            // The cursor takes its own reference, which releaseCaches or a later recompute gives
            // back.
            if (cachedSpan != null) cachedSpan.retain();
        }
        return cachedSpan;
    }

    /**
     * Returns the first node, walking up from the node at this cursor,
     * whose depth is at most lvl, or null.
     */
    private DocNode findNodeAtLevel(int lvl) {
        DocNode root;
        if (node instanceof NoteRecord) {
            // Inside a note, start from the note's content node
            root = ((NoteRecord)node).applyVisibleToSelf(false);
            if (root == null) root = node;
        } else {
            root = lookupSpan(true, sticky);
        }
        // Climb until the depth is at most lvl. Returns null if no ancestor qualifies.
        while (root != null && root.depth() > lvl) {
            root = root.parent;
        }
        return root;
    }

    /**
     * Finds the node at this cursor starting from the selection mark,
     * retrying without the mark if nothing is found.
     */
    public final BaseShapeNode findMark() {
        BaseShapeNode leaf = findNode(false, this.mark, sticky);
        // If the search from the mark finds nothing, it is retried from the top.
        if (leaf == null && this.mark != null) leaf = findNode(false, null, sticky);
        return leaf;
    }

    /**
     * Find the node at this cursor, skipping TextBody3 and FlagState nodes.
     */
    public final BaseShapeNode getTopNode() {
        BaseShapeNode node = findNode(false, null, false);
        // Each pass resumes the search after the skipped node. The loop ends at the first node of
        // another type, or at null.
        while ((node instanceof TextBody3) || (node instanceof FlagState)) {
            node = findNode(false, node, false);
        }
        return node;
    }

    /**
     * Find the node of the block owner at this cursor's position.
     *
     * @param mustMatchLevel passed on to the lookup
     * @param root the node to continue the search from, or null
     * @param sticky passed on to the lookup
     * @return the matching node, or null
     */
    public final BaseShapeNode findNode(boolean mustMatchLevel, BaseShapeNode root, boolean sticky) {
        DocNode blockRoot = node.findBlockOwner();
        int cursorPos = this.getAbsoluteOffset();
        return blockRoot.findShapeNodeAt(cursorPos, mustMatchLevel, root, sticky);
    }

    /**
     * Find the paragraph node containing this cursor, continuing the search
     * past nodes that are not paragraphs.
     */
    public final TextRunRecord3 findParagraph(BaseShapeNode startHint) {
        TextRunRecord3 para = null;
        BaseShapeNode leaf = findNode(false, startHint, false);
        if (leaf != null) {
            if (leaf instanceof TextRunRecord3) {
                para = (TextRunRecord3)leaf;
            } else {
                // Recurses with the non-paragraph node as the hint, so the search resumes past it.
                // It ends at a TextRunRecord3 or null.
                para = findParagraph(leaf);
            }
        }
        return para;
    }

    /**
     * Return the character run containing this cursor.
     *
     * @param level not used
     * @return the matching FieldRun, or null
     */
    public final FieldRun findRun(int level) {
        return findRunNode(false, null, sticky);
    }

    /**
     * Find the FieldRun node containing this cursor position.
     *
     * @param topNode not used
     * @return the matching FieldRun, or null
     */
    private FieldRun findRunNode(boolean mustMatchLevel,
                                 BaseShapeNode topNode,
                                 boolean sticky) {
        DocNode owner = this.node.findBlockOwner();
        int absPosition = this.getAbsoluteOffset();
        return owner.findFieldAt(absPosition, mustMatchLevel, null, sticky);
    }

    /**
     * @return the link of the nearest enclosing run that has one,
     * else the link of the containing paragraph, or null
     */
    public final Hyperlink2 getStyle() {
        Hyperlink2 style = null;
        // Unlike findRun, this lookup asks for a level match.
        DocNode innermost = findRunNode(true, null, this.sticky);
        if (innermost != null) {
            DocNode curNode = innermost;
            // The innermost run with a link wins. Ancestors are tried outward.
            while (curNode != null) {
                if (curNode instanceof FieldRun) {
                    FieldRun charRun = (FieldRun)curNode;
                    if (charRun.hasLink()) {
                        style = charRun.getLink();
                        break;
                    }
                }
                curNode = curNode.parent;
            }
        }
        // Fall back to the paragraph
        if (style == null) {
            TextRunRecord3 para = findParagraph(null);
            if (para != null) {
                style = para.getExtraInfo();
            }
        }

        return style;
    }

    /**
     * Returns the frame the cursor is currently in,
     *
     * @return the frame, or null if the cursor is not in a frame.
     */
    public final ShapeNode2 getFrame() {
        ShapeNode2 frame = null;
        // The lookup is always sticky here, whatever the cursor's flag is.
        DocNode node = findNode(false, null, true);
        if (node instanceof ShapeNode2) {
            frame = (ShapeNode2)node;
        }
        return frame;
    }

    /**
     * Re-anchor the cursor on the parent of its node, keeping its position.
     * Does nothing when the node is a Document.
     */
    private void moveUpOneNode() {
        if (!(this.node instanceof Document)) {
            DocNode parentNode = this.node.parent;
            // Rebase the offset onto the parent so the absolute position is kept. Example: a node
            // at 30 inside a parent at 10 turns offset 4 into 24.
            int prevOffset = this.node.startPosition() - parentNode.startPosition();
            this.offset += prevOffset;
            this.node = parentNode;
        }
    }

    /**
     * Re-anchors the cursor on its nearest block ancestor, keeping its position.
     */
    public final void moveToBlockStart() {
        // Same rebasing as moveUpOneNode, repeated until a block boundary. Caches stay valid
        // because the absolute position does not change.
        while (!node.isBlockBoundary()) {
            DocNode parentNode = this.node.parent;
            int prevOffset = this.node.startPosition() - parentNode.startPosition();
            this.offset += prevOffset;
            this.node = parentNode;
        }
    }

    /**
     * If this cursor's position is past its block range, move it to the end.
     */
    public final void moveToLastIfPastEnd() {
        if (this.atAfterLast()) {
            moveToEnd();
        }
    }

    /**
     * Returns the nearest Sheet or ChainedNode ancestor, or the containing
     * sheet when the cursor node is a Document.
     */
    public final MultiChildNode getBlock() {
        MultiChildNode block = null;
        if (!(this.node instanceof Document)) {
            DocNode ancestor = this.node;
            while (ancestor != null) {
                if (ancestor instanceof Sheet ||
                    ancestor instanceof ChainedNode) {
                    block = (MultiChildNode)ancestor;
                    break;
                }
                ancestor = ancestor.parent;
            }
        } else {
            // A Document anchor has no Sheet ancestor to walk to, so the sheet is resolved by
            // position.
            block = getContainer();
        }
        return block;
    }

    /**
     * Returns the editor of the block owner node, or null.
     */
    public final DocumentEditor getFont() {
        DocumentEditor root = null;
        DocNode blockRoot = this.node.findBlockOwner();
        if (blockRoot != null) {
            root = blockRoot.findRoot();
        }
        return root;
    }

    /**
     * Returns the block owner of the cursor node.
     */
    public final DocNode getRootNode() {
        return this.node.findBlockOwner();
    }

    /**
     * Returns the node of kind 13 found from the node at the current level,
     * else from the marker at the current level (when the level is positive),
     * else from the containing sheet.  The argument is not used.
     */
    public final DocNode findNodeAt(int unused) {
        DocNode found = null;
        // Fallback order: the node at the current level, then the marker (level above 0 only),
        // then the containing sheet.
        DocNode leaf = findNodeAtLevel(this.level);
        if (leaf != null) {
            found = leaf.findAncestor(13);
        }
        if (found == null) {
            Timeline marker = this.level > 0 ? getMarkerAt(this.level) : null;
            if (marker != null) {
                found = marker.findAncestor(13);
            }
            if (found == null) {
                Sheet container = getContainer();
                found = container.findAncestor(13);
            }
        }
        return found;
    }

    /**
     * Returns the level to which this cursor points.
     */
    public final int getLevel() {
        return this.level;
    }

    /**
     * Changes the level to which this cursor points.
     */
    public final void setLevel(int lvl) {
        this.level = lvl;
    }


    /**
     * Returns the mark (anchor node)
     */
    public final BaseShapeNode getSelectionMark() {
        return this.mark;
    }

    /**
     * Sets the mark (anchor node)
     */
    public final void setSelectionMark(BaseShapeNode mark) {
        // Skips the same object, so it is never released before being retained again.
        if (this.mark != mark) {
            if (this.mark != null) { this.mark.release(); this.mark = null; }
            this.mark = (mark == null ? null : (BaseShapeNode) mark.retain());
        }
    }

    /**
     * Returns the sticky flag used for span and node lookups.
     */
    public final boolean isSticky() {
        return this.sticky;
    }

    /**
     * Sets the sticky flag used for span and node lookups.
     */
    public final void setSticky(boolean isOn) {
        this.sticky = isOn;
    }

    /**
     * Returns the node this cursor is anchored on.
     */
    public final DocNode getCurrentNode() {
        return this.node;
    }

    /**
     * Returns the offset relative to this cursor-points-to node.
     */
    public final int getOffset() {
        return this.offset;
    }

    /**
     * Replace the cached span and markers having the specified id.
     *
     * @param id the old id to match
     * @param replacement the new object to replace the old id's
     */
    public final void replaceSpan(int id, RefCountedObject replacement) {
        ParagraphNode span;
        if (cachedSpan != null) {
            span = cachedSpan;
            // The matching span is swapped: the old reference is released and the replacement is
            // retained.
            if (id == span.id) {
                if (cachedSpan != null) { cachedSpan.release(); cachedSpan = null; }
                cachedSpan = (replacement == null ? null : (ParagraphNode) replacement.retain());
            }
        }
        int sz = CurrencySymbols.sizeOrZero(markers);
        for (int i = 0; i < sz; i++) {
            DocNode item = (Timeline) CurrencySymbols.itemAtRaw(markers, i);
            if (item != null) {
                Timeline marker = (Timeline) item;
                // Marker slots with a matching id are overwritten with the replacement.
                if (id == marker.id) {
                    CurrencySymbols.setItemAt(markers, replacement, i);
                }
            }
        }
    }

    /**
     * Looks in the document and returns a CharacterStyle if this position is
     * in or preceeded by styled text, otherwise null.
     */
    public final CharacterStyle findPrecedingText() {
        CharacterStyle found = null;
        int absPosition = this.getAbsoluteOffset();
        Cursor moving = null;
        Cursor scan = this;
        // Scans backward one position at a time, checking at most position + 1 places, until a
        // style is found.
        while (absPosition >= 0) {
            found = scan.findStyleBefore();
            if (found != null)
                break;
            // The first check uses this cursor. Later ones use a copy, so this cursor never moves.
            if (moving == null)
                scan = moving = copy();
            absPosition--;
            moving.move(-1);
        }
        if (moving != null)
            moving.release();
        return found;
    }

    private CharacterStyle findStyleBefore() {
        CharacterStyle found = null;
        // At a span start, the paragraph ruler is used, else the span's own style.
        if (atSpanStart()) {
            DocNode para = findParagraph(null);
            if (para != null) {
                found = para.getCharacterStyle(true);
            } else {
                ParagraphNode span = findSpan();
                if (span != null) {
                    found = span.getBorder(true);
                }
            }
        } else {
            DocNode parent = this.node.findBlockOwner();
            // Elsewhere, the node covering the character just before the cursor is checked.
            BaseShapeNode child = parent.findShapeNodeAt(this.getAbsoluteOffset() - 1,
                                                            false, null, false);
            if (child instanceof TextRunRecord3) {
                TextRunRecord3 para = (TextRunRecord3)child;
                found = ((DocNode)para).getCharacterStyle(true);
            }
        }
        return found;
    }

    /**
     * Returns countCharacters using this cursor's sticky flag.
     */
    public final int getMarkerLength() {
        return countCharacters(this.sticky);
    }

    /**
     * Returns the editor's text offset for this cursor position.
     *
     * @param sticky passed on to the editor
     * @return the text offset, or 0 if the block owner is not a Document
     */
    public final int countCharacters(boolean sticky) {
        DocumentEditor root;
        int textOffset = 0;
        DocNode node = this.node.findBlockOwner();
        // Only a Document block owner has an editor to ask. Any other owner gives 0.
        if (node instanceof Document) {
            Document doc = (Document)node;
            int absPosition = this.getAbsoluteOffset();
            root = doc.findRoot();
            textOffset = root.computeOffset(absPosition, this.mark, sticky);
        }
        return textOffset;
    }

}

/*
 * A paragraph in a document tree holds text runs, field runs, notes, shapes and other inline
 * children, and when publicField is set it ends with a one-character paragraph mark that length,
 * text and charAt count as '\r'. Insertion (insertText and the add methods), removal (measureAt
 * with detachChild) and splitAt keep layout offsets current through updateLayout, and under
 * revision tracking they split runs or leave placeholders instead of dropping text. List numbering
 * walks neighbouring paragraphs through the find helpers for list items and levels, and
 * createBulletRun builds bullet text from computeNumber. listInfo, shading and border are owned
 * references that releaseMembers releases and copyInto rewraps, and getSize, writeTo and readFrom
 * handle listInfo and the mark flag in the same order.
 */
package app.sheet;

final public class ParagraphNode
    extends SingleChildNode
{
    /**
     * The paragraph's own list properties. When null, getParagraphProperties falls back to the
     * inherited ones. It is created on demand by ensureListInfo, or by readFrom when the stream
     * says one follows.
     */
    private ParagraphProperties4 listInfo;
    /**
     * True when the paragraph carries its mark. It adds one to computeLength and textLength, makes
     * charAt return '\r' at the last offset, makes appendTextTo emit the mark, and is what
     * isTerminal reports.
     */
    private boolean publicField;
    /**
     * Style returned first by getCharacterStyle. It is created by getOrCreateShading.
     */
    private CharacterStyle shading;
    /**
     * Style of the paragraph mark, set by setBorder and applyMarkRuler. insertText also applies it
     * to a newly created run when no text comes before that run.
     */
    private CharacterStyle border;

    @Override
    public void releaseMembers()
    {
        if (listInfo != null) {
            listInfo.release();
            listInfo = null;
        }
        if (shading != null) {
            shading.release();
            shading = null;
        }
        if (border != null) {
            border.release();
            border = null;
        }
    }

    /**
     * The flag decides whether the new paragraph has a mark. The list info and styles start empty
     * and are created on demand.
     */
    public ParagraphNode(boolean isRoot)
    {
        listInfo = null;
        publicField = isRoot;
        shading = null;
        border = null;
    }

    @Override
    public boolean isTerminal() { return publicField; }

    /**
     * True only for exactly one child that is a ShapeTextNode. The mark is not a child, so it does
     * not count.
     */
    public boolean isSingleDrawing() {
        if (childCount() == 1 &&
                (childAt(0) instanceof ShapeTextNode)) {
            return true;
        }
        return false;
    }

    @Override
    public int computeLength() { return super.computeLength() + (publicField ? 1 : 0); }

    @Override
    public int textLength()
    {
        // The cached value is recomputed only when invalid: super.textLength refills the
        // textLength field and the mark's character is added then. A valid cache already includes
        // the mark, so it must not be added again.
        if (!textLengthValid) {
            super.textLength();
            if (publicField) textLength++;
        }
        return textLength;
    }

    @Override
    public char charAt(int offset)
    {
        // The mark occupies the paragraph's last offset. With a start of 10 and a length of 6,
        // offset 15 and any later offset give '\r' without asking the children.
        if (publicField && startPosition() + length() - 1 <= offset) return '\r';
        return super.charAt(offset);
    }

    /**
     * Walks the children in order and returns the first one whose span reaches past offset. It
     * returns null once a child starts after offset. With a refNode, every child up to and
     * including refNode is skipped, so the search resumes after it.
     */
    public BaseShapeNode findChildAt(int offset, boolean ifStartTextRun, BaseShapeNode refNode, boolean includeStart)
    {
        boolean found = (refNode == null);
        for (int i = 0, c = CurrencySymbols.sizeOrZero(children); i < c; ++i) {
            BaseShapeNode child = (BaseShapeNode)CurrencySymbols.itemAtRaw(children, i);
            int x = child.startPosition();
            int y = x + child.length();
            if (x > offset) break;
            // A child is skipped when it ends at or before offset, unless it is an empty child
            // starting exactly at offset and includeStart is false. Children are also skipped
            // while refNode has not been passed yet.
            if (((x != offset || includeStart) && y <= offset) || !found) {
                if (child == refNode) found = true;
                continue;
            }
            // When ifStartTextRun is set, a field run is searched for the node inside it.
            if (child instanceof FieldRun && ifStartTextRun) {
                child = child.findShapeNodeAt(offset, ifStartTextRun, refNode, includeStart);
            }
            return child;
        }
        return null;
    }

    /**
     * Uses the same walk as findChildAt but returns only field runs. When forward is set, the
     * field is asked for a nested field first, with the field itself as the fallback. If the
     * covering child is not a field run, the result is null.
     */
    public FieldRun findRunAt(int offset, boolean forward, BaseShapeNode refNode, boolean includeStart)
    {
        boolean found = (refNode == null);
        FieldRun result = null;
        for (int i = 0, c = CurrencySymbols.sizeOrZero(children); i < c; ++i) {
            BaseShapeNode child = (BaseShapeNode)CurrencySymbols.itemAtRaw(children, i);
            int x = child.startPosition();
            int y = x + child.length();
            if (x > offset) break;
            if (((x != offset || includeStart) && y <= offset) || !found) {
                if (child == refNode) found = true;
                continue;
            }
            if (child instanceof FieldRun) {
                if (forward) result = child.findFieldAt(offset, forward, refNode, includeStart);
                if (result == null) result = (FieldRun)child;
            }
            return result;
        }
        return result;
    }

    /**
     * Turns the mark on or off. When the cached size is valid, layout is shifted by one at the
     * mark's place. Example: with size 8, adding the mark inserts 1 at 8, and removing it takes 1
     * away at 7.
     */
    public void propagateVisible(boolean visible)
    {
        if (publicField != visible) {
            publicField = visible;
            if (sizeValid) updateLayoutAt(size - (visible ? 0 : 1), (visible ? 1 : -1), !visible);
        }
    }

    /**
     * Ends the paragraph with its mark once a reader has put in all of its content.
     */
    public void endMark()
    {
        // If the mark is already set, this changes nothing and leaves layout untouched.
        propagateVisible(true);
    }

    @Override
    public ParagraphProperties4 getParagraphProperties()
    {
        // A paragraph's own list info takes precedence over the inherited properties.
        return (listInfo != null ? listInfo : super.getParagraphProperties());
    }

    public ParagraphProperties4 getListInfo()
    {
        // The first call creates listInfo through the root editor. Later calls return that same
        // object.
        ensureListInfo();
        return listInfo;
    }

    public ParagraphProperties4 getNumberingStyle()
    {
        DocumentEditor editor = findRoot();
        return editor.getStyle();
    }

    public TextRunRecord3 addTextRun(int uid)
    {
        // This is the only add method whose created reference is released before the run is
        // returned. The uid value is passed to insertChild as the position, and insertText passes
        // child indexes here.
        TextRunRecord3 result = new TextRunRecord3();
        insertChild(result, uid);
        result.release();
        return result;
    }

    public TextBody3 addTextBody(int uid)
    {
        TextBody3 result = new TextBody3();
        insertChild(result, uid);
        return result;
    }

    /**
     * Adds a chart record whose target is a PictureShape built on a "rect" text buffer. The local
     * shape reference is released after setTarget.
     */
    public ChartRecord addRectShape(int uid)
    {
        ChartRecord result = addChartRecord(uid);
        TextBuffer3 text = new TextBuffer3("rect");
        ConnectorShape shape = new PictureShape(result, text);
        result.setTarget(shape);
        shape.release();
        return result;
    }

    public ChartRecord addShape(ShapeType2 shapeType, TextBuffer3 text, int uid)
    {
        ChartRecord result = addChartRecord(uid);
        // For st_unknown the record gets no target. If createShape returns null, that null is
        // still passed to setTarget.
        if (shapeType != ShapeType2.st_unknown) {
            ConnectorShape shape = (ConnectorShape)ShapeNode3.createShape(shapeType, text, result);
            result.setTarget(shape);
            if (shape != null) shape.release();
        }
        return result;
    }

    public ChartRecord addChartRecord(int uid)
    {
        ChartRecord result = new ChartRecord();
        insertChild(result, uid);
        return result;
    }

    public BlockContainer2 addBlockContainer(int uid)
    {
        BlockContainer2 result = new BlockContainer2();
        // Inserts with Integer.MAX_VALUE as the position. insertText uses the same value when
        // there is no child at the offset to insert before. The add methods below do the same.
        insertChild(result, Integer.MAX_VALUE);
        return result;
    }

    public ShapeTextNode addShapeText(int uid)
    {
        ShapeTextNode node = new ShapeTextNode();
        insertChild(node, Integer.MAX_VALUE);
        return node;
    }

    public FieldRun addBreak()
    {
        FieldRun field = new FieldRun();
        insertChild(field, Integer.MAX_VALUE);
        return field;
    }

    public NoteRecord addNote(boolean endNote)
    {
        NoteRecord result = new NoteRecord();
        result.setEndNote(endNote);
        insertChild(result, Integer.MAX_VALUE);
        return result;
    }

    public ShapeContainer3 addShapeContainer()
    {
        ShapeContainer3 container = new ShapeContainer3();
        insertChild(container, Integer.MAX_VALUE);
        return container;
    }

    public BoolFlagAtom addFlagAtom(boolean visible)
    {
        BoolFlagAtom atom = new BoolFlagAtom(visible);
        insertChild(atom, Integer.MAX_VALUE);
        return atom;
    }

    public ShapeNode2 addTab()
    {
        ShapeNode2 tabNode = new ShapeNode2();
        insertChild(tabNode, Integer.MAX_VALUE);
        return tabNode;
    }

    /**
     * Splits this paragraph at offset. A new sibling is created right after it through the parent,
     * which must be a MultiChildNode, and that sibling gets this paragraph's properties but none
     * of its content. Everything from offset onward then moves into the sibling, in order. A child
     * equal to stopChild and every child before it stay here.
     */
    public ParagraphNode splitAt(int offset, BaseShapeNode stopChild)
    {
        ParagraphNode paraNew = ((MultiChildNode)parent).createNode(indexInParent() + 1);

        ViewOptions props = new ViewOptions(false, false, false, true);
        copyInto(paraNew, props);
        props.release();

        // This paragraph now ends at the split, so it gets a mark of its own.
        publicField = true;
        paraNew.clearContent();

        for (int i = 0, c = CurrencySymbols.sizeOrZero(children); i < c; ++i) {
            BaseShapeNode child = (BaseShapeNode)CurrencySymbols.itemAtRaw(children, i);
            int x = child.startPosition();
            int y = x + child.length();
            if (x > offset) break;
            // Finds the split child: the first one that reaches past offset, or an empty child
            // sitting exactly at offset. Children wholly before offset are passed over.
            if (!(offset >= y && (x != offset || y != x))) {
                // move everything after the split child to the new paragraph
                for (int j = CurrencySymbols.sizeOf(children); --j > i; ) {
                    BaseShapeNode nodeTemp = (BaseShapeNode)CurrencySymbols.itemAtRaw(children, j);
                    if (nodeTemp == stopChild) break;
                    replaceChild(nodeTemp, j, paraNew, 0);
                }

                // The split child straddles offset. A text run is cut at offset - x and its tail
                // goes to the front of the new paragraph. Example: x=4 and offset=7 cut after 3
                // positions. A straddling child of any other kind stays here whole.
                if (x < offset) {
                    if (child instanceof TextRunRecord3) {
                        TextRunRecord3 textRunNew = ((TextRunRecord3)child).split(offset - x);
                        paraNew.insertChild(textRunNew, 0);
                    }
                } else if (child != stopChild) {
                    BaseShapeNode nodeNew = (BaseShapeNode)CurrencySymbols.removeAt(children, i, false);
                    paraNew.insertChild(nodeNew, 0);
                }

                break;
            }
        }

        // Accounts for the one-position mark that now sits at offset.
        updateLayout(offset, 1, false, false);
        return paraNew;
    }

    /**
     * What the text of this paragraph belongs to: the owner of the paragraph's document (such as
     * the inline shape record or floating object of a shape's text), or null for the body of a
     * document.
     */
    public RefCountedObject getContainer()
    {
        // A paragraph that is not under a root editor has no container.
        DocumentEditor editor = findRoot();
        return editor != null ? editor.getOwner() : null;
    }

    /**
     * Drops every child of this paragraph; its mark, if any, stays.
     */
    public void clearContent()
    {
        // Removes from the front until the list is empty, then resets layout so cached sizes are
        // recomputed.
        while (CurrencySymbols.sizeOrZero(children) > 0) {
            removeChildAt(0);
        }
        resetLayout();
    }

    /**
     * Removes the range of length positions starting at offset and appends the removed nodes to
     * nodes. It returns how many positions were taken, and x tracks the running start of each
     * child. Field runs that the range only partly covers pass the range on to their inner
     * paragraphs. Text runs are split at the range edges, and layout shrinks by the text taken.
     */
    @Override
    public int measureAt(int offset, int length, ObjectList nodes)
    {
        int totalCount = 0;
        int endOffsetAtom = offset + length;
        if (children != null) {
            int x = startPosition();
            int i = 0, c = childCount();
            while (i < c && length > 0) {
                BaseShapeNode child = (BaseShapeNode)childAt(i);
                int y = child.length();
                int z = x + y;
                boolean foundChild = true;
                // A field run is handled here only when the range does not cover it whole. A fully
                // covered field run falls through and is detached like any other child.
                if (child instanceof FieldRun &&
                        (offset > x || z > endOffsetAtom)) {
                    // These three tests cover a range start inside the field, a range end inside
                    // the field, and a range that encloses the field.
                    if ((offset >= x && offset < z) ||
                            (endOffsetAtom >= x && endOffsetAtom < z) ||
                            (offset <= x && endOffsetAtom > z)) {
                        // field runs hand the range on to the paragraphs they contain
                        int foundSel = x;
                        ParagraphNode runSelection;
                        do {
                            runSelection = child.findParagraphAt(foundSel, true, true);
                            if (runSelection != null) {
                                // what is left to take: the content taken before has moved out
                                int selCount = runSelection.measureAt(offset, length, nodes);
                                // foundSel moves past each inner paragraph, so the next round
                                // finds the following one. The loop ends when the field has no
                                // more inner paragraphs or nothing is left to take.
                                foundSel += runSelection.length();
                                totalCount += selCount;
                                length -= selCount;
                            }
                        } while (runSelection != null && length > 0);
                    }
                    // The field run itself stays in the tree, and x moves past it.
                    x += y;
                    foundChild = false;
                }

                // TextBody3 children are neither measured nor removed, and x does not advance past
                // them.
                if (foundChild && !(child instanceof TextBody3)) {
                    int result = 0, textCount = 0;
                    // Under revision tracking a run that the range covers in part is split in the
                    // tree at the range's edge, so that a later round takes the covered piece whole
                    // and marks it deleted.
                    if (child instanceof TextRunRecord3 && (x < offset ? z > offset : y > length)
                            && findRoot().document.isRevisionTracking()) {
                        // The split point is offset - x when the run starts before the range, and
                        // otherwise the remaining length. Example: x=2, offset=5 and a run of 6
                        // cut after 3, leaving a tail at 5. The round continues without ++i on the
                        // same run when it started inside the range, or with i on the tail
                        // otherwise.
                        insertChild(((TextRunRecord3)child).split(x < offset ? offset - x : length), i + 1);
                        ++c;
                        if (x < offset) {
                            x = offset;
                            ++i;
                        }
                        continue;
                    }

                    if (x < offset) {
                        if (z > offset) {
                            // The run's tail from offset goes straight into nodes, so it leaves
                            // the tree. If that tail is longer than what remains, its excess is
                            // split off and put back at i+1. Example: x=2, offset=5, z=10 and
                            // length 3 remove 3 positions and reinsert 2.
                            TextRunRecord3 run = ((TextRunRecord3)child).split(offset - x);
                            CurrencySymbols.addItem(nodes, run, false);
                            result = z - offset;
                            if (result > length) {
                                result = length;
                                run = run.split(length);
                                insertChild(run, i + 1);
                                ++c;
                            }
                            textCount = result;
                            x = offset;
                        } else {
                            // The child ends at or before offset, so it only advances x.
                            x += y;
                        }
                    } else {
                        if (y <= length) {
                            // The child is fully covered. If detachChild inserted no placeholder,
                            // the list shrank, so i and c step back to keep the next child in
                            // view. A placeholder takes the slot instead, and i moves past it.
                            if (!detachChild(i, nodes)) {
                                --i;
                                --c;
                            }

                            result = y;
                            textCount = y;
                        } else if (!(child instanceof TextRunRecord3)) {
                            // A non-text child longer than what remains handles the range itself.
                            // Its count adds to the total but does not move layout here.
                            result = child.measureAt(offset, length, nodes);
                        } else {
                            // A text run longer than what remains is detached whole. Its part
                            // beyond length is then split off and put back at i. Example: a run of
                            // 7 with length 3 removes 3 and reinserts 4.
                            detachChild(i, nodes);
                            TextRunRecord3 run = ((TextRunRecord3)child).split(length);
                            insertChild(run, i);
                            result = length;
                            textCount = length;
                        }
                    }

                    if (result > 0) {
                        totalCount += result;
                        length -= result;
                        // Layout shrinks only by textCount, the positions taken directly in this
                        // paragraph.
                        if (textCount > 0) updateLayout(offset, -textCount, true, false);
                    }
                }
                ++i;
            }
        }
        return totalCount;
    }

    /**
     * Moves child i from the children into nodes and reports the removal of notes, shape
     * containers and tab nodes to the document. It returns true only when a TextBody3 placeholder
     * was inserted at i. In that case index i still holds a child, and measureAt relies on this to
     * keep its index in step.
     */
    private boolean detachChild(int i, ObjectList nodes)
    {
        boolean result = false;
        BaseShapeNode child = (BaseShapeNode)childAt(i);
        CurrencySymbols.removeAt(children, i, false);
        CurrencySymbols.addItem(nodes, child, false);

        DocumentEditor editor = findRoot();
        Document document = editor.document;
        if (child instanceof TextRunRecord3) {
            // Under revision tracking a run is replaced by a placeholder that marks it deleted,
            // unless it is an insertion of the tracking author, which simply goes.
            if (document.isRevisionTracking() && (child.textBody == null ||
                        child.textBody.lastIndex != ((Slide)editor).getIndex3())) {
                // keep a placeholder in place of the removed run
                TextBody3 textBody = addTextBody(i);
                // The placeholder takes the run's text, ruler, id and a copy of its textBody, and
                // pendingParent links the removed run to it.
                textBody.setText(((TextRunRecord3)child).getText());
                textBody.replaceRuler(((TextRunRecord3)child).ruler);
                textBody.groupId = child.id;
                textBody.textBody = (Bookmark)(child.textBody == null ? null : child.textBody.copy());
                textBody.ensureTextBodyAlt();
                textBody.resetLayout();
                child.pendingParent = textBody;
                result = true;
            }
        } else if (child instanceof NoteRecord) {
            document.onNodeRemoved((NoteRecord)child, true);
        } else if (child instanceof ShapeContainer3) {
            // A shape container is also removed from the slide when the paragraph's document is a
            // Slide.
            ShapeProperties5 slide = getDocument();
            if (slide instanceof Slide) {
                ((Slide)slide).removeShape(((ShapeContainer3)child).shape, true);
            }
            document.onNodeRemoved((ShapeContainer3)child, true);
        } else if (child instanceof ShapeNode2) {
            document.onNodeRemoved((ShapeNode2)child, true);
        }
        return result;
    }

    /**
     * Inserts text at the cursor. It picks or creates the text run that should receive the text
     * and splits that run when its revision state differs from the editor's. It then inserts the
     * text and updates layout. A run created here with no text before it takes the mark's border
     * style.
     */
    public TextRunRecord3 insertText(Cursor cursor, TextBuffer3 text)
    {
        int startOffset = startPosition();
        int offset = cursor.getOffset();

        int offsetAtom = offset;
        // The cursor's sticky setting serves as includeStart.
        BaseShapeNode childAtOffset = findChildAt(offsetAtom, true, null, cursor.isSticky());
        BaseShapeNode child = childAtOffset;
        // At a child boundary, the run ending before the offset is preferred, so typed text
        // extends the run before it. Example: with runs [0,5) and [5,9), offset 5 looks up offset
        // 4 and picks the first run. A sticky cursor keeps the child at the offset unless that
        // child is the cursor's own node.
        if (offsetAtom > startOffset && (childAtOffset == null || offsetAtom == childAtOffset.startPosition()) &&
                (!cursor.isSticky() || childAtOffset == cursor.findNode(false, null, false))) {
            child = findChildAt(offsetAtom - 1, true, null, true);
        }

        boolean childAdded = false;
        // With no child found, the last child is reused if it is a text run. Otherwise a new run
        // is appended at index c.
        if (child == null) {
            int c = childCount();
            if (c > 0) child = (BaseShapeNode)childAt(c - 1);
            if (!(child instanceof TextRunRecord3)) {
                child = addTextRun(c);
                childAdded = true;
            }
        } else if (!(child instanceof TextRunRecord3)) {
            // A non-text child cannot take text, so a new run goes before the child at the offset,
            // or at the end when there is none.
            int index = (childAtOffset != null ? indexOfChild(childAtOffset) : Integer.MAX_VALUE);
            child = addTextRun(index);
            childAdded = true;
        }

        TextRunRecord3 searchChild = (TextRunRecord3)child;
        offsetAtom = searchChild.startPosition();
        // The offset becomes relative to the chosen run, clamped to 0 when the cursor lies before
        // it.
        offsetAtom = (offset < offsetAtom ? 0 : offset - offsetAtom);

        // The run's tracking state does not match the editor's, so the text gets a run of its own.
        // Example: for a run of 8 and offsetAtom 3, the run keeps 3 and a tail of 5 follows. A
        // second split of the 3-long head at 3 yields an empty run placed between them, which
        // receives the text. If the tail is empty, the tail is used instead.
        if (!childAdded && !matchesEditorState((TextRunRecord3)child)) {
            TextRunRecord3 textRunNew = searchChild.split(offsetAtom);
            // The parts go into the run's own paragraph, which for a field's run (a link's text)
            // is the field's.
            DocNode paragraph = child.parent;
            int index = paragraph.indexOfChild(child) + 1;
            paragraph.insertChild(textRunNew, index);
            if (offsetAtom > 0) {
                if (textRunNew.length() > 0) {
                    searchChild = searchChild.split(offsetAtom);
                    paragraph.insertChild(searchChild, index);
                } else {
                    searchChild = textRunNew;
                }
                offsetAtom = 0;
            }
            // The run receiving the text loses its revision mark. The tracking check below may
            // then give it a fresh one.
            if (searchChild.textBody != null) {
                searchChild.textBody.release();
                searchChild.textBody = null;
            }
        }
        // Under revision tracking the text goes into a run marked inserted by the tracking author.
        if (searchChild.textBody == null && findRoot().document.isRevisionTracking()) searchChild.ensureTextBody();

        searchChild.insertText(offsetAtom, text);
        // Layout grows by the inserted length at the cursor's offset.
        searchChild.updateLayout(offset, CurrencySymbols.lengthOf(text), false, false);

        // A fresh run with no text run before it takes the mark's border style. It gets it both as
        // its ruler and through applyStyle over the run's full span.
        if (childAdded && border != null) {
            if (!hasTextBefore(searchChild)) {
                searchChild.replaceRuler(border);
                DocumentEditor editor = findRoot();
                Document document = editor.document;
                Cursor begin = searchChild.newCursor(0, false);
                Cursor end = searchChild.newCursor(searchChild.length(), false);
                document.applyStyle(begin, end, border, false);
                if (begin != null) begin.release();
                if (end != null) end.release();
            }
        }
        return searchChild;
    }

    /**
     * True only in a Slide editor, when the run's textBody presence equals isTrackChanges and, for
     * a tracked run, its lastIndex equals getIndex3. Everywhere else it is false, so insertText
     * splits any run it did not just create.
     */
    private boolean matchesEditorState(TextRunRecord3 child)
    {
        boolean result = false;
        DocumentEditor editor = findRoot();
        if (editor instanceof Slide) {
            Slide slideNew = (Slide)editor;
            boolean isCustom = (child.textBody != null);
            if (isCustom == slideNew.isTrackChanges()) {
                result = true;
                if (isCustom && child.textBody.lastIndex != slideNew.getIndex3()) result = false;
            }
        }
        return result;
    }

    @Override
    public void applyVisible(boolean visible)
    {
        super.applyVisible(visible);

        int c = childCount();
        // A visible paragraph with no children first gets an empty run, so there is a run to apply
        // visibility to.
        if (visible && c == 0) {
            addTextRun(0);
            ++c;
        }
        for (int i = 0; i < c; ++i) {
            BaseShapeNode child = (BaseShapeNode) childAt(i);
            if (child instanceof TextRunRecord3) {
                ((TextRunRecord3)child).applyVisible(visible);
            }
        }
    }

    /**
     * endOffset is used as a length: the range ends at startOffset + endOffset. Runs wholly inside
     * the range are styled, and runs crossing its edges are split so only the covered part is
     * styled. Example: start 4, length 3 and a run [2,9) split into [2,4), [4,7) and [7,9), and
     * only the middle is styled.
     */
    public void applyRulerToRange(
            int startOffset,
            int endOffset,
            CharacterStyle ruler,
            boolean copyAll)
    {
        if (children != null) {
            for (int i = 0, c = childCount(); i < c; ++i) {
                BaseShapeNode child = (BaseShapeNode) childAt(i);
                int currentOffset = child.startPosition();
                int endOffsetAtom = currentOffset + child.length();
                if (currentOffset >= startOffset) {
                    // The walk stops at the first child starting at or past the range end. The
                    // exception is an empty child exactly at the start of an empty range.
                    if (currentOffset >= startOffset + endOffset &&
                            (currentOffset != startOffset || endOffset != 0 || endOffsetAtom != currentOffset))
                        break;
                    if (child instanceof TextRunRecord3) {
                        if (endOffsetAtom <= startOffset + endOffset) {
                            ((TextRunRecord3)child).
                                    applyRuler(ruler, copyAll);
                        } else {
                            // The run starts inside the range but reaches past its end. It is cut
                            // at the end, and the head keeps the style.
                            TextRunRecord3 textRunNew = ((TextRunRecord3)child).split(startOffset + endOffset - currentOffset);
                            insertChild(textRunNew, i + 1);
                            c++;
                            ((TextRunRecord3)child).
                                    applyRuler(ruler, copyAll);
                        }
                    }
                } else if (endOffsetAtom > startOffset) {
                    if (child instanceof TextRunRecord3) {
                        TextRunRecord3 textRunNew = ((TextRunRecord3)child).
                                split(startOffset - currentOffset);
                        insertChild(textRunNew, i + 1);
                        // Each increment steps i over a piece just inserted, so it is not visited
                        // again.
                        i++;
                        c++;
                        if (endOffsetAtom > startOffset + endOffset) {
                            // startOffset + endOffset - startOffset equals endOffset, the range
                            // length, measured from the tail's start at startOffset.
                            TextRunRecord3 textRunRest = textRunNew.
                                    split(startOffset + endOffset - startOffset);
                            insertChild(textRunRest, i + 1);
                            i++;
                            c++;
                        }
                        textRunNew.
                                applyRuler(ruler, copyAll);
                    }
                }
            }
        }
        // The mark is styled only when the range starts at or before the paragraph start and
        // reaches the mark's offset.
        if (publicField) {
            int offsetEnd = startOffset + endOffset;
            int offsetEndAtom = startPosition();
            int offsetEndAtom2 = offsetEndAtom + length() - 1;
            if (startOffset <= offsetEndAtom && offsetEnd >= offsetEndAtom2) {
                applyMarkRuler(ruler, copyAll);
            }
        }
    }

    private void ensureListInfo()
    {
        // listInfo is created through the root editor. readFrom instead uses the source editor of
        // the stream.
        if (listInfo == null) createListInfo(findRoot());
    }

    private void createListInfo(DocumentEditor editor)
    {
        if (listInfo == null) {
            listInfo = (ParagraphProperties4)editor.createNode(this);
        }
    }

    public void applyListInfo(ParagraphProperties4 props, boolean copyAll)
    {
        ensureListInfo();
        // listInfo is copied into the paragraph's own list info. After the first call the
        // paragraph therefore no longer relies on inherited properties.
        listInfo.copyFrom(props, copyAll);
    }

    @Override
    public DocNode newInstance()
    {
        // The copy keeps the mark flag and nothing else.
        return new ParagraphNode(publicField);
    }

    @Override
    public void copyInto(DocNode nodeNew, ViewOptions props)
    {
        super.copyInto(nodeNew, props);
        // When props is null or gridVisible is set, list info, the mark flag, shading and border
        // are carried over. Each style is obtained through getParentWrapper and bound to the new
        // node with setChild.
        if (props == null || props.gridVisible) {
            ParagraphNode paraNew = (ParagraphNode)nodeNew;
            paraNew.listInfo = (listInfo == null ? null : (ParagraphProperties4)listInfo.getParentWrapper());
            if (paraNew.listInfo != null) paraNew.listInfo.setChild(nodeNew);
            paraNew.publicField = publicField;
            paraNew.shading = (shading == null ? null : (CharacterStyle)shading.getParentWrapper());
            if (paraNew.shading != null) paraNew.shading.setChild(nodeNew);
            paraNew.border = (border == null ? null : (CharacterStyle)border.getParentWrapper());
            if (paraNew.border != null) paraNew.border.setChild(nodeNew);
        }
    }

    @Override
    public DocNode newCopyShallow()
    {
        // applyToRangeAlt casts the result of newCopy(false) to this record type.
        return new ShapeProperties8();
    }

    public ParagraphNode getPrevSibling()
    {
        // Tracking is on during the lookup. The value setTracking returned is passed back
        // afterwards.
        boolean forward = setTracking(true);
        ParagraphNode paraPrev = parent.findParagraphFrom(this);
        setTracking(forward);
        return paraPrev;
    }

    /**
     * Walks back to the nearest numbered paragraph of the same list. Outside Slide documents, a
     * numbered paragraph of another list at this paragraph's level ends the search with null.
     */
    private ParagraphNode findPrevListItem()
    {
        boolean defaultParaIsCustom = (getDocument() instanceof Slide);
        int levelCurrent = getListLevel();
        ParagraphNode paraNew = null;
        ParagraphNode paraPrev = getPrevSibling();
        while (paraPrev != null) {
            ParagraphProperties4 props = paraPrev.getParagraphProperties();
            if (props != null && props.hasNumbering()) {
                if (isSameList(paraPrev)) return paraPrev;
                if (!defaultParaIsCustom && levelCurrent == props.level)
                    break;
            }
            paraPrev = paraPrev.getPrevSibling();
        }
        return paraNew;
    }

    /**
     * Walks back through list items. An item at a lower level ends the search with null, and an
     * item at the requested level is the result.
     */
    private ParagraphNode findPrevAtLevel(int levelNumber)
    {
        ParagraphNode paraNew = findPrevListItem();
        while (paraNew != null) {
            ParagraphProperties4 props = paraNew.getParagraphProperties();
            if (props != null) {
                IntHolder number = new IntHolder(0);
                props.getLevel(number);
                if (number.value < levelNumber) return null;
                if (number.value == levelNumber) return paraNew;
            }
            paraNew = paraNew.findPrevListItem();
        }
        return null;
    }

    /**
     * Returns the nearest earlier list item at this paragraph's own level, or null when the
     * paragraph has no list level.
     */
    public ParagraphNode getNextSibling()
    {
        ParagraphNode result = null;
        int levelCurrent = getListLevel();
        if (levelCurrent >= 0) result = findPrevAtLevel(levelCurrent);
        return result;
    }

    public ParagraphNode getNextParagraph()
    {
        boolean forward = setTracking(true);
        ParagraphNode paraPrev = parent.findParagraphAfter(this);
        setTracking(forward);
        return paraPrev;
    }

    /**
     * This is the forward counterpart of findPrevListItem, using getNextParagraph.
     */
    private ParagraphNode findNextListItem()
    {
        boolean defaultParaIsCustom = (getDocument() instanceof Slide);
        int levelCurrent = getListLevel();
        ParagraphNode paraNew = null;
        ParagraphNode paraPrev = getNextParagraph();
        while (paraPrev != null) {
            ParagraphProperties4 props = paraPrev.getParagraphProperties();
            if (props != null && props.hasNumbering()) {
                if (isSameList(paraPrev)) return paraPrev;
                if (!defaultParaIsCustom && levelCurrent == props.level)
                    break;
            }
            paraPrev = paraPrev.getNextParagraph();
        }
        return paraNew;
    }

    /**
     * Mirrors findPrevAtLevel in the forward direction.
     */
    private ParagraphNode findNextAtLevel(int levelNumber)
    {
        ParagraphNode paraNew = findNextListItem();
        while (paraNew != null) {
            ParagraphProperties4 props = paraNew.getParagraphProperties();
            if (props != null) {
                IntHolder number = new IntHolder(0);
                props.getLevel(number);
                if (number.value < levelNumber) return null;
                if (number.value == levelNumber) return paraNew;
            }
            paraNew = paraNew.findNextListItem();
        }
        return null;
    }

    public ParagraphNode getNextNumbered()
    {
        ParagraphNode result = null;
        int levelCurrent = getListLevel();
        // Returns null when the paragraph has no list level.
        if (levelCurrent >= 0) result = findNextAtLevel(levelCurrent);
        return result;
    }

    private int getListLevel()
    {
        // -1 stands for no list level, either when there are no properties or when getLevel
        // reports none.
        int result = -1;
        ParagraphProperties4 props = getParagraphProperties();
        if (props != null) {
            IntHolder level = new IntHolder(0);
            if (props.getLevel(level)) result = level.value;
        }
        return result;
    }

    /**
     * Follows findPrevAtLevel back to the first paragraph in the chain, which is this one when
     * there is no previous. listInfo must be set. Returns null if it has no level.
     */
    private ParagraphNode findLastAtLevel()
    {
        ParagraphNode paraTop = null;
        // Example: for items A, B, C at one level with no lower level between them, the walk from
        // C passes B and ends at A, which is the result.
        if (listInfo.hasNumbering()) {
            int level = listInfo.level;
            ParagraphNode paraOriginal = this;
            while (paraOriginal != null) {
                paraTop = paraOriginal;
                paraOriginal = paraOriginal.findPrevAtLevel(level);
            }
        }
        return paraTop;
    }

    public boolean getNumber(IntHolder position)
    {
        boolean result = false;
        ParagraphProperties4 props = getParagraphProperties();
        // Only paragraphs with the numbered list style get a number. The level defaults to 0 when
        // getLevel reports none.
        if (props != null && props.getListStyle() == ListStyle._pls_numbered) {
            result = true;
            int levelNumber = 0;
            IntHolder position2 = new IntHolder(0);
            if (props.getLevel(position2)) levelNumber = position2.value;
            position.value = computeNumber(levelNumber, levelNumber);
        }
        return result;
    }

    // Derives the list number from the neighbouring paragraphs of the same list.
    private int computeNumber(int levelPrev, int levelCurrent)
    {
        // Slide documents count only list levels, which changes both the skipping of empty
        // paragraphs and the start-number check below.
        boolean justItemLevels = (getDocument() instanceof Slide);
        int j = 1;
        boolean startNew = false;
        ParagraphProperties4 props = getParagraphProperties();
        if (props != null && props.getListStyle() == ListStyle._pls_numbered) {
            int positionPrev = 0;
            ParagraphNode paraPrev = null;
            IntHolder position = new IntHolder(0);
            if (props.getLevel(position)) positionPrev = position.value;
            boolean sameLevel = false;
            paraPrev = findPrevListItem();
            // Walks back until a number is decided. Example: three items at level 0 with start
            // number 1 give 1, 2 and 3. The third asks the second, the second asks the first, and
            // the first finds no earlier item and takes the start number.
            while (!startNew && paraPrev != null) {
                ParagraphProperties4 props2 = paraPrev.getParagraphProperties();
                if (props2 != null) {
                    // Empty paragraphs are passed over. In Slides, only empty ones without a mark
                    // are passed over.
                    boolean isSkipped = (paraPrev.baseContentLength() == 0 &&
                            (!justItemLevels || !paraPrev.publicField));

                    if (!isSkipped) {
                        int positionNext = 0;
                        if (props2.getLevel(position)) positionNext = position.value;
                        // A neighbour at the same level continues its number, plus one when its
                        // level equals this one's. Outside Slides the start number wins when the
                        // first paragraph at this level has a different start number.
                        if (positionNext == levelPrev) {
                            if (!justItemLevels) {
                                int start = props.getStartNumber();
                                ParagraphNode paraHead = findLastAtLevel();
                                if (paraHead == null || paraHead.getParagraphProperties().getStartNumber() != start) {
                                    j = start;
                                    startNew = true;
                                }
                            }
                            if (!startNew) {
                                startNew = true;
                                j = paraPrev.computeNumber(levelPrev, levelPrev);
                                if (positionNext == positionPrev) {
                                    ++j;
                                }
                            }
                        } else if (positionNext > levelCurrent) {
                            sameLevel = true;
                        } else if (positionNext < levelPrev) {
                            startNew = true;
                            j = props.getStartNumber();
                            if (sameLevel && positionNext+1 == levelCurrent) ++j;
                        }
                    }
                }
                paraPrev = paraPrev.findPrevListItem();
            }
            // With no earlier item deciding the number, the start number is used.
            if (!startNew) j = props.getStartNumber();
        }
        return j;
    }

    /**
     * Returns the largest font scale among the text runs' styles, or 0.0 when there are none.
     */
    public double getMaxValue()
    {
        double result = 0.0;
        for (int i = 0, c = CurrencySymbols.sizeOrZero(children); i < c; ++i) {
            BaseShapeNode child = (BaseShapeNode)CurrencySymbols.itemAtRaw(children, i);
            if (child instanceof TextRunRecord3) {
                TextRunRecord3 textRun = (TextRunRecord3)child;
                CharacterStyle ruler = textRun.getCharacterStyle(true);
                if (ruler != null) {
                    double size = ruler.getFontScale();
                    if (size > result) result = size;
                }
            }
        }
        return result;
    }

    @Override
    public int getSize(LinkedSource linkedSource)
    {
        // Adds one byte for the list-info flag, the list-info record if present, and one byte for
        // the mark flag, matching writeTo.
        int live = super.getSize(linkedSource);
        ++live;
        if (listInfo != null) {
            live += listInfo.getRecordSize(linkedSource);
        }
        ++live;
        return live;
    }

    @Override
    public void readFrom(byte[] bytes, IntHolder position, LinkedSource linkedSource)
    {
        super.readFrom(bytes, position, linkedSource);
        // Reads in the same order as writeTo. A nonzero flag byte means a list-info record
        // follows.
        boolean valueExists = (bytes[position.value++] != 0);
        if (valueExists) {
            createListInfo(linkedSource.source);
            listInfo.readFrom(bytes, position, linkedSource);
        }
        publicField = (bytes[position.value++] != 0);
    }

    @Override
    public void writeTo(byte[] bytes, IntHolder position, LinkedSource linkedSource)
    {
        super.writeTo(bytes, position, linkedSource);
        boolean valueExists = (listInfo != null);
        bytes[position.value++] = (byte)(valueExists ? 1 : 0);
        if (valueExists) listInfo.writeTo(bytes, position, linkedSource);
        bytes[position.value++] = (byte)(publicField ? 1 : 0);
    }

    @Override
    public void applyToRangeAlt(Cursor beginCaret, Cursor endCaret, ObjectList dest)
    {
        int aLength = length();
        // The record stores a copy of the list info and the paragraph length. applyToRangeAltLimited uses
        // that length to tell when this record is consumed.
        ShapeProperties8 operation = (ShapeProperties8)newCopy(false);
        // The record holds its own wrapper of the list info, bound to the record.
        if (listInfo != null) {
            operation.shape = (ParagraphProperties4)listInfo.getParentWrapper();
            operation.shape.setChild(operation);
        }
        operation.index = aLength;
        CurrencySymbols.addItem(dest, operation, false);
    }

    @Override
    public void applyToRangeAltLimited(Cursor beginCaret, Cursor endCaret, ObjectList source, IntHolder position, IntHolder measure)
    {
        DocumentEditor editor = findRoot();
        Cursor beginCaretA = new Cursor(this, 0);
        // The range covers the paragraph's content but not its mark.
        Cursor endCaretA = beginCaretA.moveWithMode(length() - (publicField ? 1 : 0), TriState._invalid_bool);
        ShapeProperties8 operation = (ShapeProperties8)CurrencySymbols.itemAtRaw(source, position.value);
        editor.document.applyStyle(beginCaretA, endCaretA, operation.shape, true);
        beginCaretA.release();
        if (endCaretA != null) endCaretA.release();
        // measure adds up the lengths of the paragraphs that have taken this record. Example: a
        // record with length 12 applied to paragraphs of 5 and 7 reaches 12 on the second, then
        // resets and moves to the next record.
        if (measure != null) measure.value += length();
        // once the recorded length is consumed, move on to the next record
        if (measure.value == operation.index) {
            if (measure != null) measure.value = 0;
            if (position != null) position.value++;
        }
    }

    @Override
    public void buildLayout(Cursor cursor, RefCountedObject writer)
    {
        // The mark is rendered for every paragraph except the last one in a table cell. With a
        // mark, the paragraph's own renderer is used and the cursor moves past its length.
        // Otherwise the default renderer is used. Children are built afterwards by super.
        if (!(parent instanceof TableCell3) || indexInParent() < parent.childCount() - 1) {
            DocumentEditor editor = findRoot();
            RefCountedObject writorNormal;
            Cursor cursorNormal = cursor.copy();
            if (publicField) {
                writorNormal = editor.document.rendererFor(this, cursor);
                cursorNormal.move(length());
            } else {
                writorNormal = editor.document.defaultRenderer(cursor);
            }
            int offset = cursor.getOffset();
            editor.document.renderParagraphMark(this, writorNormal, cursorNormal, offset, false);
            cursorNormal.release();
        }
        super.buildLayout(cursor, writer);
    }

    @Override
    public DocNode findChild(int offset, BaseShapeNode refNode, boolean includeStart)
    {
        DocNode result = null;
        // With a mark, an offset on the mark with includeStart set resolves to no child.
        if (!publicField || offset < startPosition() + length() - 1 || !includeStart) {
            result = super.findChild(offset, refNode, includeStart);
        }
        return result;
    }

    @Override
    public void appendTextTo(MutableText text, boolean omitTerminal)
    {
        super.appendTextTo(text, omitTerminal);
        // The mark is written as '\r', followed by '\n' unless omitTerminal is set.
        if (publicField) {
            if (text == null) text = new MutableText();
            CurrencySymbols.appendChar(text, '\r');
            if (!omitTerminal) {
                if (text == null) text = new MutableText();
                CurrencySymbols.appendChar(text, '\n');
            }
        }
    }

    @Override
    public CharacterStyle getCharacterStyle(boolean copyAll)
    {
        // The paragraph's own shading comes first, and the inherited style is used only when
        // copyAll is set.
        CharacterStyle result = shading;
        if (result == null && copyAll) result = super.getCharacterStyle(copyAll);
        return result;
    }

    public CharacterStyle getOrCreateShading()
    {
        if (shading == null) {
            shading = new CharacterStyle(this);
        }
        return shading;
    }

    public CharacterStyle getBorder(boolean copyAll)
    {
        // Without its own border, the fallback is the inherited character style, not the shading.
        CharacterStyle result = border;
        if (result == null && copyAll) result = super.getCharacterStyle(copyAll);
        return result;
    }

    public CharacterStyle getOrCreateBorder()
    {
        if (border == null) {
            border = new CharacterStyle(this);
        }
        return border;
    }

    public void setBorder(CharacterStyle ruler)
    {
        // The old border is released first. A null ruler just clears the border. Otherwise a
        // wrapper from getParentWrapper is stored and bound to this paragraph.
        if (border != null) {
            border.release();
            border = null;
        }
        if (ruler != null) {
            border = (CharacterStyle)ruler.getParentWrapper();
            border.setChild(this);
        }
    }

    public void applyBorder(CharacterStyle ruler)
    {
        // Stores the border, then reports the mark style to the document through onMarkStyleSet.
        setBorder(ruler);
        applyShading(ruler);
    }

    public void applyShading(CharacterStyle ruler)
    {
        DocumentEditor editor = findRoot();
        Document document = editor.document;
        document.onMarkStyleSet(this, ruler);
    }

    private void applyMarkRuler(CharacterStyle ruler, boolean copyAll)
    {
        // The ruler is copied into the mark's border, which is created if missing, and the change
        // is reported through onMarkStyleChanged.
        CharacterStyle border = getOrCreateBorder();
        border.copyFrom(ruler, copyAll);
        DocumentEditor editor = findRoot();
        Document document = editor.document;
        document.onMarkStyleChanged(this, ruler, copyAll);
    }

    private boolean hasNonTextBullet()
    {
        // listInfo must be set. getBulletCell, getBulletScale and createBulletRun all branch on
        // the level properties' hasLineSpacing.
        ParagraphProperties3 properties = listInfo.getLevelProps();
        return properties.hasLineSpacing();
    }

    public Cell getBulletCell()
    {
        Cell spacing = null;
        if (hasNonTextBullet()) {
            ParagraphProperties3 properties = listInfo.getLevelProps();
            spacing = properties.lineSpacing.getResult();
        }
        return spacing;
    }

    public double getBulletScale()
    {
        // The result is 1.0 unless the level properties are BulletSettings and getSize sets the
        // flag.
        double multiplier = 1.0;
        if (hasNonTextBullet()) {
            ParagraphProperties3 properties = listInfo.getLevelProps();
            if (properties instanceof BulletSettings) {
                BoolFlag monospace = new BoolFlag(false);
                multiplier = ((BulletSettings)properties).getSize(monospace);
                if (!monospace.value) multiplier = 1.0;
            }
        }
        return multiplier;
    }

    /**
     * Builds the bullet run for this paragraph. It is parented here but not inserted as a child.
     * It returns null when hasNonTextBullet is true, and tracking is restored before returning.
     */
    public TextRunRecord3 createBulletRun()
    {
        boolean forward = setTracking(true);

        TextRunRecord3 textRun = null;
        if (!hasNonTextBullet()) {
            textRun = new TextRunRecord3();
            ParagraphBullets properties = listInfo.getNumbering();
            boolean listStyle = properties instanceof ListParagraphProperties;
            textRun.setParent(this);

            int level = 0;
            IntHolder position = new IntHolder(0);
            if (listInfo.getLevel(position)) level = position.value;

            // _pls_none leaves the run without text. A bulleted type uses the level's text as it
            // stands.
            ListStyle type = properties.getBulletType(level);
            TextBuffer3 text = properties.getBulletText(level);
            if (type != ListStyle._pls_none) {
                if (type == ListStyle._pls_bulleted) {
                    textRun.setText(text);
                } else {
                    // "%%" stands for the current level, "%1".."%9" for a given level
                    MutableText buffer = new MutableText();
                    for (int i1 = 0, c1 = CurrencySymbols.lengthOrZero(text); i1 < c1; ++i1) {
                        char ch = CurrencySymbols.charAtOrNul(text, i1);
                        int levelNumber = -1;
                        if (ch == '%' && i1 + 1 < c1) {
                            char number = CurrencySymbols.charAt(text, i1 + 1);
                            if (number == '%') {
                                ++i1;
                                levelNumber = level;
                            } else if ('1' <= number && number <= '9') {
                                ++i1;
                                levelNumber = number - '0' - 1;
                            }
                        }

                        // Ordinary characters are copied. A placeholder for a level deeper than
                        // the current one adds nothing.
                        if (levelNumber == -1) {
                            CurrencySymbols.appendChar(buffer, ch);
                        } else if (levelNumber <= level) {
                            // The current level uses this paragraph's own number, formatted by the
                            // list or bullet type of that level.
                            if (levelNumber == level) {
                                int number = 0;
                                IntHolder position2 = new IntHolder(0);
                                if (getNumber(position2)) number = position2.value;
                                TextBuffer3 format;
                                if (listStyle) {
                                    NumberingStyle2 listType = ((ListParagraphProperties)properties).listTypeAt(level);
                                    format = ListDefaults.formatNumber(listType, number);
                                } else {
                                    BulletType listType = ((BulletedParagraphProperties)properties).getListType(level);
                                    format = ListDefaults.parenthesizedNumber(listType, number);
                                }
                                buffer.append(format);
                                if (format != null) format.release();
                            } else {
                                // Outer-level numbers are written in that level's list type.
                                int levelNumber2 = computeNumber(levelNumber, level);
                                ListLevel bulletLevel = (ListLevel)properties.getBulletStyle(levelNumber);
                                TextBuffer3 format = ListDefaults.formatNumber(bulletLevel.listType, levelNumber2);
                                buffer.append(format);
                                if (format != null) format.release();
                            }
                        }
                    }
                    textRun.setText(buffer);
                    buffer.release();
                }
            }

            CharacterStyle ruler = null;
            Cursor paragraphBegin = newCursor(0, false);
            // The run's style comes from the first text run for list properties, and from the text
            // preceding the paragraph start otherwise.
            if (listStyle) {
                TextRunRecord3 childBegin = paragraphBegin.findParagraph((BaseShapeNode)null);
                if (childBegin != null) ruler = childBegin.getCharacterStyle(false);
            } else {
                ruler = paragraphBegin.findPrecedingText();
            }
            if (paragraphBegin != null) paragraphBegin.release();

            textRun.replaceRuler(properties.getBulletProperty(level, ruler));
        }
        setTracking(forward);
        return textRun;
    }

    private boolean isSameList(ParagraphNode paraA)
    {
        boolean result = false;
        ParagraphProperties4 props1 = getParagraphProperties();
        ParagraphProperties4 props2 = paraA.getParagraphProperties();
        if (props1 != null && props2 != null) {
            ShapeProperties5 slide = getDocument();
            if (slide instanceof Slide) {
                Slide slideNew = (Slide)slide;
                Document document = slideNew.document;
                document.resolve(props1);
                document.resolve(props2);
            }
            result = props1.canCopyFrom(props2);
        }
        return result;
    }

    // Checks the children before the given run, leaving out the one right before it.
    private boolean hasTextBefore(TextRunRecord3 child)
    {
        // Returns true at the first non-empty text run among children 0 to index-2. Example: for
        // index 3 only children 0 and 1 are checked.
        boolean result = false;
        int index = indexOfChild(child);
        if (index > 0) {
            for (int i = 0; i < index - 1; ++i) {
                DocNode nodeNew = childAt(i);
                if (nodeNew instanceof TextRunRecord3 &&
                        ((TextRunRecord3)nodeNew).length() > 0) {
                    return true;
                }
            }
        }
        return result;
    }

    // Content length without the paragraph mark added by this class.
    private int baseContentLength()
    {
        return super.computeLength();
    }
}

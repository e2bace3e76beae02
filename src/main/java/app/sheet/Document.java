package app.sheet;

/**
 * Root node of a word-processor document tree. Its children are the sections (Sheet). It knows the
 * editor that owns it, which findRoot returns for every node below it, and it holds what belongs
 * to the whole document: the page size and margins a section without its own falls back to, the
 * named styles, the bookmark-like records (type, name, start and end position), the comment
 * anchors and whether even pages get their own headers and footers. The document-wide character
 * and paragraph defaults are the editor's overlay and style.
 */
public class Document extends DocNode {
    public DocumentEditor editor;
    private DoubleFlagRecord rangeDefaults;
    private ParagraphSpacing cursorDefaults;
    private ObjectList formats;
    private ChartFormat defaultFormat;
    private ObjectList records;
    private ObjectList formulas;
    private ObjectList notes;
    private ObjectList anchors;
    private ObjectList floatingShapes;
    private boolean evenOdd;

    public Document(DocumentEditor editor) {
        this.editor = editor;
        this.rangeDefaults = null;
        this.cursorDefaults = null;
        this.formats = CurrencySymbols.newEmptyList();
        this.defaultFormat = null;
        this.records = CurrencySymbols.newEmptyList();
        this.formulas = CurrencySymbols.newEmptyList();
        this.notes = CurrencySymbols.newEmptyList();
        this.anchors = CurrencySymbols.newEmptyList();
        this.floatingShapes = CurrencySymbols.newEmptyList();
        this.evenOdd = false;
        createNode(0);
    }

    /**
     * The held lists release their items before themselves. The default format is one of the
     * held formats and is not released on its own.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (this.rangeDefaults != null) {
            this.rangeDefaults.release();
            this.rangeDefaults = null;
        }
        if (this.cursorDefaults != null) {
            this.cursorDefaults.release();
            this.cursorDefaults = null;
        }
        CurrencySymbols.releaseAll(this.formats);
        if (this.formats != null) {
            this.formats.release();
            this.formats = null;
        }
        this.defaultFormat = null;
        CurrencySymbols.releaseAll(this.records);
        if (this.records != null) {
            this.records.release();
            this.records = null;
        }
        CurrencySymbols.releaseAll(this.formulas);
        if (this.formulas != null) {
            this.formulas.release();
            this.formulas = null;
        }
        CurrencySymbols.releaseAll(this.notes);
        if (this.notes != null) {
            this.notes.release();
            this.notes = null;
        }
        CurrencySymbols.releaseAll(this.anchors);
        if (this.anchors != null) {
            this.anchors.release();
            this.anchors = null;
        }
        CurrencySymbols.releaseAll(this.floatingShapes);
        if (this.floatingShapes != null) {
            this.floatingShapes.release();
            this.floatingShapes = null;
        }
    }

    @Override
    public final DocumentEditor findRoot() {
        return this.editor;
    }

    /**
     * The document-wide run defaults, which end every character style lookup. A document that has
     * none of its own (a new one) gets the built-in ones on first use.
     */
    @Override
    public final CharacterStyle getCharacterStyle(boolean enabled) {
        CharacterStyle style = null;
        if (enabled && this.editor != null) {
            if (this.editor.overlay == null) {
                CharacterStyle defaults = new CharacterStyle();
                this.editor.setAttributesAndStyle(defaults, this.editor.style);
                defaults.release();
            }
            style = this.editor.overlay;
        }
        return style;
    }

    /**
     * The document-wide paragraph defaults; like the run defaults, made on first use when the
     * document has none of its own.
     */
    @Override
    public final ParagraphProperties4 getParagraphProperties() {
        ParagraphProperties4 props = null;
        if (this.editor != null) {
            if (this.editor.style == null) {
                ParagraphProperties4 defaults = this.editor.getStyle();
                this.editor.setAttributesAndStyle(this.editor.overlay, defaults);
                defaults.release();
            }
            props = this.editor.style;
        }
        return props;
    }

    /**
     * Replaces the document-wide run defaults and keeps the paragraph defaults.
     */
    public final void setCharacterStyle(CharacterStyle style) {
        this.editor.setAttributesAndStyle(style, this.editor.style);
    }

    /**
     * Page size of a section that has none of its own: first is the width and second the height,
     * in inches. Made on first use as US Letter, 8.5 by 11.
     */
    public final DoubleFlagRecord getRangeDefaults() {
        if (this.rangeDefaults == null) {
            this.rangeDefaults = new DoubleFlagRecord(this);
            this.rangeDefaults.first = 8.5;
            this.rangeDefaults.second = 11.0;
        }
        return this.rangeDefaults;
    }

    /**
     * Page margins of a section that has none of its own, made on first use with the margin
     * defaults (1.25 in left and right, 1 in top and bottom).
     */
    public final ParagraphSpacing getCursorDefaults() {
        if (this.cursorDefaults == null) {
            this.cursorDefaults = new ParagraphSpacing(this);
            this.cursorDefaults.applyDefaults();
        }
        return this.cursorDefaults;
    }

    public final void setEvenOdd(boolean evenOdd) {
        this.evenOdd = evenOdd;
    }

    /**
     * True when even pages use their own header and footer (w:evenAndOddHeaders).
     */
    public final boolean hasDistinctEvenPages() {
        return this.evenOdd;
    }

    /**
     * The document keeps its own reference to the format.
     */
    public final void addFormat(ChartFormat format) {
        CurrencySymbols.addItem(this.formats, format, true);
    }

    /**
     * The named styles, in the order they were added. The list stays owned by the document.
     */
    public final ObjectList getChildren() {
        return this.formats;
    }

    /**
     * First style whose name equals name (case counts), or null.
     */
    public final ChartFormat findFormat(TextBuffer3 name) {
        ChartFormat found = null;
        int count = CurrencySymbols.sizeOrZero(this.formats);
        for (int i = 0; i < count; i++) {
            ChartFormat format = (ChartFormat) CurrencySymbols.itemAtRaw(this.formats, i);
            if (CurrencySymbols.isSameText(format.getName(), name)) {
                found = format;
                break;
            }
        }
        return found;
    }

    /**
     * The style that paragraphs without a style of their own use. It is expected to be one of
     * the added formats, so it is not retained.
     */
    public final void setDefaultFormat(ChartFormat format) {
        this.defaultFormat = format;
    }

    public final ChartFormat getDefaultFormat() {
        return this.defaultFormat;
    }

    /**
     * The document takes its own reference to the record.
     */
    public final void addRecord(ListRecordState record) {
        addRecord(record, true);
    }

    /**
     * With retain unset the document adopts the caller's reference.
     */
    public final void addRecord(ListRecordState record, boolean retain) {
        CurrencySymbols.addItem(this.records, record, retain);
    }

    /**
     * Takes the record (found by identity) out of the document and drops the document's
     * reference to it. A record that is not held is ignored.
     */
    public final void removeRecord(ListRecordState record) {
        CurrencySymbols.removeItem(this.records, record, true);
    }

    /**
     * The held record that stands for record: record itself when the document holds it, else the
     * first held record of the same type and name, else null.
     */
    public final ListRecordState findRecord(ListRecordState record) {
        ListRecordState found = null;
        if (CurrencySymbols.indexOfItem(this.records, record) != -1) {
            found = record;
        } else {
            int count = CurrencySymbols.sizeOrZero(this.records);
            for (int i = 0; i < count; i++) {
                ListRecordState held = (ListRecordState) CurrencySymbols.itemAtRaw(this.records, i);
                if (held.getRecordType() == record.getRecordType()
                        && CurrencySymbols.isSameText(held.getPayload(), record.getPayload())) {
                    found = held;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * The record of this type that was added last, or null. A closing mark of a range finds the
     * record that its opening mark added.
     */
    public final ListRecordState findListRecord(int recordType) {
        ListRecordState found = null;
        for (int i = CurrencySymbols.sizeOrZero(this.records) - 1; i >= 0; i--) {
            ListRecordState held = (ListRecordState) CurrencySymbols.itemAtRaw(this.records, i);
            if (held.getRecordType() == recordType) {
                found = held;
                break;
            }
        }
        return found;
    }

    /**
     * First record whose name equals name (case counts), or null.
     */
    public final ListRecordState findListState(TextBuffer3 name) {
        ListRecordState found = null;
        int count = CurrencySymbols.sizeOrZero(this.records);
        for (int i = 0; i < count; i++) {
            ListRecordState held = (ListRecordState) CurrencySymbols.itemAtRaw(this.records, i);
            if (CurrencySymbols.isSameText(held.getPayload(), name)) {
                found = held;
                break;
            }
        }
        return found;
    }

    /**
     * Keeps a comment anchor; the document takes its own reference.
     */
    public final void addFormula(FormulaCell anchor) {
        CurrencySymbols.addItem(this.formulas, anchor, true);
    }

    /**
     * The comments of the document. The list stays owned by the document.
     */
    public final ObjectList getComments() {
        return this.formulas;
    }

    /**
     * Adds a comment with text over range, by the slide's current author and dated now. Its
     * reference mark (one position) goes in at the end of the range. The slide and the document
     * hold the references to the returned comment.
     */
    public final FormulaCell addComment(TextRange range, TextBuffer3 text) {
        Slide slide = (Slide) this.editor;
        FormulaCell comment = new FormulaCell(slide, range.start);
        comment.endRef = range.end.copyAtBlockStart();
        comment.setSheetIndex(slide.getIndex3());
        comment.setFormula(text);
        ShapeContainer3 mark = new ShapeContainer3();
        mark.shape = comment;
        comment.drawing = mark;
        Cursor at = range.end.copy();
        validateCursor(at);
        // In a document read from Word XML the comment gets its element in the comments part and
        // a run that refers to it.
        if (inWordParagraph(at)) {
            comment.note = ((ListOverrideHolder) this.editor.effect).paragraphList.addComment();
            TextBuffer3 id = comment.note.getAttribute("w:id");
            insertWordRun(at, "commentReference", "id", id);
            id.release();
        }
        insertAtCursor(at, mark);
        at.release();
        mark.release();
        slide.addShape(comment);
        addFormula(comment);
        invalidateRoot();
        refreshLayout(true, true);
        return comment;
    }

    /**
     * Takes the comment out: its reference mark leaves the tree, which also drops the comment from
     * the slide's comments, and the document lets go of it.
     */
    public final void deleteComment(FormulaCell comment) {
        Slide slide = (Slide) this.editor;
        // The lists may hold the only references, so the comment is kept alive until the end.
        comment.retain();
        ShapeContainer3 mark = comment.drawing;
        comment.drawing = null;
        if (mark != null && mark.parent != null) {
            Cursor begin = newCursor(mark.startPosition(), false);
            Cursor end = begin.moveWithMode(1, TriState.UNSET);
            collectRefs(begin, end, null);
            begin.release();
            end.release();
        } else {
            slide.removeShape(comment, true);
        }
        CurrencySymbols.removeItem(this.formulas, comment, true);
        comment.release();
        invalidateRoot();
        refreshLayout(true, true);
    }

    /**
     * Makes a new, empty section and inserts it at index (an index past the end appends it). The
     * document holds the only reference, so the caller must not release the result.
     */
    public final Sheet createNode(int index) {
        Sheet sheet = new Sheet();
        insertChild(sheet, index);
        sheet.release();
        return sheet;
    }

    /**
     * A cursor past the last position of its block is moved back onto that position, so that
     * content inserted or styled there lands inside the block.
     */
    public static void validateCursor(Cursor cursor) {
        cursor.moveToLastIfPastEnd();
    }

    /**
     * True when the range covers at least one position: begin lies before end.
     */
    public static boolean isRangeValid(Cursor begin, Cursor end) {
        return begin.getAbsoluteOffset() < end.getAbsoluteOffset();
    }

    /**
     * Text can go in when there is some and the cursor is not past the last position of its
     * block.
     */
    public static boolean canInsertText(Cursor cursor, TextBuffer3 text) {
        return !CurrencySymbols.isNullOrEmpty(text) && !cursor.atAfterLast();
    }

    /**
     * True when the editor that owns the document records changes as revisions (a word-processor
     * document in track-changes mode).
     */
    public final boolean isRevisionTracking() {
        boolean tracking = false;
        if (this.editor instanceof Slide) {
            tracking = ((Slide) this.editor).isTrackChanges();
        }
        return tracking;
    }

    /**
     * True when no node of the tree below node (node included) carries a revision mark: the text
     * holds no tracked insertion or deletion, so that every view of it shows the same text.
     */
    public final boolean isValidTree(DocNode node) {
        if (node instanceof BaseShapeNode
                && (((BaseShapeNode) node).textBody != null || ((BaseShapeNode) node).textBodyAlt != null)) {
            return false;
        }
        for (int i = 0, n = node.childCount(); i < n; i++) {
            if (!isValidTree(node.childAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the text below node can be edited as it stands: it holds content (at least one
     * position) and belongs to the root document (root set), not to a copy of it, whose edits
     * would not reach the document.
     */
    public final boolean hasContent(DocNode node, boolean root) {
        return root && node.length() > 0;
    }

    /**
     * Shows the whole tree to visitor, the document first, each node before its children.
     */
    public final void walk(LayoutElement visitor) {
        visit(0, 0, 1, visitor);
    }

    /**
     * Moves the content between start and end out of the sections into nodes, section after
     * section, and returns how many positions were taken. With nodes null the content is dropped.
     */
    public final int collectRefs(Cursor start, Cursor end, ObjectList nodes) {
        int offset = start.getAbsoluteOffset();
        int length = start.distanceTo(end);
        ObjectList taken = (nodes != null) ? nodes : CurrencySymbols.newEmptyList();
        // Each paragraph mark in the range goes first: its paragraph is joined with the next one,
        // which brings its content and its mark, so that the content left to take lies in one
        // paragraph.
        int total = 0;
        Cursor first = newCursor(offset, false);
        ParagraphNode paragraph = first.findSpan();
        first.release();
        while (paragraph != null && paragraph.isTerminal()
                && paragraph.startPosition() + paragraph.length() - 1 < offset + length - total) {
            int index = paragraph.indexInParent() + 1;
            if (index >= paragraph.parent.childCount() || !(paragraph.parent.childAt(index) instanceof ParagraphNode)) {
                break;
            }
            ParagraphNode next = (ParagraphNode) paragraph.parent.childAt(index);
            while (next.childCount() > 0) {
                next.replaceChild(next.childAt(0), 0, paragraph, paragraph.childCount());
            }
            paragraph.propagateVisible(next.isTerminal());
            next.removeFromParent(false);
            invalidateRoot();
            total++;
        }
        int count = childCount();
        for (int i = 0; i < count && total < length; i++) {
            DocNode section = childAtIndex(i);
            int sectionStart = section.startPosition();
            if (sectionStart >= offset + length - total) {
                break;
            }
            if (sectionStart + section.length() > offset) {
                total += section.measureAt(offset, length - total, taken);
            }
        }
        if (nodes == null) {
            CurrencySymbols.releaseAll(taken);
            taken.release();
        }
        return total;
    }

    /**
     * Keeps a footnote or endnote that entered the tree at position; the notes stay in document
     * order and the document takes its own reference.
     */
    public final void attachNote(NoteRecord note, int position) {
        // A note put in right before another one goes before it: that one's start may not have
        // moved on from position yet.
        CurrencySymbols.insertItemAt(this.notes, note, indexAfter(this.notes, position - 1), true);
    }

    /**
     * The footnotes and endnotes in document order. The list stays owned by the document.
     */
    public final ObjectList getNotes() {
        return this.notes;
    }

    /**
     * Keeps a comment anchor node that entered the tree at position, in document order.
     */
    public final void attachShape(ShapeContainer3 anchor, int position) {
        CurrencySymbols.insertItemAt(this.anchors, anchor, indexAfter(this.anchors, position), true);
    }

    /**
     * Keeps a floating shape that entered the tree; the floating shapes stay in drawing order. A
     * shape moved to another place of the tree (it is put in before it leaves) is kept once.
     */
    public final void attachTextShape(ShapeNode2 shape) {
        if (CurrencySymbols.indexOfItem(this.floatingShapes, shape) == -1)
            CurrencySymbols.addItem(this.floatingShapes, shape, true);
        sortFloatingShapes();
    }

    /**
     * Forgets a note that left the tree; with release set the document drops its reference.
     */
    public final void onNodeRemoved(NoteRecord note, boolean release) {
        CurrencySymbols.removeItem(this.notes, note, release);
    }

    /**
     * Forgets a comment anchor node that left the tree; with release set the document drops its
     * reference.
     */
    public final void onNodeRemoved(ShapeContainer3 anchor, boolean release) {
        CurrencySymbols.removeItem(this.anchors, anchor, release);
    }

    /**
     * Forgets a floating shape that left the tree; with release set the document drops its
     * reference.
     */
    public final void onNodeRemoved(ShapeNode2 shape, boolean release) {
        CurrencySymbols.removeItem(this.floatingShapes, shape, release);
    }

    /**
     * The floating shapes in drawing order: shapes laid out in a table cell first, then by
     * ascending z-order. The list stays owned by the document.
     */
    public final ObjectList getFloatingShapes() {
        return this.floatingShapes;
    }

    /**
     * Restores the drawing order after a z-order changed.
     */
    public final void sortFloatingShapes() {
        CurrencySymbols.sortItems(this.floatingShapes, new ShapeZOrderComparator());
    }

    /**
     * Inserts text at the cursor into the text run that the paragraph there picks (see
     * ParagraphNode.insertText). The run that received the text is added to holder, which keeps
     * its own reference.
     */
    public final void insertTextInto(Cursor cursor, TextBuffer3 text, HandleHolder holder) {
        // A '\r' is a paragraph mark: the paragraph ends there (addBreak) and the rest of the text
        // goes into the new paragraph after it.
        String chars = text.toString();
        int mark = chars.indexOf('\r');
        if (mark != -1) {
            if (mark > 0) {
                insertTextInto(cursor, new TextBuffer3(chars.substring(0, mark)), holder);
            }
            addBreak(cursor);
            cursor.move(1);
            if (mark + 1 < chars.length()) {
                insertTextInto(cursor, new TextBuffer3(chars.substring(mark + 1)), holder);
            }
            return;
        }
        ParagraphNode paragraph = cursor.findSpan();
        int start = cursor.getAbsoluteOffset();
        Run2 typed = null;
        // In a document read from Word XML the text goes into its Word paragraph at the same place
        // (under revision tracking into a w:ins of the tracking author that it follows).
        if (this.editor.selection == null && paragraph.child instanceof Paragraph) {
            typed = ((Paragraph) paragraph.child).findChildRunAt(text, start - paragraph.startPosition(),
                    isRevisionTracking() ? ((Slide) this.editor).getTextStyleAt(((Slide) this.editor).getIndex3()) : null);
        }
        TextRunRecord3 run = paragraph.insertText(cursor, text);
        // Text typed at a link's start that the page puts into the link, but that went before the
        // link in the Word paragraph, leaves it there for the link's runs, where building the run
        // puts it; text that joined the link's first run goes there in a Word run of its own.
        if (typed != null && run != null && typed.part.inner == paragraph.child && wordRunsOf((SingleChildNode) run.parent) instanceof RunGroup) {
            int at = start - paragraph.startPosition();
            ((Paragraph) paragraph.child).removeRange(at, at + CurrencySymbols.lengthOf(text));
            Cursor from = run.newCursor(0, false);
            if (run.length() == CurrencySymbols.lengthOf(text)) {
                run.buildLayout(from, null);
            } else {
                MutableText letters = CurrencySymbols.toBuilder(text, false);
                beginRun(run, cursor, letters).release();
                letters.release();
            }
            from.release();
        }
        // Tracked text that went into a plain Word run (of the paragraph or of its link) goes into
        // a w:ins of its own.
        if (typed != null && run != null && typed.part.inner == wordRunsOf((SingleChildNode) run.parent) && run.textBody != null) {
            markBodyRange(run, start, CurrencySymbols.lengthOf(text));
        }
        cursor.move(CurrencySymbols.lengthOf(text));
        if (holder != null && run != null) {
            CurrencySymbols.addItem(holder.handle, run, true);
        }
        invalidateRoot();
        refreshLayout(true, true);
    }

    /**
     * Inserts an inline picture of image at the cursor, sized as the image is shown (its scaled
     * twips, in inches). The tree holds the only reference to the returned record.
     */
    public final ChartRecord insertFieldInto(Cursor cursor, Cell image) {
        ChartRecord record = new ChartRecord();
        TextBuffer3 text = new TextBuffer3("rect");
        PictureShape picture = new PictureShape(record, text);
        image.copyTo(picture.image);
        picture.setSizeRaw(image.scaledWidth() / 1440.0, image.scaledHeight() / 1440.0);
        record.setTarget(picture);
        picture.release();
        record.offsetX = image.scaledWidth() / 1440.0;
        record.offsetY = image.scaledHeight() / 1440.0;
        insertAtCursor(cursor, record);
        record.release();
        invalidateRoot();
        refreshLayout(true, true);
        return record;
    }

    /**
     * Inserts an inline shape of the given preset and geometry at the cursor, width by height
     * inches. The tree holds the only reference to the returned record.
     */
    public final ChartRecord insertShapeRecord(Cursor cursor, ShapeType2 shapeType, TextBuffer3 geometry,
            double width, double height) {
        ChartRecord record = new ChartRecord();
        // st_unknown leaves the record with no shape.
        if (shapeType != ShapeType2.st_unknown) {
            ConnectorShape shape = (ConnectorShape) ShapeNode3.createShape(shapeType, geometry, record);
            record.setTarget(shape);
            if (shape != null) {
                shape.release();
            }
        }
        record.offsetX = width;
        record.offsetY = height;
        insertAtCursor(cursor, record);
        record.release();
        invalidateRoot();
        refreshLayout(true, true);
        return record;
    }

    /**
     * Inserts at the cursor a floating picture of image, placed left and top inches from its
     * anchor's frame and width by height inches in size. The tree holds the only reference to the
     * returned anchor node.
     */
    public final ShapeNode2 insertTimedShape(Cursor cursor, double left, double top, double width, double height,
            Cell image) {
        ShapeNode2 host = new ShapeNode2();
        FloatingObject floating = new FloatingObject(host);
        host.textInfo = floating;
        TextBuffer3 text = new TextBuffer3("rect");
        PictureShape picture = new PictureShape(floating, text);
        image.copyTo(picture.image);
        floating.setContent(picture);
        picture.release();
        // In a document read from Word XML the picture goes into its Word paragraph at the same
        // place, wrapped as the floating object is.
        if (inWordParagraph(cursor)) {
            ParagraphNode paragraph = cursor.findSpan();
            ((ListOverrideHolder) this.editor.effect).paragraphList.insertFloatingImage((Paragraph) paragraph.child,
                    cursor.getAbsoluteOffset() - paragraph.startPosition(), left, top, image, floating.wrapType);
        }
        insertAtCursor(cursor, host);
        host.release();
        invalidateRoot();
        // The anchor already sits at its position, so only the geometry is set (and laid out).
        floating.insertAt(host.startPosition(), left, top, width, height);
        return host;
    }

    /**
     * Inserts at the cursor a floating shape, placed left and top inches from its anchor's frame
     * and width by height inches in size. The anchor takes floating as its floating object when
     * one is given (the object the shape was made for), else a new one. The tree holds the only
     * reference to the returned anchor node.
     */
    public final ShapeNode2 insertShapeNode(ShapeNode3 shape, FloatingObject floating, Cursor cursor, double left,
            double top, double width, double height) {
        ShapeNode2 host = new ShapeNode2();
        FloatingObject target;
        if (floating != null) {
            target = (FloatingObject) floating.retain();
            target.host = host;
        } else {
            target = new FloatingObject(host);
        }
        host.textInfo = target;
        target.setContent(shape);
        // In a document read from Word XML the shape goes into its Word paragraph at the same place.
        if (inWordParagraph(cursor)) {
            ParagraphNode paragraph = cursor.findSpan();
            ((ListOverrideHolder) this.editor.effect).paragraphList.insertFloatingShape((Paragraph) paragraph.child,
                    cursor.getAbsoluteOffset() - paragraph.startPosition(), target);
        }
        insertAtCursor(cursor, host);
        host.release();
        invalidateRoot();
        // The anchor already sits at its position, so only the geometry is set (and laid out).
        target.insertAt(host.startPosition(), left, top, width, height);
        return host;
    }

    /**
     * Inserts a page break (one position, written as form feed) at the cursor.
     */
    public final void insertPageBreak(Cursor cursor) {
        insertWordRun(cursor, "br", "type", new TextBuffer3("page"));
        ShapeTextNode pageBreak = new ShapeTextNode();
        insertAtCursor(cursor, pageBreak);
        pageBreak.release();
        invalidateRoot();
        refreshLayout(true, true);
    }

    /**
     * Inserts a column break (one position, written as 0x0E) at the cursor.
     */
    public final void insertColumnBreak(Cursor cursor) {
        insertWordRun(cursor, "br", "type", new TextBuffer3("column"));
        BlockContainer2 columnBreak = new BlockContainer2();
        insertAtCursor(cursor, columnBreak);
        columnBreak.release();
        invalidateRoot();
        refreshLayout(true, true);
    }

    /**
     * Whether the cursor's paragraph was read from Word XML (and is saved from it).
     */
    private boolean inWordParagraph(Cursor cursor) {
        ParagraphNode paragraph = cursor.findSpan();
        return this.editor.selection == null && paragraph != null && paragraph.child instanceof Paragraph;
    }

    /**
     * In a document read from Word XML, puts a run holding one element with one attribute (a
     * page or column break, a note reference) at the cursor's place in its Word paragraph.
     */
    void insertWordRun(Cursor cursor, String element, String attribute, TextBuffer3 value) {
        if (inWordParagraph(cursor)) {
            ParagraphNode paragraph = cursor.findSpan();
            Paragraph word = (Paragraph) paragraph.child;
            DelegatingNode next = word.findChildForOffset(cursor.getAbsoluteOffset() - paragraph.startPosition());
            Run run = word.insertRunAt(next == null ? Integer.MAX_VALUE : word.indexOf(next));
            run.layout.addChildWithAttr(word.getText(), element, attribute, value);
        }
    }

    /**
     * Inserts a footnote reference at the cursor whose note holds text. The tree holds the only
     * reference to the returned note; inserting it also keeps it among the document's notes.
     */
    public final NoteRecord addFootnote(Cursor cursor, TextBuffer3 text) {
        return addNote(cursor, text, false);
    }

    /**
     * Inserts an endnote reference at the cursor whose note holds text, as addFootnote does.
     */
    public final NoteRecord addEndnote(Cursor cursor, TextBuffer3 text) {
        return addNote(cursor, text, true);
    }

    private NoteRecord addNote(Cursor cursor, TextBuffer3 text, boolean endNote) {
        addWordNote(cursor, text, endNote);
        NoteRecord note = new NoteRecord();
        note.setEndNote(endNote);
        insertAtCursor(cursor, note);
        note.release();
        // The note is in the tree first, so that its text finds the note style of this document.
        note.setText(text);
        invalidateRoot();
        refreshLayout(true, true);
        return note;
    }

    /**
     * In a document read from Word XML, puts a note holding text into its notes part and a run
     * referring to it at the cursor's place in its Word paragraph.
     */
    void addWordNote(Cursor cursor, TextBuffer3 text, boolean endNote) {
        if (inWordParagraph(cursor)) {
            TextBuffer3 id = ((ListOverrideHolder) this.editor.effect).paragraphList.addNote(endNote, text);
            insertWordRun(cursor, endNote ? "endnoteReference" : "footnoteReference", "id", id);
            id.release();
        }
    }

    /**
     * Ends the paragraph at the cursor with a paragraph mark (one position); what follows the
     * cursor goes into a new paragraph right after it.
     */
    public final void addBreak(Cursor cursor) {
        ParagraphNode paragraph = cursor.findSpan();
        int offset = cursor.getAbsoluteOffset() - paragraph.startPosition();
        ParagraphNode next = paragraph.splitAt(cursor.getAbsoluteOffset(), null);
        // In a document read from Word XML its Word paragraph splits at the same place.
        if (this.editor.selection == null && paragraph.child instanceof Paragraph) {
            next.setChild(((Paragraph) paragraph.child).findParagraphAfter(offset));
        }
        // A shape's paragraph left without runs gets an empty styled run, as the reader gives one,
        // so that its mark takes its level's format rather than the editor's default.
        for (ParagraphNode empty : new ParagraphNode[] {paragraph, next}) {
            if (this.editor instanceof BulletParagraph && empty.childCount() == 0) {
                empty.addTextRun(0).ensureChildren();
            }
        }
        invalidateRoot();
        refreshLayout(true, true);
    }

    /**
     * Removes the content between begin and end. While the editor records changes, the removal
     * is recorded first, so that it can be taken back.
     */
    public final void deleteContent(Cursor begin, Cursor end) {
        DeleteContentCommand command = null;
        if (this.editor.lineStyle.enabled) {
            command = new DeleteContentCommand(this.editor, begin, end);
            this.editor.lineStyle.addShape(command);
        }
        // In a document read from Word XML its Word paragraphs lose the same content.
        if (this.editor.selection == null) {
            removeWordContent(begin.getAbsoluteOffset(), begin.distanceTo(end));
        }
        ObjectList removed = CurrencySymbols.newEmptyList();
        collectRefs(begin, end, removed);
        invalidateRoot();
        if (command != null) {
            command.restoreItems(removed);
            applyCommand(command, removed);
            command.release();
        }
        CurrencySymbols.releaseAll(removed);
        removed.release();
        // Text kept as a tracked deletion goes back into the Word paragraph as a w:del.
        markDeletions(begin.findSpan());
        refreshLayout(true, true);
    }

    /** Marks each tracked deletion of node that no Word run stands for yet, also in its links' text. */
    private void markDeletions(DocNode node) {
        for (int i = 0; node != null && i < node.childCount(); i++) {
            DocNode child = node.childAt(i);
            if (child instanceof TextBody3 && ((TextBody3) child).lineRef == null) {
                markDeletedText((TextBody3) child);
            } else if (child instanceof FieldRun || child instanceof TocContainerRecord) {
                markDeletions(child);
            }
        }
    }

    /**
     * The Word element that holds the runs of span in a document read from Word XML: its Word
     * paragraph, or for the result of a field read from Word XML (a link) the element the field was
     * read from; else null.
     */
    static ShapeBase wordRunsOf(SingleChildNode span) {
        DocNode field = span.parent == null ? null : span.parent.parent;
        return span.child instanceof Paragraph ? span.child
                : field instanceof FieldRun && ((FieldRun) field).fillRef instanceof RunGroup ? ((FieldRun) field).fillRef : null;
    }

    /**
     * Removes length positions from offset in the Word paragraphs that the paragraphs there were
     * read from, as collectRefs removes them from the tree: each paragraph mark in the range joins
     * the next Word paragraph into the first one, which keeps its own properties as the
     * tree's paragraph does, and the rest is removed from that one.
     */
    final void removeWordContent(int offset, int length) {
        Cursor cursor = newCursor(offset, false);
        ParagraphNode paragraph = cursor.findSpan();
        cursor.release();
        if (paragraph == null || !(paragraph.child instanceof Paragraph)) {
            return;
        }
        Paragraph word = (Paragraph) paragraph.child;
        WordDocument wordDocument = ((ListOverrideHolder) this.editor.effect).paragraphList;
        int joined = 0;
        DocNode node = paragraph;
        while (node instanceof ParagraphNode && node.isTerminal() && node.startPosition() + node.length() - 1 < offset + length
                && word.parent.absorbFollowing(wordDocument, word, true)) {
            joined++;
            int index = node.indexInParent() + 1;
            node = index < node.parent.childCount() ? node.parent.childAt(index) : null;
        }
        int start = offset - paragraph.startPosition();
        word.removeRange(start, start + length - joined);
    }

    /**
     * In a document read from Word XML, the drawing (w:drawing or w:pict) at offset in its Word
     * paragraph, retained for the caller; else null.
     */
    final XmlNode takeWordDrawing(int offset) {
        Cursor cursor = newCursor(offset, false);
        ParagraphNode paragraph = cursor.findSpan();
        cursor.release();
        if (this.editor.selection != null || paragraph == null || !(paragraph.child instanceof Paragraph)) {
            return null;
        }
        IntHolder runStart = new IntHolder(0);
        Run run = ((Paragraph) paragraph.child).findRunAt(offset - paragraph.startPosition(), runStart, null);
        Run2 item = run == null ? null : run.textAt(offset - paragraph.startPosition() - runStart.value, new IntHolder(0));
        return item != null && item.hasDrawing() ? (XmlNode) item.drawing.element.retain() : null;
    }

    /**
     * Puts a drawing that takeWordDrawing gave back into its Word paragraph, in a run of its own
     * at offset (where the tree holds its shape again).
     */
    final void putWordDrawing(int offset, XmlNode drawing) {
        Cursor cursor = newCursor(offset, false);
        ParagraphNode paragraph = cursor.findSpan();
        cursor.release();
        if (paragraph != null && paragraph.child instanceof Paragraph) {
            Paragraph word = (Paragraph) paragraph.child;
            DelegatingNode next = word.findChildForOffset(offset - paragraph.startPosition());
            Run run = word.insertRunAt(next == null ? Integer.MAX_VALUE : word.indexOf(next));
            run.layout.addChild((XmlNode) drawing.retain(), true);
        }
    }

    /**
     * Gives the text runs between begin and end, in the story that holds begin (the body, a header,
     * a footer or a text box), the character style: runs that cross a range end are split there
     * first, and each run inside takes style as TextRunRecord3.applyRuler does (with flag passed
     * on).
     */
    public final void applyStyle(Cursor begin, Cursor end, CharacterStyle style, boolean flag) {
        DocNode story = begin.getNode().findBlockOwner();
        ObjectList runs = CurrencySymbols.newEmptyList();
        collectRuns(story, begin.getAbsoluteOffset(), end.getAbsoluteOffset(), runs);
        int count = CurrencySymbols.sizeOrZero(runs);
        for (int i = 0; i < count; i++) {
            TextRunRecord3 run = (TextRunRecord3) CurrencySymbols.itemAtRaw(runs, i);
            run.applyRuler(style, flag);
        }
        runs.release();
        // In a document read from Word XML its Word runs take the same style.
        if (this.editor.selection == null) {
            ObjectList paragraphs = CurrencySymbols.newEmptyList();
            collectParagraphs(story, begin.getAbsoluteOffset(), end.getAbsoluteOffset(), paragraphs);
            for (int i = 0; i < CurrencySymbols.sizeOrZero(paragraphs); i++) {
                ParagraphNode paragraph = (ParagraphNode) CurrencySymbols.itemAtRaw(paragraphs, i);
                if (paragraph.child instanceof Paragraph) {
                    int first = paragraph.startPosition();
                    ((Paragraph) paragraph.child).applyToRange(Math.max(begin.getAbsoluteOffset() - first, 0),
                            Math.min(end.getAbsoluteOffset() - first, paragraph.length() - (paragraph.isTerminal() ? 1 : 0)), style, flag);
                }
            }
            paragraphs.release();
        }
        invalidateRoot();
        refreshLayout(true, true);
    }

    /**
     * Gives every paragraph that the range touches, in the story that holds begin, the paragraph
     * properties, as ParagraphNode.applyListInfo does (copyAll passed on). An empty range reaches
     * the paragraph that holds it.
     */
    public final void applyStyle(Cursor begin, Cursor end, ParagraphProperties4 props, boolean copyAll) {
        ObjectList paragraphs = CurrencySymbols.newEmptyList();
        collectParagraphs(begin.getNode().findBlockOwner(), begin.getAbsoluteOffset(), end.getAbsoluteOffset(), paragraphs);
        int count = CurrencySymbols.sizeOrZero(paragraphs);
        for (int i = 0; i < count; i++) {
            ParagraphNode paragraph = (ParagraphNode) CurrencySymbols.itemAtRaw(paragraphs, i);
            paragraph.applyListInfo(props, copyAll);
            // In a document read from Word XML its Word paragraph takes the same properties.
            if (this.editor.selection == null && paragraph.child instanceof Paragraph) {
                BodyElementWriter.writeParagraph(paragraph, (Paragraph) paragraph.child);
            }
        }
        paragraphs.release();
        refreshLayout(true, true);
    }

    /**
     * Sets the column count of every section from the one holding begin to the one holding end;
     * when end sits at the start of its section, that section is left out.
     */
    public final void setColumns(Cursor begin, Cursor end, int columns) {
        Sheet section = begin.getContainer();
        Sheet last = end.getContainer();
        do {
            section.count = columns;
            SectionProperties properties = wordSection(section);
            if (properties != null) {
                TextBuffer3 count = CurrencySymbols.formatIntPair(columns, 0);
                properties.setColumns(count, properties.columnSpace);
                count.release();
            }
        } while (section != last
                && ((section = section.findNextSibling()) != last || !end.atContainerStart())
                && section != null);
        refreshLayout(true, true);
    }

    /**
     * Drops the cached positions and lengths of the whole tree, so that they are computed again
     * from the content as it stands.
     */
    public final void relayout() {
        resetLayout();
    }

    /**
     * Brings the document-wide lists in step with the tree after a change: the floating shapes are
     * put back in drawing order.
     */
    public final void refresh() {
        sortFloatingShapes();
    }

    /**
     * Makes sure a new, empty document has its first section, so that a cursor at position 0
     * finds a paragraph.
     */
    public final void prepare() {
        if (childCount() == 0) {
            createNode(0);
        }
    }

    /**
     * Empties the document: the sections go, with the notes, comment anchors and floating shapes
     * kept for them, and a new, empty first section takes their place.
     */
    public final void reset() {
        CurrencySymbols.releaseAll(this.notes);
        CurrencySymbols.releaseAll(this.anchors);
        CurrencySymbols.releaseAll(this.floatingShapes);
        while (childCount() > 0) {
            removeChildAt(childCount() - 1);
        }
        resetLayout();
        createNode(0);
    }

    /**
     * Start of the paragraph that holds position, or position itself when no paragraph does.
     */
    public final int getLineStart(int position) {
        int start = position;
        ParagraphNode paragraph = findParagraphAt(position, false, true);
        if (paragraph != null) {
            start = paragraph.startPosition();
        }
        return start;
    }

    /**
     * Takes layout as the page size of the sections that have none of their own. The document
     * keeps a copy of its own, bound to itself.
     */
    public final void setLayout(DoubleFlagRecord layout) {
        if (this.rangeDefaults != null) {
            this.rangeDefaults.release();
            this.rangeDefaults = null;
        }
        if (layout != null) {
            this.rangeDefaults = (DoubleFlagRecord) layout.getParentWrapper();
            this.rangeDefaults.setChild(this);
        }
    }

    /**
     * The tab stops of paragraph changed: its lines are laid out again.
     */
    public final void propertyChanged(ParagraphNode paragraph, TabStops2 tabStops) {
        paragraph.refreshLayout(true, true);
    }

    /**
     * Inserts a table of rows by columns at the cursor and returns it; the tree holds the only
     * reference. A paragraph that the cursor falls inside is split there and the table goes between
     * its two parts; at the start of a paragraph the table goes before it. In a document read from
     * Word XML the table also gets its Word table, beside the paragraph's Word paragraph in the
     * same way.
     */
    public final Timeline insertTable(Cursor cursor, int rows, int columns) {
        ParagraphNode paragraph = cursor.findSpan();
        MultiChildNode container = (MultiChildNode) paragraph.parent;
        int position = cursor.getAbsoluteOffset();
        int index = paragraph.indexInParent();
        boolean split = position > paragraph.startPosition();
        if (split) {
            paragraph.splitAt(position, null);
            index++;
        }
        Timeline table = container.buildDefaultLayout(index);
        WordDocument word = ((ListOverrideHolder) this.editor.effect).paragraphList;
        if (word != null && this.editor.selection == null && paragraph.child instanceof Paragraph) {
            Paragraph wordParagraph = (Paragraph) paragraph.child;
            BlockContainer block = wordParagraph.parent;
            WordTable wordTable = block.insertTable(block.indexOf(wordParagraph) + (split ? 1 : 0));
            wordTable.initDefaults(0, columns, true);
            table.child = (WordTable) wordTable.retain();
        }
        for (int row = 0; row < rows; row++) {
            table.appendRow(row, columns);
        }
        table.release();
        invalidateRoot();
        refreshLayout(true, true);
        return table;
    }

    /**
     * Makes the Word row for row position of table, with columns cells, when the document was
     * read from Word XML and the table has its Word table; the caller gets its own reference. Null
     * otherwise.
     */
    public final RefCountedObject createRowRef(Timeline table, int position, int columns) {
        RefCountedObject row = null;
        if (this.editor.selection == null && ((ListOverrideHolder) this.editor.effect).paragraphList != null
                && table.child instanceof WordTable) {
            WordTable wordTable = (WordTable) table.child;
            wordTable.ensureRows();
            row = wordTable.insertRow(position, columns, true).retain();
        }
        return row;
    }

    /**
     * Removes the Word row of row position of table, when it has one.
     */
    public final void removeRowRef(Timeline table, int position) {
        if (this.editor.selection == null && table.child instanceof WordTable) {
            ((WordTable) table.child).removeRow(position);
        }
    }

    /**
     * Writes the width of column index of table (in twips) to its Word table, when it has one.
     */
    public final void setEntryRaw(Timeline table, int index, int width) {
        if (this.editor.selection == null && table.child instanceof WordTable) {
            ((WordTable) table.child).setColumnWidth(index, width);
        }
    }

    /**
     * Puts a column of width (twips) at index into the grid of the Word table of table, when it
     * has one.
     */
    public final void onColumnInserted(Timeline table, int index, int width) {
        if (this.editor.selection == null && table.child instanceof WordTable) {
            ((WordTable) table.child).setGridColumnWidth(index, width);
        }
    }

    /**
     * Takes column index out of the grid of the Word table of table, when it has one.
     */
    public final void onColumnRemoved(Timeline table, int index) {
        if (this.editor.selection == null && table.child instanceof WordTable) {
            ((WordTable) table.child).removeGridColumn(index);
        }
    }

    /**
     * Writes the height of row (in inches, stored as twips) to the Word table of its table, when
     * it has one.
     */
    public final void onRowHeightChanged(TableRow3 row, boolean repeatHeader, double height, boolean cantSplit) {
        Timeline table = (Timeline) row.parent;
        if (this.editor.selection == null && table.child instanceof WordTable) {
            int twips = (int) (height * 1440.0 < 0.0 ? height * 1440.0 - 0.5 : height * 1440.0 + 0.5);
            ((WordTable) table.child).setRowHeight(row.indexInParent(), twips);
        }
    }

    /**
     * Removes cell index of row from the matching Word row, when the table has a Word table.
     */
    public final void onCellRemoved(TableRow3 row, int index) {
        Timeline table = (Timeline) row.parent;
        if (this.editor.selection == null && table.child instanceof WordTable) {
            Table2 wordRow = ((WordTable) table.child).getRow(row.indexInParent());
            if (wordRow != null) {
                wordRow.removeRow(index);
            }
        }
    }

    /**
     * The paragraph mark of paragraph took style as its whole character style: in a document read
     * from Word XML, the run properties of the Word paragraph's mark are replaced by it.
     */
    public final void onMarkStyleSet(ParagraphNode paragraph, CharacterStyle style) {
        if (this.editor.selection == null && paragraph.child instanceof Paragraph) {
            ((Paragraph) paragraph.child).applyStyle(style, true);
        }
    }

    /**
     * style was merged into the character style of the paragraph mark of paragraph (every value
     * with copyAll, else the ones style sets): the Word paragraph's mark takes the same values.
     */
    public final void onMarkStyleChanged(ParagraphNode paragraph, CharacterStyle style, boolean copyAll) {
        if (this.editor.selection == null && paragraph.child instanceof Paragraph) {
            ((Paragraph) paragraph.child).applyStyle(style, copyAll);
        }
    }

    /**
     * The Word cell of cell, when its table has a Word table in a document read from Word XML;
     * null otherwise.
     */
    private TableCell2 wordCellOf(TableCell3 cell) {
        TableCell2 wordCell = null;
        TableRow3 row = (TableRow3) cell.parent;
        Timeline table = (Timeline) row.parent;
        if (this.editor.selection == null && table.child instanceof WordTable) {
            Table2 wordRow = ((WordTable) table.child).getRow(row.indexInParent());
            if (wordRow != null) {
                wordCell = wordRow.getRow(cell.indexInParent());
            }
        }
        return wordCell;
    }

    /**
     * Writes the width of cell to its Word cell: with widthSet, twips wide or, with relative, the
     * ratio of the table width; without, a width taken from the content.
     */
    public final void applyFormat(TableCell3 cell, boolean widthSet, boolean relative, int twips, double ratio) {
        TableCell2 wordCell = wordCellOf(cell);
        if (wordCell != null) {
            CellProperties props = wordCell.getCellProperties();
            if (!widthSet) {
                props.setAutoWidth();
            } else if (relative) {
                props.setWidthPercent(ratio);
            } else {
                props.setWidth(twips);
            }
        }
    }

    /**
     * Writes how many grid columns cell spans to its Word cell: the span the cell kept, which is
     * span raised to at least 1.
     */
    public final void notifySpanChanged(TableCell3 cell, int span) {
        TableCell2 wordCell = wordCellOf(cell);
        if (wordCell != null) {
            wordCell.getCellProperties().setGridSpan(cell.span);
        }
    }

    /**
     * Writes to the Word row of cell that cell starts at grid column index: the first cell of a
     * row by the grid columns left empty before it (w:gridBefore), any other cell by the span of
     * the cell before it, which then reaches up to index.
     */
    public final void applyIndex(TableCell3 cell, int index) {
        TableCell2 wordCell = wordCellOf(cell);
        if (wordCell != null) {
            int position = cell.indexInParent();
            if (position == 0) {
                Table2 row = wordCell.row;
                if (row.rowProperties == null) {
                    row.rowProperties = new TableRowProperties(row);
                }
                row.rowProperties.ensureProperties();
                if (index > 0) {
                    row.rowProperties.properties.getOrAddChild("w:gridBefore", false).setIntAttribute("w:val", index);
                } else {
                    row.rowProperties.properties.removeChild("w:gridBefore");
                }
            } else {
                TableCell3 before = (TableCell3) cell.parent.childAt(position - 1);
                TableCell2 wordBefore = wordCellOf(before);
                if (wordBefore != null) {
                    wordBefore.getCellProperties().setGridSpan(MathUtils.maxInt(1, index - before.column));
                }
            }
        }
    }

    /**
     * Points the list of props at the slide's own list table: a numbered paragraph whose list
     * table is a copy of its own (as pasted or read text brings) takes the slide's list table with
     * the same levels, shared, so that paragraphs of one list compare as such. A list table that
     * is the slide's, or that matches none of them, stays.
     */
    public final void resolve(ParagraphProperties4 props) {
        ParagraphBullets numbering = props.getNumbering();
        if (numbering instanceof ListParagraphProperties && this.editor instanceof Slide) {
            ListParagraphProperties list = (ListParagraphProperties) numbering;
            Slide slide = (Slide) this.editor;
            if (list.listTable != null && slide.indexOfTag(list.listTable) == -1) {
                NodeArray tables = slide.getTagList();
                for (int i = 0, n = CurrencySymbols.sizeOrZero(tables); i < n; i++) {
                    ListLevelTable table = (ListLevelTable) CurrencySymbols.itemAtRaw(tables, i);
                    if (table.sameAs(list.listTable)) {
                        list.setListTable(table, true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The Word paragraph for paragraph, which came into the tree at cursor with its own mark, in a
     * document read from Word XML: a new, empty w:p placed in the Word block as paragraph stands
     * among its siblings (see wordAnchor). The caller gets the reference, which
     * renderParagraphMark takes over; null otherwise.
     */
    public final RefCountedObject rendererFor(ParagraphNode paragraph, Cursor cursor) {
        BoolFlag after = new BoolFlag(false);
        ElementNode2 anchor = wordAnchor(paragraph, after);
        Paragraph wordParagraph = null;
        if (anchor != null) {
            BlockContainer block = anchor.parent;
            wordParagraph = block.insertParagraph(block.indexOf(anchor) + (after.value ? 1 : 0));
            placeLayout(block, wordParagraph, anchor, after.value);
            wordParagraph.retain();
        }
        return wordParagraph;
    }

    /**
     * The Word paragraph at cursor, in a document read from Word XML: that of the paragraph
     * holding cursor, or, when it has none yet, a new one for it as rendererFor makes. The caller
     * gets the reference; null otherwise.
     */
    public final RefCountedObject defaultRenderer(Cursor cursor) {
        ParagraphNode paragraph = cursor.findSpan();
        RefCountedObject writer = null;
        if (paragraph != null && paragraph.child instanceof Paragraph) {
            writer = paragraph.child.retain();
        } else if (paragraph != null) {
            writer = rendererFor(paragraph, cursor);
        }
        return writer;
    }

    /**
     * Binds paragraph to writer, the Word paragraph that rendererFor or defaultRenderer gave for
     * it, and takes over the caller's reference. When cursor lies past offset, where paragraph
     * starts, paragraph came with its own mark, and the Word paragraph's mark takes the mark style
     * of paragraph (every value with copyAll, else the ones the style sets).
     */
    public final void renderParagraphMark(ParagraphNode paragraph, RefCountedObject writer, Cursor cursor, int offset,
            boolean copyAll) {
        if (writer instanceof Paragraph) {
            paragraph.setChild((Paragraph) writer);
            CharacterStyle markStyle = paragraph.getBorder(false);
            if (cursor.getOffset() > offset && markStyle != null) {
                ((Paragraph) writer).applyStyle(markStyle, copyAll);
            }
        }
        if (writer != null) {
            writer.release();
        }
    }

    /**
     * Writes run, which came into the tree at cursor, to the Word paragraph of its paragraph in a
     * document read from Word XML: text goes in at the cursor's place there, in a new Word run of
     * its own whose run properties are the run's own character style. The caller gets a reference
     * to the Word run; null otherwise.
     */
    public final RefCountedObject beginRun(TextRunRecord3 run, Cursor cursor, MutableText text) {
        Run wordRun = null;
        SingleChildNode span = (SingleChildNode) run.parent;
        DocNode field = span.parent == null ? null : span.parent.parent;
        if (this.editor.selection == null && span.child instanceof Paragraph) {
            Paragraph paragraph = (Paragraph) span.child;
            DelegatingNode next = paragraph.findChildForOffset(cursor.getAbsoluteOffset() - span.startPosition());
            wordRun = paragraph.insertRunAt(next == null ? paragraph.getChildCount() : paragraph.indexOf(next));
        } else if (this.editor.selection == null && field instanceof FieldRun && ((FieldRun) field).fillRef instanceof RunGroup) {
            // In the result of a field read from Word XML (a link), the text goes into the Word
            // element the field was read from, at its place there.
            RunGroup group = (RunGroup) ((FieldRun) field).fillRef;
            int offset = cursor.getAbsoluteOffset() - field.startPosition();
            group.splitAt(offset);
            IntHolder start = new IntHolder(0);
            Run next = group.findRunAt(offset, start);
            // A run in a w:ins or w:del of the link stands there by its revision.
            int index = next == null ? group.getRunCount() : group.indexOf(next.inner == group ? next : (DelegatingNode) next.inner);
            TextBuffer3 prefix = ((Paragraph) group.inner).getText();
            wordRun = new Run(group);
            wordRun.layout = new XmlNode(new TextBuffer3(CurrencySymbols.isLengthZero(prefix) ? "r" : prefix + ":r"), false, false);
            group.insertAt(wordRun, index);
        }
        if (wordRun != null) {
            wordRun.appendText(text);
            CharacterStyle style = run.getCharacterStyle(false);
            if (style != null) {
                applyRunStyle(wordRun.getRunProperties(), style);
            }
            wordRun.retain();
        }
        return wordRun;
    }

    /**
     * Gives properties, those of a new Word run, the named character style of style (w:rStyle),
     * if it has one, and the values that style sets itself.
     */
    private static void applyRunStyle(RunProperties3 properties, CharacterStyle style) {
        if (style.getSecondary() != null) {
            // the run's named character style (w:rStyle) first, as Word reads it
            properties.ensureProperties();
            properties.properties.addChildWithAttr(properties.createValue(), "rStyle", "val", style.getSecondary().getStyleDef().extraText);
        }
        properties.applyProperties(style, false);
    }

    /**
     * The text of run from position start on, length positions, is inserted text that the document
     * keeps as a tracked change (run.textBody tells by whom and when). In a document read from
     * Word XML the Word runs that hold it go into a w:ins of that author and date.
     */
    public final void markBodyRange(TextRunRecord3 run, int start, int length) {
        SingleChildNode span = (SingleChildNode) run.parent;
        ShapeBase owner = wordRunsOf(span);
        if (this.editor.selection == null && owner != null && run.textBody != null) {
            // In a link the runs are the link's own.
            Paragraph paragraph = owner instanceof Paragraph ? (Paragraph) owner : null;
            ObjectList children = paragraph != null ? paragraph.children : ((RunGroup) owner).runs;
            TextBuffer3 prefix = owner.getText();
            int from = start - span.startPosition();
            int end = from + length;
            if (paragraph != null) {
                paragraph.findRunForOffset(from);
                paragraph.findRunForOffset(end);
            } else {
                ((RunGroup) owner).splitAt(from);
                ((RunGroup) owner).splitAt(end);
            }
            RevisionGroup insertion = null;
            int offset = 0;
            for (int i = 0; i < CurrencySymbols.sizeOrZero(children) && offset < end; i++) {
                DelegatingNode child = (DelegatingNode) CurrencySymbols.itemAt(children, i);
                int size = child.getSize();
                if (child instanceof Run && size > 0 && offset >= from && offset + size <= end) {
                    CurrencySymbols.takeItem(children, i, false);
                    if (insertion == null) {
                        // The w:ins takes the place of the first run; later runs join it.
                        insertion = new RevisionGroup(owner, false);
                        insertion.layout = owner.layout.createChild(prefix, "ins", false,
                                owner.layout.indexOfChild(child.layout));
                        writeRevision(insertion.layout, run.textBody);
                        insertion.childrenBuilt = true;
                        CurrencySymbols.insertItemAt(children, insertion, i, false);
                    } else {
                        i--;
                    }
                    CurrencySymbols.removeObject(owner.layout.children, child.layout, false);
                    insertion.layout.addChild(child.layout, true);
                    CurrencySymbols.addItem(insertion.children, child, false);
                    child.inner = insertion;
                }
                offset += size;
            }
            if (paragraph != null) {
                uniqueRevisionIds(paragraph);
            }
        }
    }

    /**
     * The Word table for table, which came into the tree at cursor, in a document read from Word
     * XML: a new Word table of rows rows by columns cells, each with its paragraph, placed in the
     * Word block as table stands among its siblings (see wordAnchor). The caller gets the
     * reference, which applyRange takes over; null otherwise.
     */
    public final RefCountedObject createRange(Timeline table, Cursor cursor, int columns, int rows) {
        BoolFlag after = new BoolFlag(false);
        ElementNode2 anchor = wordAnchor(table, after);
        WordTable wordTable = null;
        if (anchor != null) {
            BlockContainer block = anchor.parent;
            wordTable = block.insertTable(block.indexOf(anchor) + (after.value ? 1 : 0));
            placeLayout(block, wordTable, anchor, after.value);
            wordTable.initDefaults(0, columns, true);
            for (int row = 0; row < rows; row++) {
                wordTable.insertRow(row, columns, true);
            }
            wordTable.retain();
        }
        return wordTable;
    }

    /**
     * Binds table to range, the Word table that createRange made for it, and takes over the
     * caller's reference: each row takes its Word row as row format and each cell its Word cell,
     * whose paragraph goes to the cell's last paragraph (the paragraphs before it get their own,
     * see rendererFor); the grid columns take the column widths of widths, or of table itself
     * when null.
     */
    public final void applyRange(Timeline table, RefCountedObject range, Timeline widths) {
        if (range instanceof WordTable) {
            WordTable wordTable = (WordTable) range;
            table.setChild(wordTable);
            for (int i = 0, rows = table.childCount(); i < rows; i++) {
                TableRow3 row = (TableRow3) table.childAt(i);
                Table2 wordRow = wordTable.getRow(i);
                if (wordRow != null) {
                    row.setRowFormat(wordRow);
                    for (int j = 0, cells = row.childCount(); j < cells; j++) {
                        TableCell3 cell = (TableCell3) row.childAt(j);
                        TableCell2 wordCell = wordRow.getRow(j);
                        if (wordCell != null) {
                            if (cell.cachedData != null) {
                                cell.cachedData.release();
                            }
                            cell.cachedData = (TableCell2) wordCell.retain();
                            if (cell.lastChild() instanceof ParagraphNode) {
                                ((ParagraphNode) cell.lastChild()).setChild(wordCell.getChild(0));
                            }
                        }
                    }
                }
            }
            Timeline source = (widths != null) ? widths : table;
            for (int i = 0, n = wordTable.getGridColumnCount(); i < n; i++) {
                wordTable.setColumnWidth(i, source.getRawValue(i, false));
            }
        }
        if (range != null) {
            range.release();
        }
    }

    /**
     * Where a Word element for node goes, in a document read from Word XML: after the Word
     * element of the nearest node before it that has one (after set), else before that of the
     * nearest node after it (see neighbour). Null when none has one.
     */
    private ElementNode2 wordAnchor(DocNode node, BoolFlag after) {
        ElementNode2 anchor = null;
        if (this.editor.selection == null && ((ListOverrideHolder) this.editor.effect).paragraphList != null) {
            for (DocNode other = neighbour(node, -1); other != null && anchor == null; other = neighbour(other, -1)) {
                anchor = wordElementOf(other);
            }
            after.value = anchor != null;
            for (DocNode other = neighbour(node, 1); other != null && anchor == null; other = neighbour(other, 1)) {
                anchor = wordElementOf(other);
            }
        }
        return anchor;
    }

    /**
     * The sibling step (-1 or 1) places away from node; in a section the walk goes on into the
     * sections before or after it, whose paragraphs and tables share the Word body. Null past
     * the ends.
     */
    private static DocNode neighbour(DocNode node, int step) {
        DocNode parent = node.parent;
        int index = node.indexInParent() + step;
        while (parent instanceof Sheet && (index < 0 || index >= parent.childCount())) {
            int section = parent.indexInParent() + step;
            if (section < 0 || section >= parent.parent.childCount()) {
                return null;
            }
            parent = parent.parent.childAt(section);
            index = (step < 0) ? parent.childCount() - 1 : 0;
        }
        return (index >= 0 && index < parent.childCount()) ? parent.childAt(index) : null;
    }

    private static ElementNode2 wordElementOf(DocNode node) {
        return (node instanceof SingleChildNode) ? ((SingleChildNode) node).child : null;
    }

    /**
     * Moves the XML node of element, which the block made at its index among the children, right
     * after (or before) the XML node of anchor, since the block's XML may hold nodes that are not
     * children (a cell's properties, for one).
     */
    private static void placeLayout(BlockContainer block, ElementNode2 element, ElementNode2 anchor, boolean after) {
        CurrencySymbols.removeObject(block.layout.children, element.layout, false);
        int position = block.layout.indexOfChild(anchor.layout) + (after ? 1 : 0);
        CurrencySymbols.insertItemAt(block.layout.children, element.layout, position, false);
    }

    /**
     * The text of body is deleted text that the document keeps as a tracked change
     * (body.textBodyAlt tells by whom and when). In a document read from Word XML it goes into the
     * Word paragraph at its place as a w:del of that author and date, holding a run of the body's
     * character style whose text is written as deleted text; body refers to that run and its
     * text, as a deletion read from Word XML does.
     */
    public final void markDeletedText(TextBody3 body) {
        SingleChildNode span = (SingleChildNode) body.parent;
        ShapeBase owner = wordRunsOf(span);
        if (this.editor.selection == null && owner instanceof RunGroup && body.textBodyAlt != null) {
            // In a link the w:del goes among the link's runs.
            TextBuffer3 prefix = owner.getText();
            RevisionGroup deletion = new RevisionGroup(owner, true);
            deletion.layout = new XmlNode(new TextBuffer3(CurrencySymbols.isLengthZero(prefix) ? "del" : prefix + ":del"), false, false);
            // It goes after the revision or run of the link that stands before it on the page.
            int at = body.indexInParent();
            DelegatingNode before = at > 0 && span.childAt(at - 1) instanceof BaseShapeNode ? ((BaseShapeNode) span.childAt(at - 1)).fillRef : null;
            before = before != null && before.inner instanceof RevisionGroup ? (DelegatingNode) before.inner : before;
            int index = ((RunGroup) owner).indexAt(body.startPosition() - span.startPosition());
            owner.insertAt(deletion, before != null && before.inner == owner ? Math.max(index, ((RunGroup) owner).indexOf(before) + 1) : index);
            markDeletion(body, deletion, prefix);
        } else if (this.editor.selection == null && owner != null && body.textBodyAlt != null) {
            Paragraph paragraph = (Paragraph) span.child;
            TextBuffer3 prefix = paragraph.getText();
            DelegatingNode next = paragraph.findChildForOffset(body.startPosition() - span.startPosition());
            // Text deleted just before the text of an earlier deletion (backspaces in a row) goes
            // before that deletion's w:del.
            int at = body.indexInParent() + 1;
            DocNode after = at < span.childCount() ? span.childAt(at) : null;
            if (after instanceof TextBody3 && ((TextBody3) after).fillRef != null
                    && ((TextBody3) after).fillRef.inner instanceof RevisionGroup
                    && ((RevisionGroup) ((TextBody3) after).fillRef.inner).inner == paragraph) {
                next = (RevisionGroup) ((TextBody3) after).fillRef.inner;
            }
            RevisionGroup deletion = new RevisionGroup(paragraph, true);
            deletion.layout = new XmlNode(new TextBuffer3(CurrencySymbols.isLengthZero(prefix) ? "del" : prefix + ":del"), false, false);
            paragraph.insertAt(deletion, next == null ? paragraph.getChildCount() : paragraph.indexOf(next));
            markDeletion(body, deletion, prefix);
            uniqueRevisionIds(paragraph);
        }
    }

    /**
     * Fills deletion, a new w:del in its place, with the deleted text of body in a run of the
     * body's character style, to which body then refers.
     */
    private void markDeletion(TextBody3 body, RevisionGroup deletion, TextBuffer3 prefix) {
        deletion.childrenBuilt = true;
        writeRevision(deletion.layout, body.textBodyAlt);
        Run run = new Run(deletion);
        run.layout = deletion.layout.createChild(prefix, "r", false);
        deletion.addChild(run);
        run.appendText(body.getText());
        CharacterStyle style = body.ruler;
        if (style != null) {
            applyRunStyle(run.getRunProperties(), style);
        }
        writeDeletedText(run, prefix);
        body.setRefs(run, run.firstTextNode());
        run.release();
    }

    /**
     * A w:ins or w:del of paragraph that a split left with the w:id of another one gets an id of
     * its own: the ids of a Word document are unique.
     */
    private void uniqueRevisionIds(Paragraph paragraph) {
        java.util.HashSet<String> ids = new java.util.HashSet<String>();
        for (int i = 0; i < paragraph.getChildCount(); i++) {
            DelegatingNode child = paragraph.getChild(i);
            TextBuffer3 id = child instanceof RevisionGroup ? child.layout.getAttribute("w:id") : null;
            if (id != null && !ids.add(id.toString()) && this.editor instanceof Slide) {
                child.layout.setIntAttribute("w:id", ((Slide) this.editor).allocateId());
            }
        }
    }

    /**
     * Takes the w:del run that stands for the deleted text of body out of the Word paragraph, as
     * when body gives way to its text again.
     */
    public final void unmarkDeletedText(TextBody3 body) {
        if (this.editor.selection == null && body.lineRef != null
                && ((ListOverrideHolder) this.editor.effect).paragraphList != null) {
            ((ListOverrideHolder) this.editor.effect).paragraphList.splitRun((Run) body.fillRef, body.lineRef);
            body.setRefs((DelegatingNode) null, (Run2) null);
        }
    }

    /**
     * Rewrites the text of run as deleted text: each w:t gives way to a w:delText with its text.
     */
    private static void writeDeletedText(Run run, TextBuffer3 prefix) {
        ObjectList parts = run.getContentList();
        for (int i = 0, n = CurrencySymbols.sizeOrZero(parts); i < n; i++) {
            Run2 part = (Run2) CurrencySymbols.itemAtRaw(parts, i);
            if (part.hasText()) {
                XmlNode text = part.layout;
                part.layout = run.layout.createChild(prefix, "delText", false, run.layout.indexOfChild(text));
                run.layout.removeChild(text);
                part.syncText();
            }
        }
    }

    /**
     * Writes the revision to a w:ins or w:del element: its id, its author (from the slide's
     * authors) and its date in UTC.
     */
    private void writeRevision(XmlNode element, Bookmark revision) {
        element.setIntAttribute("w:id", revision.startPos);
        if (this.editor instanceof Slide) {
            TextBuffer3 author = ((Slide) this.editor).getTextStyleAt(revision.lastIndex);
            if (author != null) {
                element.setAttribute("w:author", author, true, true);
            }
        }
        if (revision.handle != null) {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            element.setAttribute("w:date", new TextBuffer3(format.format(revision.handle.date)));
        }
    }

    /**
     * Takes the inline shape record out of the tree (its one position).
     */
    public final void removeShape(ChartRecord record) {
        // In a document read from Word XML its Word paragraph loses the shape too.
        if (this.editor.selection == null) {
            removeWordContent(record.startPosition(), 1);
        }
        Cursor begin = newCursor(record.startPosition(), false);
        Cursor end = begin.moveWithMode(1, TriState.UNSET);
        collectRefs(begin, end, null);
        begin.release();
        end.release();
        invalidateRoot();
        refreshLayout(true, true);
    }

    /**
     * Inserts at the cursor an inline shape of the given preset, width by height inches, that
     * takes over the properties of shape. The tree holds the only reference to the returned
     * record.
     */
    public final ChartRecord insertShape(ConnectorShape shape, Cursor cursor, ShapeType2 shapeType, double width,
            double height) {
        ChartRecord record = insertShapeRecord(cursor, shapeType, ChartPartConverter.presetGeometry(shapeType), width,
                height);
        ShapeNode3 target = record.controller.target;
        if (target instanceof ConnectorShape) {
            ((ConnectorShape) target).applyChanges(shape, -516);
        }
        return record;
    }

    /**
     * Inserts a section break of the given type at the cursor: the section that holds the cursor
     * ends there with its closing mark, and what follows goes into a new section right after it,
     * which starts as type says and takes over the page setup (and, linked, the headers and
     * footers) of the split section. A paragraph that the cursor falls inside is split, and its
     * first part, which the break now ends, gives up its own mark.
     */
    public final void setProperty(Cursor cursor, SectionBreakType type) {
        Sheet section = cursor.getContainer();
        int position = cursor.getAbsoluteOffset();
        ViewOptions options = new ViewOptions(false, false, false, true);
        Sheet next = (Sheet) section.copyWith(options);
        options.release();
        next.pageType = type;
        // The headers and footers come over without content and link to the split section's, as
        // those of a section without its own do.
        for (int side = 0; side < 6; side++) {
            ChainedNode edge = next.getBorder(side);
            if (edge != null) {
                edge.next = section.getBorder(side);
            }
        }
        insertChild(next, section.indexInParent() + 1);
        next.release();
        int index = 0;
        int count = section.childCount();
        while (index < count) {
            DocNode child = section.childAt(index);
            int start = child.startPosition();
            if (start >= position) {
                break;
            }
            if (start + child.length() > position) {
                if (child instanceof ParagraphNode) {
                    ParagraphNode rest = ((ParagraphNode) child).splitAt(position, null);
                    // In a document read from Word XML its Word paragraph splits at the same place.
                    if (this.editor.selection == null && ((ParagraphNode) child).child instanceof Paragraph) {
                        rest.setChild(((Paragraph) ((ParagraphNode) child).child).findParagraphAfter(position - start));
                    }
                    ((ParagraphNode) child).propagateVisible(false);
                    index++;
                }
                break;
            }
            index++;
        }
        moveChildren(section, index, next);
        DocNode last = section.childCount() > 0 ? section.childAt(section.childCount() - 1) : null;
        // A section emptied by a break at its start has a new paragraph, which a new Word paragraph
        // stands for.
        if (this.editor.selection == null && last instanceof ParagraphNode && ((ParagraphNode) last).child == null) {
            RefCountedObject word = rendererFor((ParagraphNode) last, cursor);
            if (word instanceof Paragraph) {
                ((ParagraphNode) last).setChild((Paragraph) word);
                word.release();
            }
        }
        // In a document read from Word XML the section's last Word paragraph closes it with the
        // section's settings, and the settings that follow start the next section as type asks.
        if (this.editor.selection == null && last instanceof ParagraphNode && ((ParagraphNode) last).child instanceof Paragraph) {
            BodyElementWriter.applySectionProperties(((Paragraph) ((ParagraphNode) last).child).getParagraphProperties().getSectionProperties(), section);
            DocNode end = next.childCount() > 0 ? next.childAt(next.childCount() - 1) : null;
            SectionProperties following = next.findNextSibling() == null
                    ? ((ListOverrideHolder) this.editor.effect).paragraphList.mainPart.getSection()
                    : end instanceof ParagraphNode && ((ParagraphNode) end).child instanceof Paragraph
                    ? ((Paragraph) ((ParagraphNode) end).child).getParagraphProperties().getSectionProperties() : null;
            if (following != null) {
                following.setSectionType(EscherUtil.formatSectionType(type));
            }
        }
        invalidateRoot();
        refreshLayout(true, true);
    }

    /**
     * In a document read from Word XML, writes the page size (inches) of section into the Word
     * section properties it stands for: those of its last Word paragraph, or the body's for the
     * last section.
     */
    public final void setWordPageSize(Sheet section, double width, double height) {
        SectionProperties properties = wordSection(section);
        if (properties != null) {
            properties.setPageSize(new TextBuffer3(Long.toString(Math.round(width * 1440.0))),
                    new TextBuffer3(Long.toString(Math.round(height * 1440.0))));
        }
    }

    /**
     * In a document read from Word XML, the Word section properties that section stands for: those
     * of its last Word paragraph, or the body's for the last section; otherwise null.
     */
    private SectionProperties wordSection(Sheet section) {
        WordDocument word = ((ListOverrideHolder) this.editor.effect).paragraphList;
        if (this.editor.selection != null || word == null) {
            return null;
        }
        DocNode end = section.childCount() > 0 ? section.childAt(section.childCount() - 1) : null;
        return section.findNextSibling() == null ? word.mainPart.getSection()
                : end instanceof ParagraphNode && ((ParagraphNode) end).child instanceof Paragraph
                ? ((Paragraph) ((ParagraphNode) end).child).getParagraphProperties().getSectionProperties() : null;
    }

    /**
     * Deletes the section break that closes the section holding the cursor: the next section's
     * content joins this section, which keeps its own page setup. When the break ended a paragraph
     * (one without a mark of its own), that paragraph and the first one after the break become
     * one, in the Word paragraphs too; otherwise the break only closed the section after its last
     * paragraph, whose Word paragraph loses the section settings. The Word section settings that
     * closed the next section then take this section's type.
     */
    public final void deleteSectionBreak(Cursor cursor) {
        Sheet section = cursor.getContainer();
        Sheet next = section.findNextSibling();
        if (next != null) {
            int index = 0;
            DocNode last = section.lastChild();
            if (last instanceof ParagraphNode && !last.isTerminal() && next.childAt(0) instanceof ParagraphNode) {
                ParagraphNode first = (ParagraphNode) next.childAt(0);
                while (first.children != null && CurrencySymbols.sizeOrZero(first.children) > 0) {
                    DocNode child = first.takeChildAt(0);
                    last.insertChild(child, Integer.MAX_VALUE);
                    child.release();
                }
                ((ParagraphNode) last).propagateVisible(first.isTerminal());
                // In a document read from Word XML the Word paragraphs join too: the one that
                // closed the section takes the properties of the one after, without the break.
                if (this.editor.selection == null && ((ParagraphNode) last).child instanceof Paragraph) {
                    Paragraph word = (Paragraph) ((ParagraphNode) last).child;
                    word.parent.absorbFollowing(((ListOverrideHolder) this.editor.effect).paragraphList, word, false);
                }
                index = 1;
            } else if (this.editor.selection == null && last instanceof ParagraphNode && ((ParagraphNode) last).child instanceof Paragraph) {
                // Else in a document read from Word XML the section's last Word paragraph, which
                // holds the break's section settings, closes no section any more.
                ParagraphProperties2 props = ((Paragraph) ((ParagraphNode) last).child).getParagraphProperties();
                props.properties.removeChild(props.getSectionProperties().properties);
                props.setSectionProperties(null);
            }
            moveChildren(next, index, section);
            removeChildAt(next.indexInParent());
            // The Word section settings that closed the next section now close this one, which
            // starts as before.
            SectionProperties properties = wordSection(section);
            if (properties != null) {
                properties.setSectionType(EscherUtil.formatSectionType(section.pageType));
            }
            invalidateRoot();
            refreshLayout(true, true);
        }
    }

    /**
     * A detached copy of span restricted to the positions [start, end), for the clipboard. A
     * paragraph keeps its paragraph properties and gets copies of its children inside the range:
     * text runs are cut at the range ends, fields become plain text and the text bodies of
     * deleted text are left out; it keeps its mark only with whole set. Any other span (a table)
     * is copied whole.
     */
    public final DocNode collectSpan(SingleChildNode span, int start, int end, boolean whole) {
        DocNode copy;
        if (span instanceof ParagraphNode) {
            ParagraphNode paragraph = (ParagraphNode) span;
            ViewOptions options = new ViewOptions(false, false, false, true);
            options.autoSize = false;
            copy = paragraph.copyWith(options);
            options.release();
            int count = paragraph.childCount();
            for (int i = 0; i < count; i++) {
                DocNode child = paragraph.childAt(i);
                int childStart = child.startPosition();
                int childEnd = childStart + child.length();
                if (childStart >= end) {
                    break;
                }
                if (childEnd <= start || child instanceof TextBody3) {
                    continue;
                }
                DocNode part;
                if (child instanceof TextRunRecord3) {
                    TextRunRecord3 run = (TextRunRecord3) child.copyWith(null);
                    if (childStart < start) {
                        TextRunRecord3 tail = run.split(start - childStart);
                        run.release();
                        run = tail;
                        childStart = start;
                    }
                    if (childEnd > end) {
                        run.split(end - childStart).release();
                    }
                    part = run;
                } else if (child instanceof FieldRun) {
                    part = ((FieldRun) child).toText();
                } else {
                    part = child.copyWith(null);
                }
                if (part != null) {
                    copy.insertChild(part, Integer.MAX_VALUE);
                    part.release();
                }
            }
            copy.resetLayout();
            ((ParagraphNode) copy).propagateVisible(whole && paragraph.isTerminal());
        } else {
            copy = span.copyWith(null);
        }
        return copy;
    }

    /**
     * Pastes clipboard items (see collectSpan) at the cursor and returns the position right after
     * them. The content of a paragraph item goes in at the insertion point; an item with its mark
     * then ends the paragraph there, takes the item's paragraph properties (all but the first
     * item) and the rest goes on in a new paragraph. A table item goes in whole before the
     * paragraph at the insertion point, which is split there first. With mode TRUE the items end
     * with a paragraph mark of their own, which ends the paragraph at the insertion point as well.
     */
    public final int paste(Cursor cursor, ObjectList items, TriState mode) {
        int offset = cursor.getAbsoluteOffset();
        int count = CurrencySymbols.sizeOrZero(items);
        for (int i = 0; i < count; i++) {
            DocNode item = (DocNode) CurrencySymbols.itemAtRaw(items, i);
            Cursor at = newCursor(offset, false);
            ParagraphNode target = at.findSpan();
            if (item instanceof ParagraphNode) {
                int itemCount = item.childCount();
                for (int j = 0; j < itemCount; j++) {
                    DocNode part = item.childAt(j).copyWith(null);
                    insertAtCursor(at, part);
                    part.release();
                    invalidateRoot();
                    offset += part.length();
                    at.setPosition(offset);
                }
                if (item.isTerminal() || (i == count - 1 && mode == TriState.TRUE)) {
                    target.splitAt(offset, null);
                    ParagraphProperties4 props = item.getParagraphProperties();
                    if (i > 0 && props != null) {
                        target.applyListInfo(props, true);
                    }
                    offset++;
                }
            } else {
                MultiChildNode container = (MultiChildNode) target.parent;
                int index = target.indexInParent();
                if (offset > target.startPosition()) {
                    target.splitAt(offset, null);
                    index++;
                }
                DocNode table = item.copyWith(null);
                container.insertChild(table, index);
                table.release();
                invalidateRoot();
                offset += table.length();
            }
            at.release();
        }
        invalidateRoot();
        refreshLayout(true, true);
        return offset;
    }

    /**
     * Moves the children of source from index on to the end of target, in order.
     */
    private static void moveChildren(DocNode source, int index, DocNode target) {
        while (source.children != null && CurrencySymbols.sizeOrZero(source.children) > index) {
            DocNode child = source.takeChildAt(index);
            target.insertChild(child, Integer.MAX_VALUE);
            child.release();
        }
    }

    /**
     * After an undone deletion, keeps with command the text bodies among the removed nodes (at any
     * depth), which later id changes are mapped onto.
     */
    public static void applyCommand(DeleteContentCommand command, ObjectList removed) {
        int count = CurrencySymbols.sizeOrZero(removed);
        for (int i = 0; i < count; i++) {
            DocNode node = (DocNode) CurrencySymbols.itemAtRaw(removed, i);
            // A run kept as a tracked deletion is kept by the mark that stands for it.
            node = node.pendingParent instanceof TextBody3 ? node.pendingParent : node;
            if (node instanceof TextBody3) {
                if (CurrencySymbols.indexOfItem(command.savedContent, node) == -1) {
                    CurrencySymbols.addItem(command.savedContent, node, true);
                }
            } else if (node.children != null) {
                applyCommand(command, node.children);
            }
        }
    }

    /**
     * Puts node into the paragraph at the cursor, at the cursor's position. A text run that the
     * position falls inside is split there, and node goes between its two parts. The paragraph
     * takes its own reference to node.
     */
    private static void insertAtCursor(Cursor cursor, DocNode node) {
        ParagraphNode paragraph = cursor.findSpan();
        int position = cursor.getAbsoluteOffset();
        int count = paragraph.childCount();
        int index = count;
        for (int i = 0; i < count; i++) {
            DocNode child = paragraph.childAt(i);
            int start = child.startPosition();
            if (start >= position) {
                index = i;
                break;
            }
            if (start + child.length() > position) {
                // Only a text run is split; any other child stays whole before the new node.
                if (child instanceof TextRunRecord3) {
                    TextRunRecord3 tail = ((TextRunRecord3) child).split(position - start);
                    paragraph.insertChild(tail, i + 1);
                    tail.release();
                }
                index = i + 1;
                break;
            }
        }
        paragraph.insertChild(node, index);
    }

    /**
     * Adds to runs, in document order, the text runs below node that lie inside [start, end),
     * splitting the runs that cross start or end so that only the inner part is taken.
     */
    static void collectRuns(DocNode node, int start, int end, ObjectList runs) {
        for (int i = 0; i < node.childCount(); i++) {
            DocNode child = node.childAt(i);
            int childStart = child.startPosition();
            int childEnd = childStart + child.length();
            if (childStart >= end) {
                break;
            }
            if (childEnd <= start) {
                continue;
            }
            if (child instanceof TextRunRecord3) {
                TextRunRecord3 run = (TextRunRecord3) child;
                if (childStart < start) {
                    // The head stays outside; the tail is looked at as the next child.
                    TextRunRecord3 tail = run.split(start - childStart);
                    node.insertChild(tail, i + 1);
                    tail.release();
                    continue;
                }
                if (childEnd > end) {
                    TextRunRecord3 tail = run.split(end - childStart);
                    node.insertChild(tail, i + 1);
                    tail.release();
                }
                CurrencySymbols.addItem(runs, run, false);
            } else {
                collectRuns(child, start, end, runs);
            }
        }
    }

    /**
     * Adds to paragraphs, in document order, the paragraphs below node that [start, end) touches;
     * an empty range touches the paragraph that holds its position, also the last one of a section
     * when it stands at its end (the section's mark, which the section holds).
     */
    private static void collectParagraphs(DocNode node, int start, int end, ObjectList paragraphs) {
        int count = node.childCount();
        for (int i = 0; i < count; i++) {
            DocNode child = node.childAt(i);
            int childStart = child.startPosition();
            int childEnd = childStart + child.length();
            if (childStart > end || (childStart == end && start != end)) {
                break;
            }
            if (childEnd < start || (childEnd == start && (start != end || i + 1 < count))) {
                continue;
            }
            if (child instanceof ParagraphNode) {
                CurrencySymbols.addItem(paragraphs, child, false);
            } else {
                collectParagraphs(child, start, end, paragraphs);
            }
        }
    }

    /**
     * Index of the first node in list that starts after position, or the list size.
     */
    private static int indexAfter(ObjectList list, int position) {
        int count = CurrencySymbols.sizeOrZero(list);
        int index = 0;
        while (index < count && ((DocNode) CurrencySymbols.itemAtRaw(list, index)).startPosition() <= position) {
            index++;
        }
        return index;
    }
}

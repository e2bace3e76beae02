package app.sheet;

public class DocumentEditor extends ShapeProperties5 {
    public Document document;
    public int mode;
    public FormulaBuffer selection;
    public CharacterStyleApplier highlight;
    public CharacterStyle overlay;
    public ParagraphProperties4 style;

    public DocumentEditor() {
        this.document = new Document(this);
        this.overlay = null;
        this.style = null;
        this.effect = new ListOverrideHolder(this);
        this.mode = 0;
        this.selection = null;
        this.highlight = null;
    }

    @Override
    public void dispose() {
        if (this.document != null) {
            this.document.release();
            this.document = null;
        }

        if (this.overlay != null) {
            this.overlay.release();
            this.overlay = null;
        }

        if (this.style != null) {
            this.style.release();
            this.style = null;
        }

        if (this.selection != null) {
            this.selection.release();
            this.selection = null;
        }

        if (this.highlight != null) {
            this.highlight.release();
            this.highlight = null;
        }
    }

    @Override
    public final int getIndex() {
        if (this.selection != null) {
            return 0;
        } else {
            return 1;
        }
    }

    public final boolean isSingleLine() {
        if (this.document.length() <= 1) {
            return true;
        }

        return false;
    }

    public final ChartFormat findAttributes(final TextBuffer3 key) {
        ChartFormat format = null;
        ShapeProperties5 self;
        if ((self = this.getSelf()) instanceof Slide) {
            format = ((Slide) self).document.findFormat(key);
        }

        return format;
    }

    // Maps a document position to an offset in the flat text.
    public final int computeOffset(final int position, final BaseShapeNode node, final boolean atEnd) {
        int offset = 0;
        Cursor cursor = this.document.newCursor(position, false);
        cursor.setSelectionMark(node);
        cursor.setSticky(atEnd);
        BaseShapeNode anchor = atEnd && node == null ? cursor.getTopNode() : cursor.findMark();
        if (anchor != null) {
            int first = anchor.startPosition();
            offset = anchor.textStart() + anchor.offsetToPosition(position - first);
        } else {
            ParagraphNode paragraph = cursor.lookupSpan(false, true);
            if (paragraph != null) {
                int first = paragraph.startPosition();
                int length = paragraph.length();
                int start = paragraph.textStart();
                if (position == first + length - 1) {
                    offset = start + paragraph.textLength() - 1;
                } else {
                    offset = start + (position - first);
                }
            } else {
                Timeline timeline = cursor.getMarkerAt(1);
                if (timeline != null) {
                    TableRow3 row = (TableRow3) timeline.findChild(position, null, true);
                    int first = row.startPosition();
                    int length = row.length();
                    int start = row.textStart();
                    if (position == first + length - 1) {
                        offset = start + row.textLength() - 1;
                    }
                } else {
                    Sheet sheet = cursor.getContainer();
                    if (sheet != null) {
                        int first = sheet.startPosition();
                        int length = sheet.length();
                        int start = sheet.textStart();
                        if (position == first + length - 1) {
                            offset = start + sheet.textLength() - 1;
                        } else {
                            offset = start + (position - first);
                        }
                    } else if (cursor.atLastPosition()) {
                        offset = this.document.textStart() + this.document.textLength();
                    }
                }
            }
        }

        if (cursor != null) {
            cursor.release();
        }

        return offset;
    }

    public final int getLineStart(final int index) {
        return this.document.getLineStart(index);
    }

    public final int findItem(final int position, final ObjectHolder4 location) {
        int result = Integer.MAX_VALUE;
        ParagraphNode paragraph = this.document.findParagraphAt(position, false, true);
        if (paragraph != null) {
            int relative = position - paragraph.startPosition();
            location.value = (Paragraph) paragraph.child;
            result = relative;
            IntHolder holder = new IntHolder(0);
            ((Paragraph) paragraph.child).findChildAt(relative, holder);
        } else {
            Sheet sheet = this.findBlockAt(position);
            Paragraph content;
            if (sheet.startPosition() + sheet.length() - 1 == position && (content = sheet.getOwner()) != null) {
                location.value = content;
                result = content.getLength();
            }
        }

        return result;
    }

    public final Cursor getLineAt(final int index) {
        return this.document.newCursor(index, false);
    }

    public final TextRange createRange(final int position, final int offset) {
        return new TextRange(this.document, position, offset);
    }

    public final Sheet getBlock(final int index) {
        return (Sheet) this.document.childAt(index);
    }

    public final Sheet findBlockAt(final int position) {
        Sheet found = null;
        int offset = 0;
        ObjectList sheets = this.document.children;
        int count = CurrencySymbols.sizeOrZero((NodeArray) sheets);
        for (int index = 0; index < count; index++) {
            Sheet sheet = (Sheet) CurrencySymbols.itemAtRaw(sheets, index);
            int length = sheet.length();
            if (offset > position) {
                break;
            }
            if (offset + length > position) {
                found = sheet;
                break;
            }
            offset += length;
        }

        return found;
    }

    public final ParagraphProperties4 getStyle() {
        return (ParagraphProperties4) this.createNode((RefCountedObject) null);
    }

    public final Timeline insertTable(final Cursor cursor, final int rows, final int columns) {
        boolean enabled = this.setEnabled(true);
        Document.validateCursor(cursor);
        if (this.lineStyle.enabled) {
            this.lineStyle.addShape((ObjectHandler) new CreateTableCommand(this, cursor, rows, columns));
        }

        Timeline table = this.document.insertTable(cursor, rows, columns);
        table.zoomDirty = true;
        this.setEnabled(enabled);
        return table;
    }

    public final void removeNode(final Timeline timeline) {
        boolean enabled = this.setEnabled(true);
        int first = timeline.startPosition();
        int length = timeline.length();
        TextRange range = new TextRange(this.document, first, first + length);
        Cursor begin = range.start;
        Cursor end = range.end;
        int depth = timeline.depth();
        begin.setLevel(depth - 1);
        end.setLevel(depth - 1);
        this.deleteRange(range);
        range.release();
        this.setEnabled(enabled);
    }

    public final void insertText(final Cursor cursor, final TextBuffer3 text) {
        boolean enabled = this.setEnabled(true);
        if (Document.canInsertText(cursor, text)) {
            this.lineStyle.beginBatch();
            TextInsertAction action = null;
            if (this.lineStyle.enabled) {
                action = new TextInsertAction(this, cursor, text);
                this.lineStyle.addShape(action);
            }

            HandleHolder holder = new HandleHolder();
            this.document.insertTextInto(cursor, text, holder);
            if (action != null) {
                action.undoState = (HandleHolder) holder.retain();
                action.release();
            }

            holder.release();
            this.lineStyle.endBatch(ArrayUtil.mapText(new TextBuffer3("Insert Text")));
            this.enable();
        }

        this.setEnabled(enabled);
    }

    public final ChartRecord insertField(final Cursor cursor, final Cell cell) {
        boolean enabled = this.setEnabled(true);
        Document.validateCursor(cursor);
        if (this.lineStyle.enabled) {
            this.lineStyle.addShape((ObjectHandler) new InsertImageCommand(this, cursor, cell));
        }

        ChartRecord record = this.document.insertFieldInto(cursor, cell);
        this.setEnabled(enabled);
        return record;
    }

    public final ChartRecord insertImage(final Cursor cursor, final ShapeType2 shapeType, final double width, final double height) {
        boolean enabled = this.setEnabled(true);
        Document.validateCursor(cursor);
        TextBuffer3 geometry = ChartPartConverter.presetGeometry(shapeType);
        if (this.lineStyle.enabled) {
            this.lineStyle.addShape((ObjectHandler) new InsertShapeCommand(this, cursor, shapeType, geometry, width, height));
        }

        ChartRecord record = this.document.insertShapeRecord(cursor, shapeType, geometry, width, height);
        this.setEnabled(enabled);
        return record;
    }

    public final void deleteRange(final Cursor begin, final Cursor end) {
        boolean enabled = this.setEnabled(true);
        if (canDelete(begin, end)) {
            this.lineStyle.beginBatch();
            this.document.deleteContent(begin, end);
            this.lineStyle.endBatch(ArrayUtil.mapText(new TextBuffer3("Delete Content")));
            this.enable();
        }

        this.setEnabled(enabled);
    }

    private static boolean canDelete(final Cursor begin, final Cursor end) {
        boolean allowed = true;
        if (!begin.atLastPosition() && !begin.atAfterLast()) {
            if (end.atAfterLast()) {
                end.moveToLastIfPastEnd();
            }
        } else {
            allowed = false;
        }

        return allowed;
    }

    public final void deleteRange(final TextRange range) {
        this.deleteRange(range.start, range.end);
    }

    public final void applyAttributes(final Cursor begin, final Cursor end, final CharacterStyle attributes) {
        boolean enabled = this.setEnabled(true);
        Document.validateCursor(begin);
        Document.validateCursor(end);
        if (this.lineStyle.enabled) {
            this.lineStyle.addShape((ObjectHandler) new TextStyleCommand(this, begin, end, attributes));
        }

        this.document.applyStyle(begin, end, attributes, false);
        this.enable();
        this.setEnabled(enabled);
    }

    public final void applyAttributes(final TextRange range, final CharacterStyle attributes) {
        this.applyAttributes(range.start, range.end, attributes);
    }

    public final void applyStyle(final Cursor begin, final Cursor end, final ParagraphProperties4 style) {
        this.applyStyle(begin, end, style, false);
    }

    public final void applyStyle(final Cursor begin, final Cursor end, final ParagraphProperties4 style, final boolean forEntire) {
        boolean enabled = this.setEnabled(true);
        this.applyStyleInternal(begin, end, style, forEntire);
        this.enable();
        this.setEnabled(enabled);
    }

    public final void applyStyle(final TextRange range, final ParagraphProperties4 style) {
        this.applyStyle(range.start, range.end, style);
    }

    private void applyStyleInternal(final Cursor begin, final Cursor end, final ParagraphProperties4 style, final boolean forEntire) {
        if (this.lineStyle.enabled) {
            this.lineStyle.addShape((ObjectHandler) new SetParagraphStyleCommand(this, begin, end, style));
        }

        this.document.applyStyle(begin, end, style, forEntire);
    }

    private void indentRange(final Cursor begin, final Cursor end, final double step) {
        boolean enabled = this.setEnabled(true);
        if (this.lineStyle.enabled) {
            this.lineStyle.beginBatch();
        }

        ParagraphNode span = begin.findSpan();
        if (span != null) {
            ParagraphNode last = end.findSpan();
            if (span != last) {
                do {
                    indentNode(span, step);
                } while ((span = span.getNextParagraph()) != null && span != last);

                if (span != null && !end.atSpanStart()) {
                    indentNode(last, step);
                }
            } else {
                indentNode(span, step);
            }
        }

        if (this.lineStyle.enabled) {
            this.lineStyle.endBatch((TextBuffer3) null);
        }

        this.enable();
        this.setEnabled(enabled);
    }

    public final void indentRange(final TextRange range, final double step) {
        this.indentRange(range.start, range.end, step);
    }

    private void indentNode(final ParagraphNode node, final double step) {
        boolean changed = false;
        boolean levelChanged = false;
        ParagraphProperties4 props = node.getParagraphProperties();
        ParagraphProperties4 update = this.getStyle();
        if (props.hasNumbering()) {
            int level = props.level;
            if (level < 8) {
                update.setLevel(level + 1);
                changed = true;
                levelChanged = true;
            }
        } else {
            ParagraphSpacing spacing = props.getSpacing();
            double current = spacing != null && (spacing.getFlags() & 1) != 0 ? spacing.getSpaceBefore() : 0.0;
            ParagraphSpacing target = update.ensureSpacing();
            target.setSpaceBefore(current + step);
            changed = true;
        }

        if (changed) {
            Cursor cursor = node.newCursor(0, false);
            this.applyStyleInternal(cursor, cursor, update, false);
            if (cursor != null) {
                cursor.release();
            }

            if (props instanceof BulletParagraph2 && levelChanged) {
                this.adjustSpacing(node);
            }
        }

        if (update != null) {
            update.release();
        }
    }

    private void outdentRange(final Cursor begin, final Cursor end, final double step) {
        boolean enabled = this.setEnabled(true);
        if (this.lineStyle.enabled) {
            this.lineStyle.beginBatch();
        }

        ParagraphNode span = begin.findSpan();
        if (span != null) {
            ParagraphNode last = end.findSpan();
            if (span != last) {
                do {
                    outdentNode(span, step);
                } while ((span = span.getNextParagraph()) != null && span != last);

                if (span != null && !end.atSpanStart()) {
                    outdentNode(last, step);
                }
            } else {
                outdentNode(span, step);
            }
        }

        if (this.lineStyle.enabled) {
            this.lineStyle.endBatch((TextBuffer3) null);
        }

        this.enable();
        this.setEnabled(enabled);
    }

    public final void outdentRange(final TextRange range, final double step) {
        this.outdentRange(range.start, range.end, step);
    }

    private void outdentNode(final ParagraphNode node, final double step) {
        boolean changed = false;
        boolean levelChanged = false;
        ParagraphProperties4 props = node.getParagraphProperties();
        ParagraphProperties4 update = this.getStyle();
        if (props.hasNumbering()) {
            int level = props.level;
            if (level > 0) {
                update.setLevel(level - 1);
                changed = true;
                levelChanged = true;
            }
        } else {
            ParagraphSpacing spacing = props.getSpacing();
            double current = spacing != null && (spacing.getFlags() & 1) != 0 ? spacing.getSpaceBefore() : 0.0;
            ParagraphSpacing target = update.ensureSpacing();
            if (current > 0.0) {
                double reduced = current - step;
                if (reduced <= 0.0) {
                    target.clearSpaceBefore();
                } else {
                    target.setSpaceBefore(reduced);
                }

                changed = true;
            }
        }

        if (changed) {
            Cursor cursor = node.newCursor(0, false);
            this.applyStyleInternal(cursor, cursor, update, false);
            if (cursor != null) {
                cursor.release();
            }

            if (props instanceof BulletParagraph2 && levelChanged) {
                this.adjustSpacing(node);
            }
        }

        if (update != null) {
            update.release();
        }
    }

    /**
     * Gives a slide's paragraph whose level changed the bullet, margin and first-line indent of
     * its new level, from the text's levels (its list style, the layout's and the master's), as
     * it takes them when it is read; it keeps its own kind of list (bullets or numbers).
     */
    private void adjustSpacing(final ParagraphNode node) {
        ReferenceHolder2 levels = this instanceof BulletParagraph ? ((BulletParagraph) this).bulletBody : null;
        if (!(levels instanceof ParagraphBulletList) || CurrencySymbols.sizeOf(levels.storage) == 0) {
            return;
        }

        ParagraphProperties4 props = node.getParagraphProperties();
        ListStyle list = props.getListStyle();
        ParagraphProperties3 own = props.getLevelProps();
        ParagraphProperties4 targetProps = node.getNumberingStyle();
        ParagraphBullets numbering = targetProps.ensureNumbering();
        ParagraphProperties4 level = ((ParagraphBulletList) levels).getBulletInfo(props.level);
        level.getNumbering().copyTo(numbering);
        numbering.setBulletType(list);
        if (own instanceof BulletSettings) {
            BulletSettings bullets = (BulletSettings) numbering.ensureBullets(props.level);
            bullets.bulletType = ((BulletSettings) own).bulletType;
            // A level with no bullet character of its own keeps the paragraph's.
            if (bullets.getBulletText() == null) {
                bullets.setBulletText(own.getBulletText());
            }
        }
        // A PPT's levels (its master's) hold their margin and where their first line stands as
        // their own, which the paragraph takes as when it is read (GroupRecord4.createParagraph).
        boolean margin = level.spacing != null && (level.spacing.getFlags() & 1) != 0;
        if (margin || (level.flags & 2) != 0) {
            targetProps.ensureSpacing().setSpaceBefore(margin ? level.spacing.getSpaceBefore() : 0.0);
            targetProps.setIndent(((level.flags & 2) != 0 ? level.indent : 0.0) - targetProps.spacing.getSpaceBefore());
        }
        Cursor cursor = node.newCursor(0, false);
        this.applyStyle(cursor, cursor, targetProps);
        if (cursor != null) {
            cursor.release();
        }

        if (targetProps != null) {
            targetProps.release();
        }
    }

    public final ShapeNode2 insertTimed(final Cursor cursor, final double left, final double top, final Cell size) {
        ShapeNode2 result = null;
        boolean enabled = this.setEnabled(true);
        if (isInsertable(cursor)) {
            // twips to inches
            double width = size.scaledWidth() / 1440.0;
            double height = size.scaledHeight() / 1440.0;
            AddFloatingImageCommand command = null;
            if (this.lineStyle.enabled) {
                this.lineStyle.addShape((ObjectHandler) (command = new AddFloatingImageCommand(this, cursor, left, top, width, height, size)));
            }

            result = this.document.insertTimedShape(cursor, left, top, width, height, size);
            if (command != null) {
                command.floatingId = result.textInfo.serialNumber;
            }
            cursor.move(1);
        }

        this.setEnabled(enabled);
        return result;
    }

    public final ShapeNode2 insertShape(final ShapeType2 shapeType, final Cursor cursor, final double left, final double top, final double width, final double height) {
        ShapeNode3 shapeNode = ShapeNode3.createShape(shapeType, ChartPartConverter.presetGeometry(shapeType), (FloatingObject) null);
        ShapeNode2 result = this.insertShapeInternal(shapeNode, cursor, left, top, width, height);
        if (shapeNode != null) {
            shapeNode.release();
        }

        return result;
    }

    public final ShapeNode2 insertShape(final ShapeType2 shapeType, final Cursor cursor, final double left, final double top, final double width, final double height, final FloatingObject floatingObj) {
        ShapeNode3 shapeNode = ShapeNode3.createShape(shapeType, ChartPartConverter.presetGeometry(shapeType), floatingObj);
        ShapeNode2 result = this.insertShapeInternal(shapeNode, floatingObj, cursor, left, top, width, height);
        if (shapeNode != null) {
            shapeNode.release();
        }

        return result;
    }

    private ShapeNode2 insertShapeInternal(final ShapeNode3 shape, final Cursor cursor, final double left, final double top, final double width, final double height) {
        return this.insertShapeInternal(shape, null, cursor, left, top, width, height);
    }

    private ShapeNode2 insertShapeInternal(final ShapeNode3 shape, final FloatingObject floatingObj, final Cursor cursor, final double left, final double top, final double width, final double height) {
        ShapeNode2 result = null;
        boolean enabled = this.setEnabled(true);
        if (isInsertable(cursor)) {
            if (this.lineStyle.enabled) {
                this.lineStyle.addShape((ObjectHandler) new AddFloatingShapeCommand(this, shape, cursor, left, top, width, height));
            }

            result = this.document.insertShapeNode(shape, floatingObj, cursor, left, top, width, height);
            cursor.move(1);
        }

        this.setEnabled(enabled);
        return result;
    }

    private static boolean isInsertable(final Cursor cursor) {
        boolean insertable = true;
        if (cursor == null) {
            insertable = false;
        } else if (cursor.findSpan() == null) {
            insertable = false;
        } else {
            FieldRun run;
            if ((run = cursor.findRun(0)) != null && run.startPosition() < cursor.getAbsoluteOffset()) {
                insertable = false;
            }
        }

        return insertable;
    }

    public final void addStructure(final Cursor begin, final Cursor end, final int count) {
        boolean enabled = this.setEnabled(true);
        int columns = MathUtils.maxInt(MathUtils.clampNonNegative(count, 12), 1);
        if (this.lineStyle.enabled) {
            this.lineStyle.addShape((ObjectHandler) new SetColumnsCommand(this, begin, end, columns));
        }

        this.document.setColumns(begin, end, columns);
        this.setEnabled(enabled);
    }

    public final void setProperty(final Cursor cursor, final SectionBreakType type) {
        boolean enabled = this.setEnabled(true);
        if (this.lineStyle.enabled) {
            this.lineStyle.addShape((ObjectHandler) new InsertSectionBreakCommand(this, cursor, type));
        }

        this.document.setProperty(cursor, type);
        this.setEnabled(enabled);
    }

    public final void toggleMark(final Cursor cursor) {
        boolean enabled = this.setEnabled(true);
        if (!cursor.atLastPosition() && cursor.atContainerEnd()) {
            if (this.lineStyle.enabled) {
                this.lineStyle.addShape((ObjectHandler) new DeleteSectionBreakCommand(this, cursor));
            }

            this.document.deleteSectionBreak(cursor);
        }

        this.setEnabled(enabled);
    }

    public final void unwrapBlock(final Cursor cursor) {
        boolean enabled = this.setEnabled(true);
        if (this.lineStyle.enabled) {
            this.lineStyle.addShape((ObjectHandler) new InsertPageBreakCommand(this, cursor));
        }

        this.document.insertPageBreak(cursor);
        cursor.move(1);
        this.setEnabled(enabled);
    }

    public final void wrapBlock(final Cursor cursor) {
        boolean enabled = this.setEnabled(true);
        if (this.lineStyle.enabled) {
            this.lineStyle.addShape((ObjectHandler) new InsertColumnBreakCommand(this, cursor));
        }

        this.document.insertColumnBreak(cursor);
        cursor.move(1);
        this.setEnabled(enabled);
    }

    public final NoteRecord getInlineInfo(final Cursor cursor, final TextBuffer3 text) {
        NoteRecord note = null;
        boolean enabled = this.setEnabled(true);
        if (!CurrencySymbols.isNullOrEmpty(text)) {
            if (this.lineStyle.enabled) {
                this.lineStyle.addShape((ObjectHandler) new AddFootnoteCommand(this, cursor, text));
            }

            note = this.document.addFootnote(cursor, text);
            cursor.move(1);
        }

        this.setEnabled(enabled);
        return note;
    }

    public final NoteRecord getInlineInfoAt(final Cursor cursor, final TextBuffer3 text) {
        NoteRecord note = null;
        boolean enabled = this.setEnabled(true);
        if (!CurrencySymbols.isNullOrEmpty(text)) {
            if (this.lineStyle.enabled) {
                this.lineStyle.addShape((ObjectHandler) new AddEndnoteCommand(this, cursor, text));
            }

            note = this.document.addEndnote(cursor, text);
            cursor.move(1);
        }

        this.setEnabled(enabled);
        return note;
    }

    public final void setLayout(final DoubleFlagRecord layout) {
        this.document.setLayout(layout);
    }

    public final void setAttributes(final CharacterStyle props) {
        this.document.setCharacterStyle(props);
    }

    public DocumentEditor copy(final ViewOptions options) {
        boolean enabled = this.setEnabled(true);
        DocumentEditor copy = this.createInstance();
        this.copyInto(copy, null);
        this.setEnabled(enabled);
        return copy;
    }

    public DocumentEditor createInstance() {
        return null;
    }

    /**
     * The paragraph properties a new paragraph of this document gets: the kind that findRelated
     * names (the text of a shape takes its presentation's or workbook's kind), plain ones
     * otherwise; a slide gives its own kind.
     */
    public RefCountedObject createNode(final RefCountedObject owner) {
        RefCountedObject related = this.findRelated(owner);
        return related != null ? related : new ParagraphProperties4(owner);
    }

    public void copyInto(final DocumentEditor target, final ViewOptions options) {
        super.copyFontsTo(target);
        target.enabled = true;
        // The copied blocks take the place of the empty one that a new document starts with.
        for (int i = target.document.childCount(); --i >= 0; ) {
            target.document.removeChildAt(i);
        }
        this.document.copyInto(target.document, options);
        target.setAttributesAndStyle(this.overlay, this.style);
        target.enabled = false;
    }

    public final ProgRangeList findProgRanges(final TextBuffer3 text) {
        boolean enabled = this.setEnabled(true);
        ProgRangeList ranges = this.buildSnapshot(ShapeUtil.newShapeOptions(text, true));
        this.setEnabled(enabled);
        return ranges;
    }

    private ProgRangeList buildSnapshot(final EscherRecordHolder options) {
        ProgRangeList ranges = new ProgRangeList(options, this);
        ObjectList listeners = CurrencySymbols.newEmptyList();
        ListenerVisitor visitor = new ListenerVisitor(this, listeners);
        this.document.walk(visitor);
        RefCountedObject value;
        if (visitor.buffer.toText() == null) {
            value = null;
        } else {
            value = visitor.buffer.toText();
        }

        TextBuffer3 text = (TextBuffer3) value;
        visitor.release();
        ShapeUtil.runGeometry(options, ranges, text, listeners);
        CurrencySymbols.releaseAll(listeners);
        if (listeners != null) {
            listeners.release();
        }

        if (text != null) {
            text.release();
        }

        return ranges;
    }

    private ContentCodec collectRuns(final Cursor begin, final Cursor end) {
        ContentCodec codec = null;
        boolean enabled = this.setEnabled(true);
        if (Document.isRangeValid(begin, end)) {
            int startOffset = begin.getAbsoluteOffset();
            int endOffset = end.getAbsoluteOffset();
            codec = new ContentCodec(this, '\0');
            int level = begin.getLevel();
            SingleChildNode first = begin.getSpanAt(level);
            SingleChildNode last = end.getSpanAt(level);
            if (first != last) {
                do {
                    codec.add(this.document.collectSpan(first, startOffset, endOffset, true));
                } while ((first = (SingleChildNode) first.nextSibling()) != null && first != last);

                if (first != null) {
                    if (end.getAbsoluteOffset() != last.endPosition()) {
                        codec.add(this.document.collectSpan(last, startOffset, endOffset, false));
                    } else {
                        codec.flagged = true;
                    }
                }
            } else {
                codec.add(this.document.collectSpan(first, startOffset, endOffset, false));
            }
        }

        this.setEnabled(enabled);
        return codec;
    }

    public final ContentCodec getRuns(final TextRange range) {
        return this.collectRuns(range.start, range.end);
    }

    public final ContentCodec getRunsOf(final Timeline timeline) {
        boolean enabled = this.setEnabled(true);
        ContentCodec codec = new ContentCodec(this, '\0');
        int absStart = timeline.startPosition();
        int absEnd = absStart + timeline.length();
        codec.add(this.document.collectSpan(timeline, absStart, absEnd, true));
        this.setEnabled(enabled);
        return codec;
    }

    public final ContentCodec getImageRuns(final TableRow3 row) {
        boolean enabled = this.setEnabled(true);
        ContentCodec codec = new ContentCodec(this, '\u0001');
        codec.add((TableRow3) row.copyWith((ViewOptions) null));
        this.setEnabled(enabled);
        return codec;
    }

    public final ContentCodec getFieldRuns(final TableCell3 field) {
        boolean enabled = this.setEnabled(true);
        ContentCodec codec = new ContentCodec(this, '\u0002');
        codec.add((RefCountedObject) (TableCell3) field.copyWith((ViewOptions) null));
        this.setEnabled(enabled);
        return codec;
    }

    public final int pasteRuns(final Cursor position, final ContentCodec codec) {
        boolean enabled = this.setEnabled(true);
        this.lineStyle.beginBatch();
        TriState mode = codec.flagged ? TriState.TRUE : TriState.INVALID_BOOL;
        ObjectList items = codec.items;
        position.releaseCaches();
        position.moveToBlockStart();
        int result = this.document.paste(position, items, mode);
        this.lineStyle.endBatch(ArrayUtil.mapText(new TextBuffer3("Paste")));
        this.setEnabled(enabled);
        return result;
    }

    public final char getCharAt(final int pos) {
        return this.document.charAt(pos);
    }

    public final void updateLayout() {
        this.document.relayout();
        this.document.refresh();
    }

    public ReferenceHolder2 getCurrentColor() {
        ReferenceHolder2 color = null;
        ShapeProperties5 self;
        if ((self = this.getSelf()) instanceof Slide) {
            color = ((Slide) self).getMasterFill();
        }

        return color;
    }

    public ReferenceHolder2 getBackground() {
        ReferenceHolder2 background = null;
        ShapeProperties5 self;
        if ((self = this.getSelf()) instanceof Slide) {
            background = ((Slide) self).getNotesPage();
        }

        return background;
    }

    public final int indexOfColor(final ReferenceHolder2 reference) {
        int index = 0;
        ShapeProperties5 self;
        if ((self = this.getSelf()) instanceof Slide) {
            index = ((Slide) self).addTag(reference);
        }

        return index;
    }

    public final NodeArray getReferenceList() {
        NodeArray references = null;
        ShapeProperties5 self;
        if ((self = this.getSelf()) instanceof Slide) {
            references = ((Slide) self).getTagList();
        }

        return references;
    }

    public final int indexOfFont(final ReferenceHolder2 reference) {
        int index = -1;
        ShapeProperties5 self;
        if ((self = this.getSelf()) instanceof Slide) {
            index = ((Slide) self).indexOfTag(reference);
        }

        return index;
    }

    public final ReferenceHolder2 getColorAt(final int index) {
        ReferenceHolder2 reference = null;
        ShapeProperties5 self;
        if ((self = this.getSelf()) instanceof Slide) {
            reference = ((Slide) self).getTagAt(index);
        }

        return reference;
    }

    public final void setAttributesAndStyle(final CharacterStyle attributes, final ParagraphProperties4 style) {
        if (attributes != this.overlay) {
            if (this.overlay != null) {
                this.overlay.release();
                this.overlay = null;
            }

            if (attributes != null) {
                this.overlay = (CharacterStyle) attributes.getParentWrapper();
                ((ShapeWrapper) this.overlay).setChild(this);
            }
        }

        if (style != this.style) {
            if (this.style != null) {
                this.style.release();
                this.style = null;
            }

            if (style != null) {
                this.style = (ParagraphProperties4) style.getParentWrapper();
                ((ShapeWrapper) this.style).setChild(this);
            }
        }
    }

    public RefCountedObject getOwner() {
        return null;
    }

    public ShapeProperties5 getSelf() {
        return this;
    }

    public final double getScale3() {
        double scale = 0.5;
        ShapeProperties5 self;
        if ((self = this.getSelf()) != null) {
            scale = self.getScale();
        }

        return scale;
    }
}

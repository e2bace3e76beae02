/*
 * Converts parsed word-processing XML into slide and document objects. It styles a single text run
 * from a node's string and style attributes, and reads a drawing's upright flag. It loads the
 * comments part and links each comment's range markers and reference runs to FormulaCell anchors
 * in the slide document. It also walks the main part's blocks to place list records at running
 * character positions. The comment linkers share two parallel lists, shapes and formulaCells, that
 * are filled in document order. That lets an end marker or reference found later reach the anchor
 * made by its start marker.
 */
package app.sheet;

public class AnimationBuilder extends ChartPartConverter
{
    /**
     * Colours the run with the fill's solid colour, using the fill opacity as the low byte, and
     * applies only the font-family, font-size, font-weight and font-style entries of the style
     * attribute. When the string attribute is empty, nothing but the fill is changed.
     */
    private static void applyRunStyle(FillFormat fillFormat, TextBodyProperties bodyProperties, LayoutNode3 layoutNode, XmlNode xmlNode)
    {
        // Used as the colour when no fill format is given. When a fill is given, its low byte is
        // replaced below anyway.
        int argb = 255;
        if (fillFormat != null) {
            if (fillFormat.fillType == FillType2._ft_solid) {
                argb = (fillFormat.unpackColor());
            }
            fillFormat.storeFillType(FillType2._ft_empty);
            // Keep the upper three bytes and move the fill opacity into the lowest one.
            argb = ((char) (argb >>> 24) & 0xff) << 24 | ((char) (argb >>> 16 & 0xff) & 0xff) << 16
                    | ((char) (argb >>> 8 & 0xff) & 0xff) << 8 | (int) (fillFormat.getOpacity() * 255.0) & 0xff;
            fillFormat.opacity = 1.0;
        }

        // The run text, the character style and the alignment are applied only when this attribute
        // is non-empty. The fill handling above happens either way.
        TextBuffer3 value = xmlNode.getAttributeValue("string");
        if (!CurrencySymbols.isLengthZero(value)) {
            BulletParagraph content = (layoutNode.ensureContent());
            ParagraphNode paragraphNode = ((Sheet) content.children.getChild(0)).getParagraphAt(Integer.MAX_VALUE, false);
            TextRunRecord3 textRun = paragraphNode.getRunAt(Integer.MAX_VALUE);
            ((EditableTextRun) textRun).setText(value);
            CharacterStyle characterStyle = new CharacterStyle();
            characterStyle.setColor(argb);
            TextBuffer3 style = xmlNode.getAttributeValue("style");
            if (!CurrencySymbols.isLengthZero(style)) {
                ObjectList list = CurrencySymbols.newEmptyList();
                // Splits a value such as font-weight:bold;font-style:italic into one entry per
                // semicolon. Each entry is then split at its colon into a key and a value.
                CurrencySymbols.splitIntoList(style, ';', list);
                int n = CurrencySymbols.sizeOrZero((NodeArray) list);
                for (int i = 0; i < n; ++i) {
                    TextBuffer3 entry = (TextBuffer3) CurrencySymbols.itemAtRaw(list, i);
                    int colon = CurrencySymbols.indexOfChar(entry, ':');
                    // Entries without a colon, or with an empty key or value, are skipped
                    // silently.
                    if (colon != -1) {
                        TextBuffer3 substringTo = entry.substringTo(colon);
                        TextBuffer3 substringFrom = entry.substringFrom(colon + 1);
                        if (!CurrencySymbols.isLengthZero(substringTo) && !CurrencySymbols.isLengthZero(substringFrom)) {
                            if (CurrencySymbols.isSameTextAsString(substringTo, "font-family")) {
                                TextBuffer3 family = substringFrom;
                                int length = CurrencySymbols.lengthOrZero(substringFrom);
                                // A value wrapped in double quotes has both quotes removed. A
                                // value quoted on only one side is used as it stands.
                                if (CurrencySymbols.charAtOrNul(substringFrom, 0) == '\"' && CurrencySymbols.charAtOrNul(substringFrom, length - 1) == '\"') {
                                    family = substringFrom.substring(new IntSpan(1, length - 2));
                                }
                                characterStyle.setFontFamily(family);
                            }
                            else if (CurrencySymbols.isSameTextAsString(substringTo, "font-size")) {
                                final double size;
                                // A parsed length of exactly 1.0 sets the body to resize its text
                                // to fit, and no font size is applied. Every other result becomes
                                // the font size with a scale of 1.0.
                                if ((size = ChartPartConverter.parseLength(substringFrom)) == 1.0) {
                                    bodyProperties.setAutoFit(TextAutoFit._tat_resize_text);
                                }
                                else {
                                    characterStyle.setFontSizeScaled(size, 1.0);
                                }
                            }
                            else if (CurrencySymbols.isSameTextAsString(substringTo, "font-weight")) {
                                if (CurrencySymbols.isSameTextAsString(substringFrom, "bold")) {
                                    characterStyle.setBold(true);
                                }
                            }
                            else if (CurrencySymbols.isSameTextAsString(substringTo, "font-style")) {
                                if (CurrencySymbols.isSameTextAsString(substringFrom, "italic")) {
                                    characterStyle.setItalic(true);
                                }
                            }
                        }
                    }
                }
                // Releases the split entries first and then the list that held them.
                CurrencySymbols.releaseAll(list);
                if (list != null) {
                    list.release();
                }
            }
            if (style != null) {
                style.release();
            }
            // The style is applied to the run only after every entry has been read, so later
            // entries override earlier ones for the same key.
            textRun.setRulerStyle(characterStyle);
            layoutNode.setAlignment(Fill._etat_middle_centered);
        }
        if (value != null) {
            value.release();
        }
    }

    /**
     * Copies the upright attribute of wps:bodyPr onto the body properties as the centered flag. It
     * defaults to false when the attribute is absent.
     */
    private static void applyDrawingUpright(TextBodyProperties bodyProperties, ShapeAdapter shapeAdapter)
    {
        XmlNode element = Bits.extractDrawingXml(shapeAdapter);
        if (((ShapeProps) shapeAdapter.element).equalsString("w:drawing")) {
            final XmlNode shapeChild;
            if ((shapeChild = shapeAdapter.findShapeChild()) != null) {
                final XmlNode childElement = shapeChild.findChildElement("wps:bodyPr", 0);
                if (childElement != null) {
                    bodyProperties.setCentered(childElement.getBooleanAttribute("upright", false));
                }
            }
        }
        shapeAdapter.element = element;
    }

    /**
     * Renders noteStyles into chainedNode while layoutContext.view points at those styles. The
     * view is cleared again afterwards, so later renders through the same context do not see them.
     */
    private static void renderBodyInto(final ChainedNode chainedNode, final NoteStyles noteStyles, final LayoutContext layoutContext)
    {
        layoutContext.view = noteStyles;
        // Stores a copy rather than the instance, and null stays null.
        chainedNode.noteStyles = (NoteStyles) ((noteStyles == null) ? null : noteStyles.copy());
        final ObjectHolder4 objectHolder4;
        renderNoteStyles(objectHolder4 = new ObjectHolder4(chainedNode), noteStyles, layoutContext, false);
        layoutContext.view = null;
        objectHolder4.release();
    }

    private static void loadComments(final Slide slide, final WordDocument wordDocument)
    {
        TextBuffer3 findRelationship;
        // Returns without changes when the numbering part has no comments relationship. In that
        // case no anchors are created and nextId is not touched.
        if ((findRelationship = wordDocument.numberingPart.findRelationship(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments"))) == null) {
            return;
        }
        final MutableText found = CurrencySymbols.newBuilder(findRelationship, false);
        final MutableText builder = (found == null) ? new MutableText() : found;
        // Prefixes the relationship target with word/ to form the part path passed to
        // readCommentsPart.
        CurrencySymbols.appendAtZero(builder, new TextBuffer3("word/"));
        wordDocument.commentsPart = wordDocument.readCommentsPart(builder);
        if (builder != null) {
            builder.release();
        }
        if (wordDocument.commentsPart == null) {
            return;
        }
        // Keep new comment ids above every id already in the comments part.
        final ObjectHolder4 holder = new ObjectHolder4();
        final int commentCount = CurrencySymbols.sizeOrZero((NodeArray) wordDocument.commentsPart.root.children);
        for (int i = 0; i < commentCount; ++i) {
            ((XmlNode) CurrencySymbols.itemAtRaw(wordDocument.commentsPart.root.children, i)).readAttributeInto("w:id", holder);
            final TextBuffer3 idText;
            final int id = (idText = holder.takeText()).toInt();
            if (idText != null) {
                idText.release();
            }
            wordDocument.nextId = MathUtils.maxInt(wordDocument.nextId, id + 1);
        }
        holder.release();
        // These two lists stay parallel: index i of shapes is the start marker whose anchor is
        // index i of formulaCells. Both are shared by every container visited, so a comment range
        // can end in a later paragraph or table than where it began.
        final ObjectList shapes = CurrencySymbols.newEmptyList();
        final ObjectList formulaCells = CurrencySymbols.newEmptyList();
        final int childCount = slide.document.childCount();
        for (int i = 0; i < childCount; ++i) {
            linkCommentsInContainer(slide, wordDocument, (Sheet) slide.document.getChild(i), shapes, formulaCells);
        }
        // Runs once, after every top-level child has been linked.
        slide.finishLinking();
        CurrencySymbols.releaseAll(shapes);
        if (shapes != null) {
            shapes.release();
        }
        CurrencySymbols.releaseAll(formulaCells);
        if (formulaCells != null) {
            formulaCells.release();
        }
    }

    /**
     * Sends paragraphs and tables to their linkers. Children of any other type are skipped.
     */
    private static void linkCommentsInContainer(final Slide slide, final WordDocument wordDocument, final MultiChildNode multiChildNode, final ObjectList shapes, final ObjectList formulaCells)
    {
        for (int i = 0, childCount = multiChildNode.childCount(); i < childCount; ++i) {
            final SingleChildNode singleChildNode;
            if ((singleChildNode = (SingleChildNode)multiChildNode.getChild(i)) instanceof ParagraphNode) {
                linkCommentsInParagraph(slide, wordDocument, (ParagraphNode)singleChildNode, shapes, formulaCells);
            }
            else if (singleChildNode instanceof Timeline) {
                linkCommentsInTable(slide, wordDocument, (Timeline)singleChildNode, shapes, formulaCells);
            }
        }
    }

    /**
     * Walks the paragraph's elements while offset accumulates their lengths. The document position
     * of each element is therefore startPosition plus the lengths of the elements before it.
     */
    private static void linkCommentsInParagraph(final Slide slide, final WordDocument wordDocument, final ParagraphNode paragraphNode, final ObjectList shapes, final ObjectList formulaCells)
    {
        final int startPosition = paragraphNode.getStartPosition();
        final Paragraph paragraph = (Paragraph)paragraphNode.child;
        final int elementCount = paragraph.getChildCount();
        int offset = 0;
        for (int n = 0; n < elementCount; ++n) {
            final DelegatingNode child;
            if ((child = paragraph.getChild(n)) instanceof PositionedShape) {
                // A shape that is not visible marks the end of a range. It closes the first
                // recorded start with the same index by setting the anchor's end cursor and line
                // style. An end with no earlier start is ignored.
                if (!((PositionedShape) child).visible) {
                    for (int count = CurrencySymbols.sizeOrZero((NodeArray) shapes), i = 0; i < count; ++i) {
                        final PositionedShape positionedShape;
                        if (((PositionedShape) child).index == (positionedShape = (PositionedShape)CurrencySymbols.itemAtRaw(shapes, i)).index) {
                            final FormulaCell anchorCell;
                            (anchorCell = (FormulaCell)CurrencySymbols.itemAtRaw(formulaCells, i)).endRef = ((Document) slide.document).cursorAt(startPosition + offset, false);
                            anchorCell.lineStyle = (PositionedShape)child;
                            break;
                        }
                    }
                }
                else {
                    // A visible shape starts a range. It gets a new anchor at the current
                    // position, fills in the comment body, and is added to the document and to
                    // both lists at matching indices.
                    final Cursor cursorAt = ((Document) slide.document).cursorAt(startPosition + offset, false);
                    final FormulaCell formulaCell;
                    (formulaCell = new FormulaCell(slide, cursorAt)).fillStyle = (PositionedShape)child;
                    attachCommentContent(slide, wordDocument, formulaCell, ((PositionedShape) child).index);
                    ((Document) slide.document).addFormula(formulaCell);
                    CurrencySymbols.addItem(shapes, child, true);
                    CurrencySymbols.addItem(formulaCells, formulaCell, true);
                    if (cursorAt != null) {
                        cursorAt.release();
                    }
                }
            }
            else if (child instanceof Run) {
                final NodeArray contentList = ((Run) child).getContentList();
                for (int j = 0, contentCount = CurrencySymbols.sizeOrZero(contentList); j < contentCount; ++j) {
                    final Run2 run;
                    // A reference run reuses the anchor of the range with the same comment id. If
                    // no range was seen, it creates an anchor whose start and end cursors are both
                    // at the current position.
                    if ((run = (Run2)CurrencySymbols.itemAtRaw(contentList, j)).hasCommentRef()) {
                        FormulaCell anchorCell = null;
                        for (int shapeCount = CurrencySymbols.sizeOrZero((NodeArray) shapes), k = 0; k < shapeCount; ++k) {
                            if (run.commentId.toInt() == ((PositionedShape) CurrencySymbols.itemAtRaw(shapes, k)).index) {
                                anchorCell = (FormulaCell)CurrencySymbols.itemAtRaw(formulaCells, k);
                                break;
                            }
                        }
                        if (anchorCell == null) {
                            final Cursor cursorAt = ((Document) slide.document).cursorAt(startPosition + offset, false);
                            attachCommentContent(slide, wordDocument, anchorCell = new FormulaCell(slide, cursorAt), run.commentId.toInt());
                            ((Document) slide.document).addFormula(anchorCell);
                            anchorCell.endRef = ((Document) slide.document).cursorAt(startPosition + offset, false);
                            if (cursorAt != null) {
                                cursorAt.release();
                            }
                        }
                        // Links the anchor and the paragraph node's shape child whose fillRef is
                        // this run in both directions. It stops at the first match.
                        for (int childCount = paragraphNode.childCount(), l = 0; l < childCount; ++l) {
                            final BaseShapeNode baseShapeNode;
                            if ((baseShapeNode = (BaseShapeNode)paragraphNode.getChild(l)).fillRef == child) {
                                anchorCell.drawing = (ShapeContainer3) baseShapeNode;
                                ((ShapeContainer3) baseShapeNode).shape = anchorCell;
                                break;
                            }
                        }
                        anchorCell.textStyle = (Run) child;
                    }
                }
            }
            // The length is added after the element is handled, so every cursor above uses the
            // element's own start position.
            offset += child.getLength();
        }
    }

    /**
     * Visits cells row by row and left to right, so the shared lists receive markers in reading
     * order.
     */
    private static void linkCommentsInTable(final Slide slide, final WordDocument wordDocument, final Timeline timeline, final ObjectList shapes, final ObjectList formulaCells)
    {
        for (int i = 0, rowCount = timeline.childCount(); i < rowCount; ++i) {
            final TableRow3 rowAt;
            for (int j = 0, cellCount = (rowAt = (TableRow3) timeline.getRowAt(i)).cellCount(); j < cellCount; ++j) {
                linkCommentsInCell(slide, wordDocument, (TableCell) rowAt.getCellAt(j), shapes, formulaCells);
            }
        }
    }

    /**
     * Fills the anchor from the first w:comment element whose w:id equals n. If no id matches, the
     * anchor keeps no author, date, body or note.
     */
    private static void attachCommentContent(final Slide slide, final WordDocument wordDocument, final FormulaCell anchorCell, final int n)
    {
        final Document document = anchorCell.slide.document;
        final ObjectList children = wordDocument.commentsPart.root.children;
        final ObjectHolder4 holder = new ObjectHolder4();
        final int count = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < count; ++i) {
            final XmlNode xmlNode;
            if (((ShapeProps) (xmlNode = (XmlNode)CurrencySymbols.itemAtRaw(children, i))).equalsString("w:comment")) {
                xmlNode.readAttributeInto("w:id", holder);
                final TextBuffer3 idText;
                // The id text is released on both branches before any further attribute is read
                // through the same holder.
                if ((idText = holder.takeText()).toInt() != n) {
                    if (idText != null) {
                        idText.release();
                    }
                }
                else {
                    if (idText != null) {
                        idText.release();
                    }
                    xmlNode.readAttributeInto("w:author", holder);
                    final TextBuffer3 author = holder.takeText();
                    // The author is turned into an index by the slide, so the anchor stores an
                    // index and not the name.
                    anchorCell.sheetIndex = anchorCell.slide.findAuthorIndex(author);
                    if (author != null) {
                        author.release();
                    }
                    xmlNode.readAttributeInto("w:date", holder);
                    TextBuffer3 date;
                    if ((date = holder.takeText()) != null) {
                        // A missing date leaves cache unchanged.
                        anchorCell.cache = ChartPartConverter.parseRectangle(date);
                        if (date != null) {
                            date.release();
                        }
                    }
                    // The comment body is rendered into a fresh SubTextRecord owned by the
                    // document, using a new layout context. The holder's detached result is stored
                    // back, because rendering may replace the record it was given.
                    anchorCell.textRecord = new SubTextRecord();
                    anchorCell.textRecord.setOwner(document);
                    final ObjectHolder4 bodyHolder = new ObjectHolder4(anchorCell.textRecord);
                    final ShapeChild shapeChild;
                    (shapeChild = new ShapeChild(wordDocument)).shape = xmlNode;
                    final LayoutContext layoutContext = new LayoutContext(wordDocument, slide);
                    renderShapeChild(bodyHolder, shapeChild, layoutContext, false);
                    anchorCell.textRecord = (SubTextRecord)bodyHolder.detach();
                    shapeChild.release();
                    layoutContext.release();
                    anchorCell.note = xmlNode;
                    break;
                }
            }
        }
        holder.release();
    }

    /**
     * Starts the position walk at 0 over the main part.
     */
    private static void layoutDocument(final Slide slide, final WordDocument wordDocument)
    {
        layoutBlocks(slide, wordDocument.mainPart, 0);
    }

    /**
     * Returns the position after the last block, starting from n. Callers chain it so that
     * positions continue across nested containers and table cells.
     */
    private static int layoutBlocks(final Slide slide, final BlockContainer blockContainer, final int n)
    {
        int position = n;
        final Document document = slide.document;
        for (int i = 0, childCount = blockContainer.childCount(); i < childCount; ++i) {
            final ElementNode2 child;
            if ((child = blockContainer.getChild(i)) instanceof Paragraph) {
                final ParagraphProperties paragraphProperties;
                if (!(paragraphProperties = ((Paragraph)child).getParagraphProperties()).isVanish()) {
                    // Visible paragraphs and tables restart from the start position the document
                    // reports for their node, not from the running count.
                    final int start = document.findChildNode(child).getStartPosition();
                    position = layoutParagraph(slide, (Paragraph)child, start);
                }
                // One extra position is added after each paragraph whose section properties are
                // empty. A paragraph carrying section properties adds none.
                if (!paragraphProperties.getSectionProperties().hasProperties()) {
                    ++position;
                }
            }
            else if (child instanceof WordTable) {
                final int start = document.findChildNode(child).getStartPosition();
                position = layoutTable(slide, (WordTable)child, start);
            }
            else if (child instanceof StyleResolver) {
                position = layoutBlocks(slide, ((StyleResolver)child).resolver, position);
            }
            else if (child instanceof ResourceNode) {
                // A ResourceNode opens a list record with count and offset both set to the current
                // position. A later SimpleNode of the same type code only moves offset, so count
                // keeps the opening position. For example, opening at 10 and closing at 25 gives
                // count 10 and offset 25.
                final ResourceNode resourceNode = (ResourceNode)child;
                final ListRecordState listRecordState = new ListRecordState();
                listRecordState.setRecordType(resourceNode.getTypeCode());
                listRecordState.setPayload(resourceNode.getHandle());
                listRecordState.setCount(position);
                listRecordState.setOffset(position);
                document.addRecord(listRecordState);
                listRecordState.release();
            }
            else {
                ListRecordState listRecordState;
                // A SimpleNode with no record of its type code is skipped.
                if (child instanceof SimpleNode && (listRecordState = document.findListRecord(((SimpleNode)child).getTypeCode())) != null) {
                    listRecordState.setOffset(position);
                }
            }
        }
        return position;
    }

    /**
     * Works like the resource handling in layoutBlocks but inside one paragraph. A ValueNode opens
     * a record and an EmptyNode moves the offset of an existing one. The position increment comes
     * after each child, so records get the child's start position.
     */
    private static int layoutParagraph(final Slide slide, final Paragraph paragraph, final int n)
    {
        int position = n;
        final Document document = slide.document;
        for (int i = 0, childCount = paragraph.getChildCount(); i < childCount; ++i) {
            final DelegatingNode child;
            if ((child = paragraph.getChild(i)) instanceof ValueNode) {
                final ValueNode valueNode = (ValueNode)child;
                final ListRecordState listRecordState = new ListRecordState();
                listRecordState.setRecordType(valueNode.getTypeCode());
                listRecordState.setPayload(valueNode.getValue());
                listRecordState.setCount(position);
                listRecordState.setOffset(position);
                document.addRecord(listRecordState);
                listRecordState.release();
            }
            else {
                ListRecordState listRecordState;
                if (child instanceof EmptyNode && (listRecordState = document.findListRecord(((EmptyNode)child).getTypeCode())) != null) {
                    listRecordState.setOffset(position);
                }
            }
            position += child.getLength();
        }
        return position;
    }

    /**
     * Each entry that getRow returns for a row is laid out in turn from the running position.
     * After every row one position is added. For example, starting at 40 with one row whose blocks
     * end at 52, the method returns 53.
     */
    private static int layoutTable(final Slide slide, final WordTable table, final int n)
    {
        int position = n;
        for (int i = 0, rowCount = table.getRowCount(); i < rowCount; ++i) {
            final Table2 row;
            for (int j = 0, cellCount = (row = table.getRow(i)).getRowCount(); j < cellCount; ++j) {
                position = layoutBlocks(slide, row.getRow(j), position);
            }
            ++position;
        }
        return position;
    }

    /**
     * Does nothing when the style has no paragraph properties. Otherwise it writes them through
     * writeParagraph.
     */
    private static void linkNoteReference(final Slide slide, final WordDocument wordDocument, final StyleDefinition styleDefinition, final FlaggedNode flaggedNode)
    {
        final ParagraphProperties paraProps;
        if ((paraProps = styleDefinition.getParaProps()) == null) {
            return;
        }
        writeParagraph(slide, wordDocument, paraProps, flaggedNode);
    }

}

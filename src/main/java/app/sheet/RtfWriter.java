/*
 * Turns a stream of RTF parser callbacks into a Slide document. Characters collect in pendingText
 * and are inserted, with the current CharacterStyle, only when flushPendingText runs; the
 * formatting setters, paragraph breaks and structure methods call it first, so a change applies
 * only to text that follows it. Inserted text goes to the story chosen by currentStory: the last
 * node of the frame cell while writeFrame runs, otherwise the last node of the table container
 * after beginTable or beginTableRow, otherwise the main story. Character styles live on stateStack
 * with textFormat kept as its top, while paragraph properties live in position and are stamped
 * onto a paragraph at each paragraph mark.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * RtfWriter builds a Slide document from RTF control words and text.
 * 
 * Text is accumulated in a pending buffer and flushed when formatting
 * changes occur. The builder tracks the current paragraph properties, the
 * current story (main body or a nested container) and the current
 * character formatting.
 */
public final class RtfWriter {

    // The document being built
    private final Slide document;
    // Document factory providing defaults
    private Document factory;

    // Cursor on the main story
    private final Cursor mainStory;

    // Page size: width and height in inches
    private final DoubleFlagRecord pageSize;

    // Current text formatting state (affects appended text)
    private CharacterStyle textFormat;

    // Current paragraph properties (alignment, spacing, tabs, etc.)
    private FlaggedNode position;

    // Current list formatting record
    private RunProperties4 listFormat;

    // Current container opened by beginTable or beginTableRow
    private ChainedNode tableContainer;

    // Current frame cell being populated
    private TableCell3 frameContainer;

    // Stack of saved character style states (for push/pop)
    private final Stack stateStack = new Stack();

    // Left and right margins in inches (twips converted to inches, minus 1.25)
    private double leftMargin = GraphicsUtils
            .twipsToInches(((RtfControlWord) RtfControlWord.controlWords
                    .get("margl")).defaultValue) - 1.25;
    private double rightMargin = GraphicsUtils
            .twipsToInches(((RtfControlWord) RtfControlWord.controlWords
                    .get("margr")).defaultValue) - 1.25;

    // Space before/after paragraphs in twips
    private int spaceBefore = ((RtfControlWord) RtfControlWord.controlWords
            .get("sb")).defaultValue;
    /**
     * Neither spaceBefore nor spaceAfter is reassigned in this class, so every applyMargins call
     * reapplies the control-word defaults, not values passed to setSpaceBefore or setSpaceAfter.
     */
    private int spaceAfter = ((RtfControlWord) RtfControlWord.controlWords
            .get("sa")).defaultValue;

    // Pending text buffer -- accumulates characters until formatting changes
    private StringBuilder pendingText = new StringBuilder();

    // Column buffers for frame-based layouts
    private List columnBuffers = new ArrayList();

    // State flags during parsing
    private boolean inTable;
    /**
     * In currentStory, inFrame takes precedence over inTable. writeFrame sets it only while it
     * fills the frame's cells.
     */
    private boolean inFrame;

    /** Create a new RtfWriter with a fresh blank document. */
    public RtfWriter() {
        // Order matters: layout is switched off before any content is built, and
        // factory.prepare runs before resetFormat and the setters read defaults.
        this.document = new Slide();
        this.document.lineStyle.setEnabled(false);
        this.factory = this.document.document;
        this.pageSize = this.factory.getRangeDefaults();
        this.mainStory = this.document.getLineAt(0);
        this.position = (FlaggedNode) this.document.getStyle();
        // This style is only a placeholder: resetFormat, two lines down, replaces textFormat with
        // a style it pushes, and this one never goes on stateStack.
        this.textFormat = this.factory.getCharacterStyle(true);
        this.factory.prepare();
        resetFormat();
        applyMargins();
        applyPageLayout();
        // Paper size comes last, from the paperw and paperh defaults, stored in inches as
        // pageSize.first and pageSize.second.
        setPaperWidth(((RtfControlWord) RtfControlWord.controlWords
                .get("paperw")).defaultValue);
        setPaperHeight(((RtfControlWord) RtfControlWord.controlWords
                .get("paperh")).defaultValue);
    }

    // --- Internal initialization ---

    /** Reset text formatting to defaults. */
    private void resetFormat() {
        // On a non-empty stack the top is replaced rather than added to, so depth stays the same;
        // the first call, from the constructor, raises depth from zero to one.
        if (!stateStack.isEmpty()) {
            stateStack.pop();
        }
        // textFormat is switched to the new style before the setters below run, so their own
        // flushes would format any pending text with defaults; resetCharacterFormat flushes
        // beforehand so that text keeps the old style.
        textFormat = (CharacterStyle) stateStack
                .push(this.factory.getCharacterStyle(true));
        // The fs default is in half-points. The integer division happens before the float cast, so
        // a default of 25 gives 12.0, not 12.5.
        setFontSize((float) (((RtfControlWord) RtfControlWord.controlWords
                .get("fs")).defaultValue / 2));
        setItalic(false);
        setBold(false);
        setStrikethrough(false);
        setColor(0xFF000000);
        setSmallCaps(false);
        setFontFace(0);
        setUnderline(false);
        setSuperscript(false);
        setSubscript(false);
    }

    /** Apply the current indent, spacing and margin settings to the paragraph properties. */
    private void applyMargins() {
        // Reapplies a zero first-line indent and the stored spacing and margins to whatever node
        // position currently holds; newSection, beginTable, beginTableRow and writeFrame call this
        // after changing that node.
        setFirstLineIndent(0);
        setSpaceBefore(spaceBefore);
        setSpaceAfter(spaceAfter);
        // The stored margins are kept in inches and are converted back to twips here because the
        // apply methods take twips.
        applyLeftMargin((int) GraphicsUtils.inchesToTwips(leftMargin));
        applyRightMargin((int) GraphicsUtils.inchesToTwips(rightMargin));
    }

    /** Apply default page layout settings. */
    void applyPageLayout() {
        // In this class it is called only from the constructor; the flush inside insertColumns
        // finds an empty buffer at that point.
        insertColumns(((RtfControlWord) RtfControlWord.controlWords
                .get("cols")).defaultValue);
        setHeaderY(((RtfControlWord) RtfControlWord.controlWords
                .get("headery")).defaultValue);
        setFooterY(((RtfControlWord) RtfControlWord.controlWords
                .get("footery")).defaultValue);
    }

    // --- Page dimension setters ---

    final void setPaperWidth(int width) {
        this.pageSize.first = GraphicsUtils.twipsToInches(width);
    }

    final void setPaperHeight(int height) {
        this.pageSize.second = GraphicsUtils.twipsToInches(height);
    }

    // --- Margin setters ---

    final void setLeftMargin(int twips) {
        // The same 1.25 inch offset is subtracted here as in the field initializers, so leftMargin
        // and rightMargin always hold the offset value: an input worth 2.0 inches is stored as
        // 0.75.
        this.leftMargin = GraphicsUtils.twipsToInches(twips) - 1.25;
        applyLeftMargin((int) GraphicsUtils.inchesToTwips(this.leftMargin));
    }

    final void setRightMargin(int twips) {
        this.rightMargin = GraphicsUtils.twipsToInches(twips) - 1.25;
        applyRightMargin((int) GraphicsUtils.inchesToTwips(this.rightMargin));
    }

    private void applyLeftMargin(int twips) {
        // The value written as the spacing record's space-before is the given twips in inches
        // measured from the stored leftMargin.
        double delta = GraphicsUtils.twipsToInches(twips) - this.leftMargin;
        ParagraphSpacing spacingRecord = this.position.ensureSpacing();
        spacingRecord.setSpaceBefore(delta);
    }

    private void applyRightMargin(int twips) {
        // Mirrors applyLeftMargin, measuring from rightMargin and writing the spacing record's
        // space-after value.
        double delta = GraphicsUtils.twipsToInches(twips) - this.rightMargin;
        ParagraphSpacing spacingRecord = this.position.ensureSpacing();
        spacingRecord.setSpaceAfter(delta);
    }

    // --- Space before/after ---

    final void setSpaceBefore(int twips) {
        // Converts twips to inches and stores the amount through setLineSpacing with false; the
        // spaceBefore field itself is left unchanged.
        ParagraphSpacing spacingRecord = this.position.ensureSpacing();
        double incrementInches = GraphicsUtils.twipsToInches(twips);
        spacingRecord.setLineSpacing(incrementInches, false);
    }

    final void setSpaceAfter(int twips) {
        // Converts twips to inches and stores the amount through setIndent with false; the
        // spaceAfter field itself is left unchanged.
        ParagraphSpacing spacingRecord = this.position.ensureSpacing();
        double incrementInches = GraphicsUtils.twipsToInches(twips);
        spacingRecord.setIndent(incrementInches, false);
    }

    // --- Character output and buffering ---

    /** Append a character to the pending text buffer. */
    final void appendChar(char ch) {
        // A carriage return is never buffered directly: it goes through appendParagraphBreak,
        // which flushes, marks the paragraph and then buffers its own '\r'.
        if (ch == '\r') {
            appendParagraphBreak();
            return;
        }
        this.pendingText.append(ch);
    }

    /** Append a character to the specified column buffer (for frames). */
    final void appendToLine(int columnIndex, char ch) {
        // Grows the list one empty builder at a time, so appendToLine(2, 'x') on an empty list
        // adds three builders and writes to the third; a negative index makes List.get throw
        // IndexOutOfBoundsException.
        while (columnIndex >= this.columnBuffers.size()) {
            this.columnBuffers.add(new StringBuilder());
        }
        ((StringBuilder) this.columnBuffers.get(columnIndex)).append(ch);
    }

    /** Flush pending text to the current story with current formatting. */
    private void flushPendingText() {
        int bufferLength = this.pendingText.length();
        // An empty buffer inserts nothing, so setters that flush first have no effect on the
        // document when no text is waiting.
        if (bufferLength > 0) {
            TextBuffer3 textBuffer = new TextBuffer3(this.pendingText.toString());
            this.pendingText.delete(0, bufferLength);
            Cursor cursor = currentStory();
            // The copy is made before insertText runs, and applyAttributes receives the copy and
            // the original cursor as the bounds of the range that gets textFormat.
            Cursor cursorAfter = cursor.copy();
            this.document.insertText(cursor, textBuffer);
            this.document.applyAttributes(cursorAfter, cursor, this.textFormat);
        }
    }

    /** Determine the current active story (main story or the last story of a nested container). */
    private Cursor currentStory() {
        Cursor currentStory = this.mainStory;
        // When both flags are set, the frame wins. In either case the cursor opens on the
        // container's last node, so text goes to the most recently added node.
        if (this.inFrame) {
            int nodeIndex = this.frameContainer.length() - 1;
            currentStory = this.frameContainer.newCursor(nodeIndex, false);
        } else if (this.inTable) {
            int nodeIndex = this.tableContainer.length() - 1;
            currentStory = this.tableContainer.newCursor(nodeIndex, false);
        }
        return currentStory;
    }

    // --- Character formatting setters ---
    // Each setter flushes pending text first (so formatting applies to new text only)

    final void setFontSize(float points) {
        flushPendingText();
        this.textFormat.setRelativeSize(points);
    }

    /**
     * Adds nothing to pendingText: it flushes, then stores the string as textFormat's font
     * reference.
     */
    final void appendText(String text) {
        flushPendingText();
        this.textFormat.setFontRef(new TextBuffer3(text));
    }

    final void setColor(int rgbColor) {
        flushPendingText();
        this.textFormat.setColorInt(Bits.encodeValue(rgbColor));
    }

    final void setFontFace(int fontIndex) {
        flushPendingText();
        this.textFormat.setBackground(fontIndex);
    }

    final void setIndent(int twips) {
        // Changes the paragraph properties in position rather than textFormat, yet still flushes
        // first like the character setters.
        flushPendingText();
        this.position.setBorder(RefCountedObject.fromColour(twips));
    }

    final void setBold(boolean bold) {
        flushPendingText();
        this.textFormat.setBold(bold);
    }

    final void setItalic(boolean italic) {
        flushPendingText();
        this.textFormat.setItalic(italic);
    }

    final void setUnderline(boolean underline) {
        flushPendingText();
        this.textFormat.setUnderlineFlag(underline);
    }

    final void setStrikethrough(boolean strikethrough) {
        flushPendingText();
        this.textFormat.setUnderlineSingle(strikethrough);
    }

    final void setSmallCaps(boolean smallCaps) {
        flushPendingText();
        this.textFormat.setAllCapsFlag(smallCaps);
    }

    final void setSubscript(boolean subscript) {
        flushPendingText();
        // Subscript and superscript write the same baseline property, so turning either one off
        // returns the baseline to normal even if the other was on; resetFormat ends with
        // setSubscript(false), leaving it normal.
        ScriptPosition position = subscript
                ? ScriptPosition._dsss_subscript
                : ScriptPosition._dsss_normal;
        this.textFormat.setBaseline(position);
    }

    final void setSuperscript(boolean superscript) {
        flushPendingText();
        ScriptPosition position = superscript
                ? ScriptPosition._dsss_superscript
                : ScriptPosition._dsss_normal;
        this.textFormat.setBaseline(position);
    }

    /** Flush pending text and reset character formatting to defaults. */
    final void resetCharacterFormat() {
        // Flushing here, before resetFormat swaps the style, keeps waiting text in the formatting
        // it was typed with.
        flushPendingText();
        resetFormat();
    }

    // --- Breaks and structure ---

    final void appendLineBreak() {
        // Appends U+2028 without flushing, so the line break takes the formatting of the text
        // around it.
        this.pendingText.append((char) 8232);
    }

    final void appendParagraphBreak() {
        // Order matters: the flush puts waiting text into the paragraph before the mark is
        // applied, and the '\r' is only buffered afterwards, so it is inserted by the next flush.
        flushPendingText();
        addParagraphMark(currentStory());
        this.pendingText.append('\r');
    }

    /** Apply the current paragraph properties to the paragraph at the cursor. */
    private void addParagraphMark(Cursor cursor) {
        TextRange range;
        // At the start of a span there is no paragraph to select, so an empty range at the cursor
        // receives the properties instead.
        if (cursor.atSpanStart()) {
            range = new TextRange(cursor, cursor);
        } else {
            range = cursor.selectParagraph();
        }
        this.document.applyStyle(range, this.position);
    }

    final void newSection() {
        // position becomes the node that getStyle returns, and applyMargins then stamps the stored
        // spacing and margins onto it.
        this.position = (FlaggedNode) this.document.getStyle();
        applyMargins();
    }

    final void setFirstLineIndent(int twips) {
        // This and the four align methods change position without flushing; the change reaches
        // text only when the next paragraph mark applies position.
        this.position.setIndent(GraphicsUtils.twipsToInches(twips));
    }

    final void alignCenter() {
        this.position.setAlignment(TextAlignment2._ta_center);
    }

    final void alignLeft() {
        this.position.setAlignment(TextAlignment2._ta_left);
    }

    final void alignRight() {
        this.position.setAlignment(TextAlignment2._ta_right);
    }

    final void alignJustified() {
        this.position.setAlignment(TextAlignment2._ta_justified);
    }

    // --- List formatting ---

    final void startBulletList() {
        // Each list kind uses a different link slot of the structure ensureTabs returns, and
        // listFormat then points at that record, so later list setters change the list most
        // recently started.
        LinkedShape listStyles = this.position.ensureTabs();
        this.listFormat = listStyles.ensureFirstLink();
        initListFormat(this.listFormat);
    }

    final void startNumberList() {
        LinkedShape listStyles = this.position.ensureTabs();
        this.listFormat = listStyles.ensureThirdLink();
        initListFormat(this.listFormat);
    }

    final void startOutlineList() {
        LinkedShape listStyles = this.position.ensureTabs();
        this.listFormat = listStyles.ensureSecondLink();
        initListFormat(this.listFormat);
    }

    final void startPlainList() {
        LinkedShape listStyles = this.position.ensureTabs();
        this.listFormat = listStyles.ensureFourthLink();
        initListFormat(this.listFormat);
    }

    private static void initListFormat(RunProperties4 runProperties) {
        // Every start method resets the record to color 0xFF000000 and width 1, overwriting those
        // two settings from any earlier list of the same kind.
        IntFlag colorFlag = new IntFlag();
        colorFlag.setValue(0xFF000000);
        runProperties.setColor(colorFlag);
        runProperties.setWidth(1);
    }

    final void setSingleSpacing() {
        // This and the other list setters do nothing until one of the start methods has set
        // listFormat.
        if (this.listFormat != null) {
            this.listFormat.setStyle(BorderStyle._dbs_single);
        }
    }

    final void setListLevel(int twips) {
        if (this.listFormat != null) {
            // Twips go to inches and then to points, and the int cast truncates any fractional
            // point.
            int widthInPoints = (int) GraphicsUtils
                    .inchesToPoints(GraphicsUtils.twipsToInches(twips));
            this.listFormat.setWidth(widthInPoints);
        }
    }

    final void setListHanging(int twips) {
        if (this.listFormat != null) {
            int offsetInPoints = (int) GraphicsUtils
                    .inchesToPoints(GraphicsUtils.twipsToInches(twips));
            this.listFormat.setOffset(offsetInPoints);
        }
    }

    final void setListColor(int rgbColor) {
        if (this.listFormat != null) {
            IntFlag colorFlag = new IntFlag();
            colorFlag.setValue(rgbColor);
            this.listFormat.setColor(colorFlag);
        }
    }

    // --- Complex structures ---

    final void writeFrame(RtfTableRow frame) {
        // The flush runs before the empty check, so text pending before an empty frame still
        // reaches the current story.
        flushPendingText();
        if (this.columnBuffers.isEmpty()) {
            return;
        }
        this.inFrame = true;
        // Pushes a style derived from the current one for the frame cells; the pop near the end of
        // this method removes it again.
        this.textFormat = (CharacterStyle) this.stateStack
                .push(this.textFormat.getParentWrapper());
        applyMargins();
        // The main cursor is moved one level down for the table insertion and moved back one level
        // after moveToEnd.
        this.mainStory.setLevel(this.mainStory.findSpan().depth());
        Timeline table = this.document.insertTable(this.mainStory,
                1, frame.getTotalWidth());
        table.applyStyle(frame);
        // Cells are filled in column order by reusing pendingText and flushPendingText, which
        // target the last node of frameContainer while inFrame is set; when getCell returns null,
        // that column's text is skipped.
        for (int i = 0; i < this.columnBuffers.size(); i++) {
            this.frameContainer = table.getCell(0, i, true);
            if (this.frameContainer != null) {
                this.pendingText.append(((StringBuilder) this.columnBuffers.get(i)).toString());
                flushPendingText();
            }
        }
        this.mainStory.moveToEnd();
        this.mainStory.setLevel(this.mainStory.findSpan().depth() - 1);
        // Buffers are cleared only on this path, so appendToLine calls keep adding to the same
        // columns until a writeFrame finds them non-empty.
        this.columnBuffers.clear();
        this.stateStack.pop();
        // After the pop, textFormat is the new stack top, or null if the stack has become empty.
        this.textFormat = this.stateStack.isEmpty()
                ? null : (CharacterStyle) this.stateStack.peek();
        this.inFrame = false;
    }

    final void appendTab() {
        this.pendingText.append('\t');
    }

    final void setTabPosition(int twips) {
        // Adds a left-aligned tab stop with no leader, at the given position converted to inches.
        this.position.ensureBorders().addTabStop(
                GraphicsUtils.twipsToInches(twips),
                TabStopType._tst_left,
                TabLeaderType._tslt_none);
    }

    final void setFooterY(int twips) {
        // The footer distance goes to the sheet's scaleY field, while setHeaderY below writes the
        // header distance to scaleX.
        Sheet sheet = this.mainStory.getContainer();
        sheet.scaleY = GraphicsUtils.twipsToInches(twips);
    }

    final void setHeaderY(int twips) {
        Sheet sheet = this.mainStory.getContainer();
        sheet.scaleX = GraphicsUtils.twipsToInches(twips);
    }

    // --- Table construction ---

    final void beginTable(int alignment) {
        // When all four HeaderFooterKind fields resolve, alignment 1 reads ordinalMap[0] = 4 and
        // takes the default ensureEdgeA, 2 reads 1 for ensureEdgeC, 3 reads 2 for ensureEdgeE, and
        // 4 reads 3 and also falls to the default.
        flushPendingText();
        // alignment is 1-based. 0 or a value past the number of HeaderFooterKind constants throws
        // ArrayIndexOutOfBoundsException. Map entries of zero fall to the default branch.
        switch (AlignmentMap.ordinalMap[alignment - 1]) {
        case 1:
            this.tableContainer = this.mainStory.getContainer().ensureEdgeC();
            break;
        case 2:
            this.tableContainer = this.mainStory.getContainer().ensureEdgeE();
            break;
        default:
            this.tableContainer = this.mainStory.getContainer().ensureEdgeA();
            break;
        }
        // position now holds the node that createNode returns for the container, and applyMargins
        // stamps the stored spacing onto it; while inTable stays set, flushed text goes to the
        // container's last node.
        this.position = (FlaggedNode) this.document.createNode(this.tableContainer);
        applyMargins();
        this.inTable = true;
    }

    final void beginTableRow(int alignment) {
        flushPendingText();
        // Uses the same index mapping as beginTable, but selects the D, F and B edges.
        switch (AlignmentMap.ordinalMap[alignment - 1]) {
        case 1:
            this.tableContainer = this.mainStory.getContainer().ensureEdgeD();
            break;
        case 2:
            this.tableContainer = this.mainStory.getContainer().ensureEdgeF();
            break;
        default:
            this.tableContainer = this.mainStory.getContainer().ensureEdgeB();
            break;
        }
        this.position = (FlaggedNode) this.document.createNode(this.tableContainer);
        applyMargins();
        this.inTable = true;
    }

    final void endTable() {
        // The paragraph mark is applied at the main story, not in the table container, using
        // position, which at this point still holds the node made for the table.
        addParagraphMark(this.mainStory);
        this.inTable = false;
        this.tableContainer = null;
    }

    final void finishStory() {
        // Flushing first places the waiting text in the main story before unwrapBlock acts on it.
        flushPendingText();
        this.document.unwrapBlock(this.mainStory);
    }

    final void pushState() {
        flushPendingText();
        this.textFormat = (CharacterStyle) this.stateStack
                .push(this.textFormat.getParentWrapper());
    }

    final void popState() {
        flushPendingText();
        // Stack.pop throws EmptyStackException on an empty stack, so each popState needs a
        // matching earlier pushState or resetFormat.
        this.stateStack.pop();
        this.textFormat = this.stateStack.isEmpty()
                ? null : (CharacterStyle) this.stateStack.peek();
    }

    final void endSection() {
        // Flushing first makes the waiting text part of the block that wrapBlock closes.
        flushPendingText();
        this.document.wrapBlock(this.mainStory);
    }

    final void setBreakNewPage() {
        Sheet sheet = this.mainStory.getContainer();
        // The break setters only record a type on the sheet; setSectionBreak is what passes the
        // recorded type to the document.
        sheet.pageType = SectionBreakType._sbt_new_page;
    }

    final void setBreakEvenPage() {
        Sheet sheet = this.mainStory.getContainer();
        sheet.pageType = SectionBreakType._sbt_even_page;
    }

    final void setBreakOddPage() {
        Sheet sheet = this.mainStory.getContainer();
        sheet.pageType = SectionBreakType._sbt_odd_page;
    }

    final void setBreakNewColumn() {
        Sheet sheet = this.mainStory.getContainer();
        sheet.pageType = SectionBreakType._sbt_new_column;
    }

    final void setBreakContinuous() {
        Sheet sheet = this.mainStory.getContainer();
        sheet.pageType = SectionBreakType._sbt_continuous;
    }

    final ChartRecord insertImage(Picture2 pictureRecord) {
        Cell cellRecord = new Cell();
        // Fields are copied in these pairs: cropLeft into height and cropTop into width, each
        // narrowed to short.
        cellRecord.type = pictureRecord.format;
        cellRecord.height = (short) pictureRecord.cropLeft;
        cellRecord.width = (short) pictureRecord.cropTop;
        // Scales are multiplied by ten and narrowed to char, dropping any fraction, so a scale of
        // 12.34 is stored as 123.
        cellRecord.xScale = (char) (pictureRecord.scaleX * 10);
        cellRecord.yScale = (char) (pictureRecord.scaleY * 10);
        cellRecord.setPayload(new ByteBlock2().setBuffer(pictureRecord.data));
        // The flush comes after the record is built but before insertField, so earlier text
        // precedes the image, which always goes into the main story, even inside a table.
        flushPendingText();
        return this.document.insertField(this.mainStory, cellRecord);
    }

    final void applyFrameProperties(ShapeState2 props) {
        flushPendingText();
        // Without a picture, the only effect of this method is the flush above.
        if (props.picture != null) {
            // Insert the picture as a floating image
            ShapeNode2 imageNode = insertImage(props.picture)
                    .convertToFloatingImage(0.0, 0.0);
            // The image is inserted at the main story and converted with offsets of 0.0, and each
            // setting below adjusts its FloatingObject.
            FloatingObject floatingInfo = imageNode.textInfo;

            // Set wrap type
            switch (props.wrapType) {
            // Wrap codes outside 1 to 5 leave the wrap type as the conversion set it.
            case 1:
                floatingInfo.setWrapType(WrapType2._wt_above_below);
                break;
            case 2:
                floatingInfo.setWrapType(WrapType2._wt_wrap_square);
                break;
            case 3:
                floatingInfo.setWrapType(WrapType2._wt_none);
                break;
            case 4:
                floatingInfo.setWrapType(WrapType2._wt_wrap_tight);
                break;
            case 5:
                floatingInfo.setWrapType(WrapType2._wt_wrap_through);
                break;
            }

            // Set alignment or absolute position
            if (props.posHSet && props.posVSet) {
                // With both alignment flags set, codes map to named alignments and no absolute
                // position is applied; unlisted codes, such as posV 0 or 2, leave that field
                // unchanged.
                switch (props.posV) {
                case 1:
                    floatingInfo.vRelativeFrom = VerticalAlignment2._dva_center;
                    break;
                case 3:
                    floatingInfo.vRelativeFrom = VerticalAlignment2._dva_bottom;
                    break;
                case 4:
                    floatingInfo.vRelativeFrom = VerticalAlignment2._dva_inside;
                    break;
                case 5:
                    floatingInfo.vRelativeFrom = VerticalAlignment2._dva_outside;
                    break;
                }
                switch (props.posH) {
                case 1:
                    floatingInfo.hRelativeFrom = HorizontalAlignment._dha_left;
                    break;
                case 2:
                    floatingInfo.hRelativeFrom = HorizontalAlignment._dha_center;
                    break;
                case 3:
                    floatingInfo.hRelativeFrom = HorizontalAlignment._dha_right;
                    break;
                case 4:
                    floatingInfo.hRelativeFrom = HorizontalAlignment._dha_inside;
                    break;
                case 5:
                    floatingInfo.hRelativeFrom = HorizontalAlignment._dha_outside;
                    break;
                }
            } else {
                // Set absolute position and size
                int anchorOffset = this.mainStory.getAbsoluteOffset();
                // The size is the difference between opposite edges: shapeLeft 1440 and shapeRight
                // 4320 give a width of 2880 twips before conversion, anchored at the main story's
                // absolute offset.
                double xInches = GraphicsUtils.twipsToInches(props.shapeLeft);
                double yInches = GraphicsUtils.twipsToInches(props.shapeTop);
                double widthInches = GraphicsUtils
                        .twipsToInches(props.shapeRight - props.shapeLeft);
                double heightInches = GraphicsUtils
                        .twipsToInches(props.shapeBottom - props.shapeTop);
                floatingInfo.moveTo(anchorOffset, xInches, yInches, widthInches,
                        heightInches);
            }

            // Set vertical relative position
            if (props.posRelV != -1) {
                // A posRelV of -1 means no explicit choice. Then only byPage sets a paragraph
                // frame, and otherwise vRelativeTo keeps its earlier value.
                switch (props.posRelV) {
                case 0:
                    floatingInfo.vRelativeTo = VerticalRelativeTo._dvrt_margin;
                    break;
                case 1:
                    floatingInfo.vRelativeTo = VerticalRelativeTo._dvrt_page;
                    break;
                case 2:
                    floatingInfo.vRelativeTo = VerticalRelativeTo._dvrt_paragraph;
                    break;
                case 3:
                    floatingInfo.vRelativeTo = VerticalRelativeTo._dvrt_line;
                    break;
                }
            } else if (props.byPage) {
                floatingInfo.vRelativeTo = VerticalRelativeTo._dvrt_paragraph;
            }

            // Set horizontal relative position
            if (props.posRelH != -1) {
                // An explicit posRelH wins. Otherwise bxPage, bxColumn and bxMargin are tried in
                // that order, and the first one that is set decides.
                switch (props.posRelH) {
                case 0:
                    floatingInfo.hRelativeTo = HorizontalRelativeTo._dhrt_margin;
                    break;
                case 1:
                    floatingInfo.hRelativeTo = HorizontalRelativeTo._dhrt_page;
                    break;
                case 2:
                    floatingInfo.hRelativeTo = HorizontalRelativeTo._dhrt_column;
                    break;
                case 3:
                    floatingInfo.hRelativeTo = HorizontalRelativeTo._dhrt_character;
                    break;
                }
            } else if (props.bxPage) {
                floatingInfo.hRelativeTo = HorizontalRelativeTo._dhrt_page;
            } else if (props.bxColumn) {
                floatingInfo.hRelativeTo = HorizontalRelativeTo._dhrt_column;
            } else if (props.bxMargin) {
                floatingInfo.hRelativeTo = HorizontalRelativeTo._dhrt_leftMargin;
            }

            // Set rotation
            floatingInfo.setRotation(props.rotation);
        }
    }

    final void insertColumns(int count) {
        // Flushing first puts any waiting text before the column structure added at the main
        // story.
        flushPendingText();
        this.document.addStructure(this.mainStory, this.mainStory, count);
    }

    final void setSectionBreak() {
        flushPendingText();
        // Passes the pageType last recorded by a setBreak method, or the sheet's existing value if
        // none has been called.
        this.document.setProperty(this.mainStory,
                this.mainStory.getContainer().pageType);
    }

    // --- Build the final document ---

    final Slide buildDocument() {
        // Removes the paragraph break of a final \par, which the document's own last paragraph
        // mark already ends; text that runs up to the closing brace stays.
        int endOffset = this.mainStory.getAbsoluteOffset();
        // The endOffset > 0 test keeps getCharAt from reading before the start of an empty
        // document.
        if (endOffset > 0 && this.document.getCharAt(endOffset - 1) == '\r') {
            TextRange range = this.document.createRange(endOffset - 1, endOffset);
            this.document.deleteRange(range);
        }
        return this.document;
    }
}

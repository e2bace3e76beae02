package app.sheet;

final class Table5 extends RefCountedObject {

    @Override
    public final void dispose() {
        if (state != null) {
            state.release();
            state = null;
        }
        if (mapping != null) {
            mapping.release();
            mapping = null;
        }
        if (sourceData != null) {
            sourceData.release();
            sourceData = null;
        }
        if (glyphs != null) {
            glyphs.release();
            glyphs = null;
        }
        if (entries != null) {
            entries.release();
            entries = null;
        }
        if (primary != null) {
            primary.release();
            primary = null;
        }
        if (secondary != null) {
            secondary.release();
            secondary = null;
        }
    }

    public RecordHeader state = null;
    private TextBuffer3 sourceData = null;
    private CondFormatRule glyphs = null;
    private TableCellStyle2 entries = null;
    private boolean built = false;
    private StyleState mapping = null;
    private ChainMatcher primary = null;
    private ChainMatcher secondary = null;
    public int version = 0;

    public Table5() {
        state = new RecordHeader();
        sourceData = null;
        glyphs = null;
        entries = null;
        built = false;
        mapping = null;
        primary = null;
        secondary = null;
        version = 1;
    }

    public final boolean readHeader(WorksheetCells cells, Cursor2 ctx, BinaryReader reader, int byteLength) {
        boolean result;
        char header;

        result = state.readRecordData(ctx, reader, byteLength);
        header = Bits.peekChar(reader);
        if (header == '\u0221') {
            glyphs = new CondFormatRule();
            result = glyphs.readData(ctx, reader);
        }
        if (header == '\u0236') {
            entries = new TableCellStyle2();
            result = entries.readData(ctx, reader);
        }
        if (header == '\u00bc' || header == '\u04bc') {
            result = cells.readMergedRange(ctx, reader);
        }
        if (state.getCode() == '\uffff' && state.createBody() == 0) {
            header = Bits.peekChar(reader);
            if (header == '\u0207') {
                sourceData = Bits.readText(reader);
            }
        }

        return result;
    }

    public final boolean write(WorksheetCells cells, Cursor2 ctx, AlignedReader writer) {
        boolean result = true;

        if (primary != null) {
            BufferStream stream = new BufferStream(100);
            result = primary.matchSequence(stream);
            if (result) {
                IntHolder length = new IntHolder(0);
                byte[] data = stream.toBytes(length);
                state.setPayload(data, length.value);
            }

            stream.release();
        }

        result = (result && state.writeCharData('\u0006', ctx, writer));
        if (result && glyphs != null) {
            if (secondary != null) {
                BufferStream stream = new BufferStream(100);
                result = secondary.matchSequence(stream);
                if (result) {
                    IntHolder length = new IntHolder(0);
                    byte[] data = stream.toBytes(length);
                    glyphs.setData(data, length.value);
                }

                stream.release();
            }

            result = (result && glyphs.writeCharData('\u0221', ctx, writer));
        }

        if (result && entries != null) {
            result = entries.writeCharData('\u0236', ctx, writer);
        }

        if (result && state.hasAttribute('\b')) {
            char column = state.getFirst();
            LazyRangeRecord range = cells.findMergedRange(state.getSecond(), column);
            if (range != null && !range.isEnabled()) {
                result = range.writeCharData('\u04bc', ctx, writer);
                range.setEnabled(true);
            }
        }

        if (result && sourceData != null) {
            result = Bits.writeText(writer, sourceData);
        }

        return result;
    }

    private ChainMatcher getPrimary() {
        byte[] data;
        if (primary == null) {
            data = state.getPayload();
            // the payload starts with a little-endian 16-bit value
            primary = Bits.createChainMatcher(data, 2, state.getPayloadLength() - 2,
                    (char)((data[0] & 255) + ((data[1] & 255) << 8)));
        }
        return primary;
    }

    private ChainMatcher getSecondary() {
        byte[] data;
        if (glyphs != null && secondary == null) {
            data = glyphs.getData();
            secondary = Bits.createChainMatcher(data, 2, glyphs.getDataLength() - 2,
                    (char)((data[0] & 255) + ((data[1] & 255) << 8)));
        }
        return secondary;
    }

    public final void apply(RangeMatcher2 filter) {
        filter.setModified(false);
        ChainMatcher matchers = getPrimary();
        if (matchers != null) {
            char c = state.getFirst();
            matchers.matchAll(filter, state.getSecond(), c);
        }
        if (filter.isActive()) {
            if (glyphs != null) {
                applyPrimary(filter);
            }
            if (entries != null) {
                applyEntries(filter);
            }
        }
        if (filter.isModified()) {
            reset();
        }
    }

    private void applyPrimary(RangeMatcher2 filter) {
        char minX = glyphs.createBody();
        char maxX = glyphs.getSecondChar();
        byte minY = glyphs.getFirstByte();
        byte maxY = glyphs.getSecondByte();
        int deltaX = filter.getDy();
        int deltaY = filter.getDx();
        if (!filter.overlapsRange((char)minY, minX, (char)maxY, maxX)) {
            if (filter.intersectsPoint((char)minY, minX)) {
                glyphs.setFirstChar((char)(minX + deltaX));
                glyphs.setFirstByte((byte)(minY + deltaY));
            }
            if (filter.intersectsPoint((char)maxY, maxX)) {
                glyphs.setSecondChar((char)(maxX + deltaX));
                glyphs.setSecondByte((byte)(maxY + deltaY));
            }
        }
        ChainMatcher matchers = getSecondary();
        if (matchers != null) {
            char column = state.getFirst();
            matchers.matchAll(filter, state.getSecond(), column);
        }
    }

    private void applyEntries(RangeMatcher2 filter) {
        char minX = entries.getTopBorder();
        char textDirection = entries.getLeftBorder();
        byte value = entries.getVerticalAlign();
        byte value2 = entries.getHorizontalAlign();
        char label = entries.getShadingPattern();
        short boundedLeft = entries.getIndentLevel();
        char boundedRight = entries.getTextDirection();
        short bounds = entries.getRightBorder();
        int deltaX = filter.getDy();
        int deltaY = filter.getDx();
        if (!filter.overlapsRange((char)value, minX, (char)value2, textDirection)) {
            if (filter.intersectsPoint((char)value, minX)) {
                entries.setTopBorder((char)(minX + deltaX));
                entries.setVerticalAlign((byte)(value + deltaY));
            }
            if (filter.intersectsPoint((char)value2, textDirection)) {
                entries.setLeftBorder((char)(textDirection + deltaX));
                entries.setHorizontalAlign((byte)(value2 + deltaY));
            }
        }
        if (!entries.hasFlag('\u0010')) {
            if (filter.containsPoint((char)boundedLeft, label)) {
                entries.addFlag('\u0010', true);
                entries.setShadingPattern('\uffff');
                entries.setIndentLevel((short)-1);
            } else if (filter.intersectsPoint((char)boundedLeft, label)) {
                entries.setShadingPattern((char)(label + deltaX));
                entries.setIndentLevel((short)(boundedLeft + deltaY));
            }
        }
        if (entries.hasFlag('\b') && !entries.hasFlag(' ')) {
            if (filter.containsPoint((char)bounds, boundedRight)) {
                entries.addFlag(' ', true);
                entries.setTextDirection('\uffff');
                entries.setRightBorder((short)-1);
            } else if (filter.intersectsPoint((char)bounds, boundedRight)) {
                entries.setTextDirection((char)(boundedRight + deltaX));
                entries.setRightBorder((short)(bounds + deltaY));
            }
        }
    }

    public final StyleState build(WorksheetCells worksheetWrapper) {
        int kind;
        char rowIndex;
        char colIndex;
        CharHolder minY;
        CharHolder minX;
        boolean resolved;
        TextBuffer3 label;
        ChainMatcher matcher;
        TextBuffer3 resolvedRule;

        if (!built) {
            mapping = new StyleState(this);
            kind = getKind();
            mapping.setKind(kind);
            resolved = false;
            label = null;
            matcher = null;

            rowIndex = state.getSecond();
            colIndex = state.getFirst();

            if (kind == Defaults2.FLAGGED) {
                minX = new CharHolder('\0');
                minY = new CharHolder('\0');
                if (getPrimary().fillPair(minX, minY)) {
                    mapping.setWidth(minX.value);
                    mapping.setHeight(minY.value);
                    if (minX.value != rowIndex || minY.value != colIndex) {
                        resolved = true;
                    }
                    else {
                        resolved = false;
                    }
                }
                else {
                    resolved = false;
                }

                if (!resolved) {
                    LazyRangeRecord range = worksheetWrapper.findMergedRange(rowIndex, colIndex);
                    label = Bits.formatRange(range.getFirstChar(), range.getByteC(), range.getSecondChar(), range.getByteD());
                    matcher = range.getPayload();
                }
            }
            else if (kind == Defaults2.GLYPHS) {
                label = Bits.formatRange(glyphs.createBody(), glyphs.getFirstByte(),
                        glyphs.getSecondChar(), glyphs.getSecondByte());
                matcher = getSecondary();
            }
            else if (kind == Defaults2.ENTRIES) {
                label = Bits.formatRange(entries.getTopBorder(), entries.getVerticalAlign(),
                        entries.getLeftBorder(), entries.getHorizontalAlign());
            }
            else {
                matcher = getPrimary();
                minX = new CharHolder('\0');
                minY = new CharHolder('\0');
                if (getPrimary().fillPair(minX, minY)) {
                    mapping.setKind(Defaults2.GLYPHS);
                    mapping.hide(false);
                    mapping.setWidth(minX.value);
                    mapping.setHeight(minY.value);

                    StyleState parent = worksheetWrapper.getCellFormat(minX.value, minY.value);
                    mapping.setParent(parent);

                    resolved = true;
                }
            }

            mapping.setLabel(label);
            if (label != null) {
                label.release();
            }

            resolvedRule = null;
            if (!resolved) {
                if (matcher != null) {
                    resolvedRule = resolve(matcher, worksheetWrapper);
                }
                else if (kind == Defaults2.ENTRIES) {
                    resolvedRule = CurrencySymbols.getEmptyString();
                }

                if (resolvedRule == null) {
                    if (mapping != null) {
                        mapping.release();
                        mapping = null;
                    }
                }
                else {
                    mapping.setCaption(resolvedRule);
                    if (resolvedRule != null) {
                        resolvedRule.release();
                    }
                }
            }

            built = true;
        }

        return mapping;
    }

    private TextBuffer3 resolve(ChainMatcher matcher, WorksheetCells worksheetWrapper) {
        return matcher.evaluate(worksheetWrapper, state.getSecond(), state.getFirst());
    }

    public final void reset() {
        built = false;
        if (mapping != null) {
            mapping.release();
            mapping = null;
        }
        if (sourceData != null) {
            sourceData.release();
            sourceData = null;
        }
        state.setKind((byte) 0);
        state.setVersion((byte) 0);
        state.setReserved1((byte) 0);
        state.setReserved2((byte) 0);
        state.setReserved3((byte) 0);
        state.setReserved4((byte) 0);
        state.setCode('\0');
        version++;
    }

    public final boolean select(WorksheetCells worksheetWrapper, StyleState style) {
        boolean result;
        ObjectList tokens;

        result = false;
        tokens = new ObjectList();
        if (FormulaParser.parseFormula(style.getCaption(),
                worksheetWrapper, tokens)) {
            if (glyphs != null) {
                glyphs.release();
                glyphs = null;
            }
            if (entries != null) {
                entries.release();
                entries = null;
            }
            if (primary != null) {
                primary.release();
                primary = null;
            }
            if (secondary != null) {
                secondary.release();
                secondary = null;
            }
            state.clearAttribute('\b', false);

            switch (style.getKind()) {
                case 1:
                    primary = new ChainMatcher(tokens);
                    result = true;
                    break;
            }
        }

        if (result) {
            reset();
            version = 1;
        }
        else {
            CurrencySymbols.releaseAll(tokens);
            tokens.release();
        }

        return result;
    }

    public final int getKind() {
        int result;

        result = Defaults2.NONE;
        if (state.hasAttribute('\b')) {
            result = Defaults2.FLAGGED;
        }
        else if (glyphs != null) {
            result = Defaults2.GLYPHS;
        }
        else if (entries != null) {
            result = Defaults2.ENTRIES;
        }

        return result;
    }

    public final void getBounds(CharHolder minY, CharHolder maxX, CharHolder minX, CharHolder maxY) {
        int kind;
        kind = getKind();
        if (kind == Defaults2.GLYPHS) {
            minY.value = (char)glyphs.getFirstByte();
            maxX.value = glyphs.createBody();
            minX.value = (char)glyphs.getSecondByte();
            maxY.value = glyphs.getSecondChar();
        }
        else if (kind == Defaults2.ENTRIES) {
            minY.value = (char)entries.getVerticalAlign();
            maxX.value = entries.getTopBorder();
            minX.value = (char)entries.getHorizontalAlign();
            maxY.value = entries.getLeftBorder();
        }
    }
}

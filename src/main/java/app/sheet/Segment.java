/*
 * Holds one record of a binary stream either as raw bytes or through a RecordNode codec picked
 * from the record's type char. load fills it from a BinaryReader, read writes it to an
 * AlignedReader and remembers where it began, and readBytes serializes it into a separate array.
 * Whenever a codec is present it takes precedence over raw data for length, bytes and writing, and
 * the edit and evaluation calls go to it; without one they return success or Constants.DEFAULT.
 * attachTo nests segments by recording the parent and registering with the parent's codec.
 */
package app.sheet;

final class Segment extends RefCountedObject {

    /**
     * Nulls the codec after releasing it so a second dispose does not release it again.
     */
    @Override
    public final void dispose() {
        data = null;
        if (codec != null) {
            codec.release();
            codec = null;
        }
    }

    /**
     * Selects the codec in load and is written as the record header on the raw path.
     */
    public char type = '\0';
    /**
     * Byte count of raw data, and the size computeLength reports when there is no codec.
     */
    private int length = 0;
    private byte[] data = null;
    public RecordNode codec = null;
    public Segment owner = null;
    /**
     * Set by load, then replaced by the writer position at the start of each read call.
     */
    private int offset = 0;

    public Segment() {
        type = '\0';
        length = 0;
        data = null;
        codec = null;
        owner = null;
        offset = 0;
    }

    /**
     * Returns the record body and its byte count through outLength. Raw data is copied into a new
     * array of length bytes; a codec is serialized into a stream sized by computeLength. If
     * serialization fails, or there is neither codec nor data, it returns null with a count of 0.
     */
    public final byte[] readBytes(IntHolder outLength, Cursor2 context) {
        int len = 0;
        byte[] result = null;

        if (codec == null && data != null) {
            result = new byte[length];
            ArrayUtil.copyBytes(result, data, length);
            len = length;
        }
        else if (codec != null) {
            len = computeLength(context);
            BufferStream stream = new BufferStream(len);

            if (codec.writeData(context, stream)) {
                result = stream.copyBytes(new IntHolder(0));
            }
            else {
                len = 0;
            }

            // The stream is released on success and failure alike.
            stream.release();
        }

        outLength.value = len;
        return result;
    }

    /**
     * A codec's own length takes over from the stored length whenever a codec exists.
     */
    private int computeLength(Cursor2 context) {
        if (codec != null) {
            return codec.lengthFor(context);
        }
        return length;
    }

    /**
     * Always returns true; replaces type, length and data but leaves any codec, which still wins
     * in readBytes and read.
     */
    public final boolean setRaw(char type, int length, byte[] data) {
        this.type = type;
        this.length = length;
        this.data = data;
        return true;
    }

    /**
     * Always returns true; raw data set earlier stays but is ignored while this codec is non-null.
     */
    public final boolean setCodec(char type, RecordNode codec) {
        this.type = type;
        this.codec = codec;
        return true;
    }

    /**
     * The codec is created before the length check, so even an empty record gets one for its type;
     * a length of 0 then succeeds without reading. Types with no codec have their bytes read into
     * a new array.
     */
    public final boolean load(char type, int length, Cursor2 context, int offset, BinaryReader reader) {
        boolean result;
        this.type = type;
        this.length = length;
        this.offset = offset;

        codec = createCodec(type);

        if (this.length == 0) {
            result = true;
        }
        else if (codec == null) {
            data = new byte[this.length];
            result = CurrencySymbols.readBytesChecked(reader, data, 0, this.length, true);
        }
        else {
            // The codec receives the length argument, the same value just stored in this.length.
            result = codec.readWithContinuation(context, reader, length);
        }

        return result;
    }

    /**
     * Maps a type char to a new codec instance; any type not listed returns null, which makes the
     * segment keep raw bytes.
     */
    private static RecordNode createCodec(char type) {
        RecordNode result = null;

        switch(type) {
            case '=':
                result = new Pattern18Record();
                break;
            case 'Q':
                result = new CompositeNode2();
                break;
            case 'U':
                result = new CharOptionRecord();
                break;
            case '#':
                result = new BlobRecord();
                break;
            case 'A':
                result = new PrintSetupRecord();
                break;
            case '1':
                result = new StyleRecord4();
                break;
            case '\u0092':
                result = new RecordListRecord();
                break;
            case '\u0200':
                result = new CharSpec();
                break;
            case '\u020b':
                result = new BitmapRecord();
                break;
            case '\u00e0':
                result = new ValueRecord();
                break;
            case '\u00ef':
                result = new LessThanOperator();
                break;
            case '\u00f1':
                result = new StyleRecord3();
                break;
            case '\u0081':
                result = new FlagsRecord8();
                break;
            case '\u1051':
                result = new RangeRecord4();
                break;
            case '\u023e':
                result = new FlaggedCharRecord();
                break;
            case '\u00b0':
                result = new ConditionalFormatRecord2();
                break;
            case '\u013d':
                result = new IntSequence();
                break;
            case '\u0800':
                result = new OutlineBlock();
                break;
            case '\u01b8':
                result = new OutlineContainer();
                break;
            case '\u0809':
                result = new StyleRecord5();
                break;
            case '\u0225':
                result = new FlagsRecord();
                break;
            case '\u086c':
                result = new CriteriaFilter();
                break;
            case '\u01b0':
                result = new CharFlagRuleB();
                break;
            case '\u01b1':
                result = new PairFormulaRule();
                break;
            case '\u01ae':
                result = new TextRunRecord2();
                break;
            case '\u0878':
                result = new DerivedListFieldRecord();
                break;
            case '\u041e':
                result = new PairRecord2();
                break;
            case '\u01b2':
                result = new TypeSlot();
                break;
            case '\u0879':
                result = new CompositeRuleA();
                break;
            case '\u0862':
                result = new ColorRecord3();
                break;
            case '\u01be':
                result = new RangeFormulaState();
                break;
            case '\u087a':
                result = new TypedFormulaRule();
                break;
            case '\u0872':
                result = new ListFieldRecord();
                break;
            case '\u087b':
                result = new ValueRecord2();
                break;
            case '\u0871':
                result = new RangeRecord2();
                break;
            case '\u087c':
                result = new ExtendedDataRecord();
                break;
            case '\u087d':
                result = new ColorScaleRecord();
                break;
            case '\u00af':
                result = new FormulaSetRecord();
                break;
            case '\u00e5':
                result = new FormulaListRecord();
                break;
            case '\u0867':
                result = new FieldRecord();
                break;
            case '\u0085':
                result = new FieldSegment();
                break;
            case '\u0018':
                result = new TextRecord2();
                break;
            case '\u0017':
                result = new RecordTable();
                break;
            case '\u001d':
                result = new TextBodyRecord();
                break;
            case '\u001c':
                result = new ValidationHandler();
                break;
        }

        return result;
    }

    /**
     * Example: a record at offset 100 reports 104 when addDataRecSize is true and 100 otherwise.
     */
    public final int getOffset(boolean addDataRecSize) {
        return offset + (addDataRecSize ? 4 : 0);
    }

    /**
     * Writes the record to the given writer. The codec path writes the record with its type, then
     * its children; the raw path writes the type char, the length as a char, then the data bytes,
     * skipping the bytes when the length is 0.
     */
    public final boolean read(Cursor2 context, AlignedReader writer) {
        // Captured before any write so getOffset reports where this record starts.
        offset = writer.getPosition();
        boolean result = false;
        int len = computeLength(context);

        if (codec != null) {
            result = codec.writeWithSplit(type, context, writer);
        }
        else {
            if (CurrencySymbols.writeCharSecond(writer, type)) {
                if (CurrencySymbols.writeCharValue(writer, (char)len)) {
                    if (len == 0) {
                        result = true;
                    }
                    else {
                        result = CurrencySymbols.writeBytesRange(writer, data, 0, len);
                    }
                }
            }
        }

        // Children are written only after the record itself succeeded.
        if (result && codec != null) {
            result = codec.writeChildren(context, writer);
        }

        return result;
    }
    /**
     * With no codec there is nothing to edit and the call reports success.
     */
    public final boolean applyFilter(RangeMatcher2 filter) {
        boolean result = true;
        if (codec != null) {
            result = codec.acceptEdit(filter);
        }
        return result;
    }

    /**
     * Same fallback as applyFilter, passing the bounds to the codec's group edit.
     */
    public final boolean applyRule(Bounds2 bounds) {
        boolean result = true;
        if (codec != null) {
            result = codec.acceptEditGroup(bounds);
        }
        return result;
    }
    /**
     * The parent must have a codec, because this segment is added to that codec's children; owner
     * is set before that call.
     */
    public final void attachTo(Segment parent) {
        owner = parent;
        (parent).codec.addChild(this);
    }

    /**
     * Without a codec returns Constants.DEFAULT; otherwise the codec computes the value from the
     * table, index and two corner points.
     */
    public final int getStart(RecordTable2 table, int index, char code, int x1, int y1, int x2, int y2) {
        int result;
        if (codec == null) {
            result = Constants.DEFAULT;
        } else {
            result = codec.evalInt6(table, index, x1, y1, x2, y2);
        }
        return result;
    }

    /**
     * Counterpart of getStart using the codec's second rectangle evaluation.
     */
    public final int getEnd(RecordTable2 table, int index, char code, int x1, int y1, int x2, int y2) {
        int result;
        if (codec == null) {
            result = Constants.DEFAULT;
        } else {
            result = codec.evalIntB6(table, index, x1, y1, x2, y2);
        }
        return result;
    }

    /**
     * Single-value form of getStart: the codec evaluates table, index and value.
     */
    public final int getStartAt(RecordTable2 table, int index, char code, int value, int extra) {
        int result;
        if (codec == null) {
            result = Constants.DEFAULT;
        } else {
            result = codec.evalInt3(table, index, value);
        }
        return result;
    }

    /**
     * Single-value counterpart of getEnd.
     */
    public final int getEndAt(RecordTable2 table, int index, char code, int value, int extra) {
        int result;
        if (codec == null) {
            result = Constants.DEFAULT;
        } else {
            result = codec.evalIntB3(table, index, value);
        }
        return result;
    }

}

/*
 * Models one variable-layout record: nine fixed integers, a primary text, and then optional
 * sections chosen by its own flagBits, by two stored counts and by the CellStyleRecord passed in.
 * readFrom, computeSize and validate walk the same sections in the same order under the same
 * conditions, so a change to one must be mirrored in the other two or sizes and offsets drift.
 * attach makes this block a copy of another, and resetOptional strips the sections guarded by flag
 * bits 128 and 1024 together with their objects.
 */
package app.sheet;

final class ExtendedBlock extends RecordNode {
    private int originX;
    private int originY;
    private int stride;
    private int offsetX;
    private int lengthA;
    private int lengthB;
    private int lengthC;
    private int kind;
    private TextBuffer3 primaryText;
    private TextBuffer3 secondaryText;
    private ExtendedItem listA;
    private ExtendedItem listB;
    private IndexedCondition listC;
    private ItemList listD;
    private TextBuffer3 tertiaryText;
    private TaggedValue2 subRecord;
    private int index;
    private LabelledValue trailer;
    /**
     * Bit set tested with hasFlag: 4 gates listD, 8 gates extraA, 128 gates extraB and 1024 gates
     * tertiaryText.
     */
    private int flagBits;
    private FormattedText extraA;
    private FormattedText extraB;

    public final int getOriginX() {
        return this.originX;
    }

    public final void setOriginX(int value) {
        this.originX = value;
    }

    public final void setPrimaryText(TextBuffer3 text) {
        if (this.primaryText != null) {
            this.primaryText.release();
            this.primaryText = null;
        }

        // The old buffer is released before it is replaced, and the field keeps whatever
        // copyOrDefault returns. The readers below therefore release their temporary buffer after
        // calling this.
        this.primaryText = CurrencySymbols.copyOrDefault(text, true, TriState._invalid_bool);
    }

    public final TextBuffer3 getSecondaryText() {
        return this.secondaryText;
    }

    public final void setSecondaryText(TextBuffer3 text) {
        if (this.secondaryText != null) {
            this.secondaryText.release();
            this.secondaryText = null;
        }

        this.secondaryText = CurrencySymbols.copyOrDefault(text, true, TriState._invalid_bool);
    }

    private void setTertiaryText(TextBuffer3 text) {
        if (this.tertiaryText != null) {
            this.tertiaryText.release();
            this.tertiaryText = null;
        }

        this.tertiaryText = CurrencySymbols.copyOrDefault(text, true, TriState._invalid_bool);
    }

    public ExtendedBlock() {
        this.flagBits = 0;
        this.extraA = null;
        this.extraB = null;
        this.originX = 0;
        this.originY = 0;
        this.stride = 0;
        this.offsetX = 0;
        this.lengthA = 0;
        this.lengthB = 0;
        this.lengthC = 0;
        this.kind = 0;
        // Texts start as empty buffers rather than null, so computeSize and validate have a buffer
        // to pass even before readFrom runs.
        this.primaryText = new TextBuffer3("");
        this.secondaryText = new TextBuffer3("");
        this.listA = null;
        this.listB = null;
        this.listC = null;
        this.listD = null;
        this.tertiaryText = new TextBuffer3("");
        this.subRecord = null;
        this.index = 0;
        this.trailer = null;
        this.flagBits = 0;
        this.extraA = null;
        this.extraB = null;
    }

    @Override
    public final void releaseFields() {
        if (this.primaryText != null) {
            this.primaryText.release();
            this.primaryText = null;
        }

        if (this.secondaryText != null) {
            this.secondaryText.release();
            this.secondaryText = null;
        }

        this.listA = null;
        this.listB = null;
        this.listC = null;
        if (this.tertiaryText != null) {
            this.tertiaryText.release();
            this.tertiaryText = null;
        }

        this.subRecord = null;
        this.trailer = null;
        if (this.extraA != null) {
            this.extraA.release();
            this.extraA = null;
        }

        if (this.extraB != null) {
            this.extraB.release();
            this.extraB = null;
        }

    }

    @Override
    public final RecordNode newInstance() {
        return new ExtendedBlock();
    }

    @Override
    public final void attach(RecordNode other) {
        // Base-class state is handled first. Each nested record is then taken from the source's
        // createCopy rather than from the source's own reference.
        super.attach(other);
        ExtendedBlock source = (ExtendedBlock)other;
        this.originX = source.originX;
        this.originY = source.originY;
        this.stride = source.stride;
        this.offsetX = source.offsetX;
        this.lengthA = source.lengthA;
        this.lengthB = source.lengthB;
        this.lengthC = source.lengthC;
        this.kind = source.kind;
        this.setPrimaryText(source.primaryText);
        this.setSecondaryText(source.secondaryText);
        // Each list is set to null before the copy, so a null section in the source leaves this
        // section empty.
        this.listA = null;
        if (source.listA != null) {
            this.listA = (ExtendedItem)source.listA.createCopy();
        }

        this.listB = null;
        if (source.listB != null) {
            this.listB = (ExtendedItem)source.listB.createCopy();
        }

        this.listC = null;
        if (source.listC != null) {
            this.listC = (IndexedCondition)source.listC.createCopy();
        }

        this.listD = null;
        if (source.listD != null) {
            this.listD = (ItemList)source.listD.createCopy();
        }

        this.setTertiaryText(source.tertiaryText);
        this.subRecord = null;
        if (source.subRecord != null) {
            this.subRecord = (TaggedValue2)source.subRecord.createCopy();
        }

        this.index = source.index;
        this.trailer = null;
        if (source.trailer != null) {
            this.trailer = (LabelledValue)source.trailer.createCopy();
        }

        this.flagBits = source.flagBits;
        if (source.extraA != null) {
            this.extraA = source.extraA.copy();
        }

        if (source.extraB != null) {
            this.extraB = source.extraB.copy();
        }

    }

    public final boolean readFrom(Cursor2 cursor, BinaryReader reader, CellStyleRecord style) {
        this.listA = null;
        this.listB = null;
        this.listC = null;
        this.subRecord = null;
        this.trailer = null;
        // Cursor codes of 1536 and above select the extended text form for every text in this
        // record. computeSize and validate use the same test so that lengths agree.
        boolean extended = cursor.code >= 1536;
        this.originX = CurrencySymbols.readIntSecond(reader);
        this.originY = CurrencySymbols.readIntSecond(reader);
        this.stride = CurrencySymbols.readIntSecond(reader);
        this.offsetX = CurrencySymbols.readIntSecond(reader);
        int countA = CurrencySymbols.readIntSecond(reader);
        this.lengthA = countA;
        this.lengthB = CurrencySymbols.readIntSecond(reader);
        // flagBits sits between the second length and countB in the stream, and it is read before
        // any hasFlag call below relies on it.
        this.flagBits = CurrencySymbols.readIntThird(reader);
        int countB = CurrencySymbols.readIntSecond(reader);
        this.lengthC = countB;
        this.kind = CurrencySymbols.readIntSecond(reader);
        // The temporary buffer from readText is released once the setter has taken its value.
        TextBuffer3 text = Bits.readText(extended, reader);
        this.setPrimaryText(text);
        if (text != null) {
            text.release();
        }

        // Style flag 512 omits the secondary text; the same flag also suppresses the trailer at
        // the end.
        if (!style.hasFlag(512)) {
            text = Bits.readText(extended, reader);
            this.setSecondaryText(text);
            if (text != null) {
                text.release();
            }
        }

        // Each later section is attempted only while ok holds, so the first failing sub-read stops
        // reading and leaves the remaining sections unread.
        boolean ok = true;
        ExtendedItem item;
        if (countA > 0) {
            item = new ExtendedItem();
            this.listA = item;
            // The sub-read runs before it is combined with ok. countA, the stored lengthA, is
            // handed to the list's read.
            ok = item.readRecordData(cursor, reader, countA) && ok;
        }

        // listB is keyed on countB, which is stored as lengthC rather than lengthB; computeSize
        // and validate test lengthC for the same reason.
        if (ok && countB > 0) {
            item = new ExtendedItem();
            this.listB = item;
            ok = item.readRecordData(cursor, reader, countB) && ok;
        }

        if (ok && style.hasFlag(2)) {
            IndexedCondition condition = new IndexedCondition();
            this.listC = condition;
            ok = condition.readFrom(cursor, reader) && ok;
        }

        // From here the record's own flagBits choose sections, while style decides listC, the
        // sub-record, the index and the trailer.
        if (ok && this.hasFlag(4)) {
            ItemList itemList = new ItemList();
            this.listD = itemList;
            ok = itemList.readFrom(cursor, reader) && ok;
        }

        if (ok && this.hasFlag(8)) {
            this.extraA = new FormattedText();
            ok = this.extraA.loadFromSource(reader) && ok;
        }

        if (ok && this.hasFlag(128)) {
            this.extraB = new FormattedText();
            ok = this.extraB.loadFromSource(reader) && ok;
        }

        if (ok && this.hasFlag(1024)) {
            text = Bits.readText(extended, reader);
            this.setTertiaryText(text);
            if (text != null) {
                text.release();
            }
        }

        // createBody is compared twice. A result of 1 adds a TaggedValue2 sub-record, 3 adds a
        // single integer index, and any other result adds neither.
        if (ok && style.createBody() == 1) {
            TaggedValue2 tagged = new TaggedValue2();
            this.subRecord = tagged;
            ok = tagged.readFrom(cursor, reader) && ok;
        }

        if (ok && style.createBody() == 3) {
            this.index = CurrencySymbols.readIntSecond(reader);
        }

        // The trailer is read only for a style that is not visible and lacks flag 512, and this
        // block is passed into its read.
        if (ok && !style.isVisible() && !style.hasFlag(512)) {
            LabelledValue trailerRecord = new LabelledValue();
            this.trailer = trailerRecord;
            ok = trailerRecord.read(cursor, reader, this) && ok;
        }

        return ok;
    }

    public final int computeSize(Cursor2 cursor, CellStyleRecord style) {
        boolean extended = cursor.code >= 1536;
        // The 36-byte base covers the nine fixed integer fields that validate writes before the
        // primary text, at four bytes each.
        int size = 36;
        size += Bits.textLength(extended, this.primaryText, false);
        if (!style.hasFlag(512)) {
            size += Bits.textLength(extended, this.secondaryText, false);
        }

        // Relies on lengthA > 0 implying that listA exists and lengthC > 0 implying that listB
        // exists, as readFrom and attach leave them.
        if (this.lengthA > 0) {
            size += this.listA.lengthFor(cursor);
        }

        if (this.lengthC > 0) {
            size += this.listB.lengthFor(cursor);
        }

        if (style.hasFlag(2)) {
            size += this.listC.lengthFor(cursor);
        }

        if (this.hasFlag(4)) {
            size += this.listD.lengthFor(cursor);
        }

        // Each FormattedText section counts two bytes on top of its getLength.
        if (this.hasFlag(8)) {
            size += 2 + this.extraA.getLength();
        }

        if (this.hasFlag(128)) {
            size += 2 + this.extraB.getLength();
        }

        if (this.hasFlag(1024)) {
            size += Bits.textLength(extended, this.tertiaryText, false);
        }

        if (style.createBody() == 1) {
            size += this.subRecord.lengthFor(cursor);
        }

        // The style-3 index is a single four-byte integer.
        if (style.createBody() == 3) {
            size += 4;
        }

        // Example: a non-visible style without flag 512 and with no other sections gives 36, plus
        // both text lengths, plus the trailer's byteSize.
        if (!style.isVisible() && !style.hasFlag(512)) {
            size += this.trailer.byteSize(cursor, this);
        }

        return size;
    }

    /**
     * Writes rather than checks: each field goes to out in readFrom's order. ok turns false at the
     * first failed write, and short-circuiting then skips the remaining writes.
     */
    public final boolean validate(Cursor2 cursor, AlignedReader out, CellStyleRecord style) {
        boolean ok = true;
        boolean extended = cursor.code >= 1536;
        ok = ok && CurrencySymbols.writeIntSecond(out, this.originX);
        ok = ok && CurrencySymbols.writeIntSecond(out, this.originY);
        ok = ok && CurrencySymbols.writeIntSecond(out, this.stride);
        ok = ok && CurrencySymbols.writeIntSecond(out, this.offsetX);
        ok = ok && CurrencySymbols.writeIntSecond(out, this.lengthA);
        ok = ok && CurrencySymbols.writeIntSecond(out, this.lengthB);
        // flagBits is written with writeIntThird, matching readIntThird in readFrom.
        ok = ok && CurrencySymbols.writeIntThird(out, this.flagBits);
        ok = ok && CurrencySymbols.writeIntSecond(out, this.lengthC);
        ok = ok && CurrencySymbols.writeIntSecond(out, this.kind);
        ok = ok && Bits.writeText(extended, this.primaryText, false, out);
        if (!style.hasFlag(512)) {
            ok = ok && Bits.writeText(extended, this.secondaryText, false, out);
        }

        if (this.lengthA > 0) {
            ok = ok && this.listA.writeData(cursor, out);
        }

        if (this.lengthC > 0) {
            ok = ok && this.listB.writeData(cursor, out);
        }

        if (style.hasFlag(2)) {
            ok = ok && this.listC.writeData(cursor, out);
        }

        if (this.hasFlag(4)) {
            ok = ok && this.listD.writeData(cursor, out);
        }

        if (this.hasFlag(8)) {
            ok = ok && this.extraA.matchesAt(out);
        }

        if (this.hasFlag(128)) {
            ok = ok && this.extraB.matchesAt(out);
        }

        if (this.hasFlag(1024)) {
            ok = ok && Bits.writeText(extended, this.tertiaryText, false, out);
        }

        if (style.createBody() == 1) {
            ok = ok && this.subRecord.writeData(cursor, out);
        }

        if (style.createBody() == 3) {
            ok = ok && CurrencySymbols.writeIntSecond(out, this.index);
        }

        if (!style.isVisible() && !style.hasFlag(512)) {
            ok = ok && this.trailer.write(cursor, out, this);
        }

        return ok;
    }

    public final boolean hasFlag(int mask) {
        // Every bit of mask must be set; for mask 0x88 with flagBits 0x08 the result is false.
        return (this.flagBits & mask) == mask;
    }

    private void clearFlags(int mask, boolean state) {
        this.flagBits &= ~mask;
    }

    /**
     * Forwards the matcher and the two characters to whichever FormattedText sections exist, and
     * always reports true.
     */
    public final boolean applyEdit(RangeMatcher2 matcher, char first, char second) {
        if (this.extraA != null) {
            this.extraA.search(matcher, first, second);
        }

        if (this.extraB != null) {
            this.extraB.search(matcher, first, second);
        }

        return true;
    }

    /**
     * Clears flags 128, 256 and 1024 and releases tertiaryText and extraB. Later computeSize and
     * validate calls then skip those sections instead of touching null fields.
     */
    public final void resetOptional() {
        this.clearFlags(128, false);
        this.clearFlags(256, false);
        this.clearFlags(1024, false);
        if (this.tertiaryText != null) {
            this.tertiaryText.release();
            this.tertiaryText = null;
        }

        if (this.extraB != null) {
            this.extraB.release();
            this.extraB = null;
        }

    }
}

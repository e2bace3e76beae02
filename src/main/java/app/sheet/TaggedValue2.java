/*
 * Represents a tagged value record: fixed header fields, an optional typed value and an optional
 * label selected by presentFlags, and a closing integer. readFrom, lengthFor and writeData follow
 * one layout: tagA, tagB, extraCount, the presentFlags byte, the type byte and valueFlags. Then
 * come the value when bit 16 is set, the label when bit 64 is set, and tail last. attach turns
 * this record into a copy of another, replacing both text buffers.
 */
package app.sheet;

final class TaggedValue2 extends RecordNode {
    private int tagA;
    private int tagB;
    /**
     * Selects the value kind when presentFlags has bit 16: 1 is text, 2 an integer and 3 a double.
     * Any other type carries no payload.
     */
    private byte type;
    private char valueFlags;
    private TextBuffer3 label;
    private int tail;
    private int extraCount;
    /**
     * Holds a byte read from the stream; bit 16 marks a typed value and bit 64 a label.
     */
    private char presentFlags;
    private TextBuffer3 textValue;
    private double numberValue;
    private int intValue;

    private void setLabel(TextBuffer3 text) {
        if (this.label != null) {
            this.label.release();
            this.label = null;
        }

        this.label = CurrencySymbols.copyOrDefault(text, true, TriState._invalid_bool);
    }

    public TaggedValue2() {
        this.extraCount = 0;
        this.presentFlags = 0;
        this.textValue = null;
        this.numberValue = (double) 0.0F;
        this.intValue = 0;
        this.tagA = 0;
        this.tagB = 0;
        this.type = 0;
        this.valueFlags = 0;
        this.label = new TextBuffer3("");
        this.tail = 0;
        this.extraCount = 0;
        this.presentFlags = 0;
        this.textValue = null;
        this.numberValue = (double) 0.0F;
        this.intValue = 0;
    }

    @Override
    public final void releaseFields() {
        if (this.label != null) {
            this.label.release();
            this.label = null;
        }

        if (this.textValue != null) {
            this.textValue.release();
            this.textValue = null;
        }

    }

    @Override
    public final RecordNode newInstance() {
        return new TaggedValue2();
    }

    @Override
    public final void attach(RecordNode other) {
        super.attach(other);
        TaggedValue2 source = (TaggedValue2)other;
        this.tagA = source.tagA;
        this.tagB = source.tagB;
        this.type = source.type;
        this.valueFlags = source.valueFlags;
        this.setLabel(source.label);
        this.tail = source.tail;
        this.extraCount = source.extraCount;
        this.presentFlags = source.presentFlags;
        this.intValue = source.intValue;
        this.numberValue = source.numberValue;
        // Any old textValue is released first, and a null source textValue leaves this one null
        // rather than empty.
        if (this.textValue != null) {
            this.textValue.release();
            this.textValue = null;
        }

        if (source.textValue != null) {
            this.textValue = CurrencySymbols.copyOrDefault(source.textValue, true, TriState._invalid_bool);
        }
    }

    public final boolean readFrom(Cursor2 cursor, BinaryReader reader) {
        boolean extended = cursor.code >= 1536;
        this.tagA = CurrencySymbols.readIntSecond(reader);
        this.tagB = CurrencySymbols.readIntSecond(reader);
        this.extraCount = CurrencySymbols.readIntThird(reader);
        // readByte returns a signed byte, so a value with its high bit set widens to a char above
        // 0xFF. The tests for bits 16 and 64 are unaffected, and the (byte) cast in writeData
        // restores the original byte.
        this.presentFlags = (char)CurrencySymbols.readByte(reader);
        this.type = CurrencySymbols.readByte(reader);
        this.valueFlags = CurrencySymbols.readCharValue(reader);
        // Only the branch for the stored type reads anything, so an unknown type has no value
        // bytes in the stream even when bit 16 is set.
        if ((this.presentFlags & 16) != 0) {
            switch (this.type) {
                case 1:
                    this.textValue = Bits.readText(extended, reader);
                    break;
                case 2:
                    this.intValue = CurrencySymbols.readIntSecond(reader);
                    break;
                case 3:
                    this.numberValue = CurrencySymbols.readDouble(reader);
                    break;
                default:
                    break;
            }
        }

        if ((this.presentFlags & 64) != 0) {
            // The temporary buffer is released after setLabel has taken its value.
            TextBuffer3 text = Bits.readText(extended, reader);
            this.setLabel(text);
            if (text != null) {
                text.release();
            }
        }

        this.tail = CurrencySymbols.readIntSecond(reader);
        // The result does not depend on any read.
        return true;
    }

    @Override
    public final int lengthFor(Cursor2 cursor) {
        boolean extended = cursor.code >= 1536;
        // The base of 20 counts tagA, tagB, extraCount and tail at four bytes each, plus the two
        // single bytes and the two-byte valueFlags.
        int size = 20;
        if ((this.presentFlags & 16) != 0) {
            label38:
            {
                switch (this.type) {
                    case 1:
                        // A type-1 record without a textValue adds nothing here, matching
                        // writeData, which then writes no text.
                        if (this.textValue != null) {
                            size += Bits.textLength(extended, this.textValue, false);
                        }
                        break label38;
                    case 2:
                        size += 4;
                        break label38;
                    case 3:
                        // Example: bit 16 set, type 3 and bit 64 clear give 20 + 8 = 28 bytes.
                        size += 8;
                        break label38;
                    default:
                        break label38;
                }
            }
        }

        if ((this.presentFlags & 64) != 0) {
            size += Bits.textLength(extended, this.label, false);
        }

        return size;
    }

    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader out) {
        boolean ok = true;
        boolean extended = cursor.code >= 1536;
        ok = ok && CurrencySymbols.writeIntSecond(out, this.tagA);
        ok = ok && CurrencySymbols.writeIntSecond(out, this.tagB);
        ok = ok && CurrencySymbols.writeIntThird(out, this.extraCount);
        // presentFlags goes out as one byte, so only its low eight bits are written.
        ok = ok && CurrencySymbols.writeByte(out, (byte)this.presentFlags);
        ok = ok && CurrencySymbols.writeByte(out, this.type);
        ok = ok && CurrencySymbols.writeCharValue(out, this.valueFlags);
        if ((this.presentFlags & 16) != 0) {
            label56:
            {
                switch (this.type) {
                    case 1:
                        if (this.textValue != null) {
                            ok = ok && Bits.writeText(extended, this.textValue, false, out);
                        }
                        break label56;
                    case 2:
                        ok = ok && CurrencySymbols.writeIntSecond(out, this.intValue);
                        break label56;
                    case 3:
                        ok = ok && CurrencySymbols.writeDouble(out, this.numberValue);
                        break label56;
                    default:
                        break label56;
                }
            }
        }

        if ((this.presentFlags & 64) != 0) {
            ok = ok && Bits.writeText(extended, this.label, false, out);
        }

        // tail is written last, after any value and label, mirroring readFrom.
        ok = ok && CurrencySymbols.writeIntSecond(out, this.tail);
        return ok;
    }
}

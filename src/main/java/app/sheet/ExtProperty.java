/*
 * Reads, sizes, writes, copies and compares one extended format property: a two-byte type code, a
 * two-byte value, then a payload whose shape the type selects. Colour types carry a TypedValue2,
 * gradient tint carries an EntryListRecord5, font scheme carries one byte in subValue, indent
 * carries two bytes in subValue, and other types carry nothing. The same type grouping is repeated
 * in read, dataLength, write, attach and canAttach, so a new type must be added to each of them in
 * step.
 */
package app.sheet;

/**
 * Represents a single extended format property (type code and value pair).
 */
final class ExtProperty extends RecordNode {
    /**
     * This default is not in any switch's case list, so a new instance carries no payload and
     * dataLength reports only the 4 header bytes.
     */
    private ExtendedFormatProperty type = ExtendedFormatProperty.xfextRGBForeColor;
    private char value = 0;
    private RecordNode data = null;
    /**
     * Used only by font scheme, stored as one byte with the upper bits dropped, and by indent,
     * stored as two bytes.
     */
    private char subValue = 0;

    public final ExtendedFormatProperty getType() { return type; }
    public final void setType(ExtendedFormatProperty newType) { type = newType; }
    public final void setValue(char newValue) { value = newValue; }
    public final RecordNode createBody() { return data; }
    public final void setData(RecordNode newData) { data = newData; }

    public ExtProperty() {}

    @Override
    public final void releaseResources() {
        data = null;
    }

    /**
     * Always returns true; type must be decoded before the switch picks the payload, so the two
     * header reads keep this order.
     */
    public final boolean read(BinaryReader reader) {
        type = ExtendedFormatProperty.fromCode(CurrencySymbols.readCharValue(reader));
        value = CurrencySymbols.readCharValue(reader);

        // Unlisted types read nothing more, matching their zero-length payload in dataLength.
        switch (type) {
            case xfextForeColor:
            case xfextBackColor:
            case xfextBorderColorTop:
            case xfextBorderColorBottom:
            case xfextBorderColorLeft:
            case xfextBorderColorRight:
            case xfextBorderColorDiag:
            case xfextTextColor:
                data = new TypedValue2();
                ((TypedValue2) data).readFrom(reader);
                break;
            case xfextGradientTint:
                data = new EntryListRecord5();
                ((EntryListRecord5) data).readFrom(reader);
                break;
            case xfextFontScheme:
                subValue = (char) CurrencySymbols.readByte(reader);
                break;
            case xfextIndent:
                subValue = CurrencySymbols.readCharValue(reader);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public final int dataLength() {
        // Four bytes cover the type code and value; an indent property totals 4 + 2 = 6 bytes and
        // a font scheme one 4 + 1 = 5.
        int result = 4;

        switch (type) {
            case xfextForeColor:
            case xfextBackColor:
            case xfextBorderColorTop:
            case xfextBorderColorBottom:
            case xfextBorderColorLeft:
            case xfextBorderColorRight:
            case xfextBorderColorDiag:
            case xfextTextColor:
                result += ((TypedValue2) data).dataLength();
                break;
            case xfextGradientTint:
                result += ((EntryListRecord5) data).dataLength();
                break;
            case xfextFontScheme:
                result++;
                break;
            case xfextIndent:
                result += 2;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Each step runs only while all earlier ones succeeded, so one failed write makes the result
     * false; field order mirrors read.
     */
    public final boolean write(AlignedReader writer) {
        boolean result = CurrencySymbols.writeCharValue(writer, (char) type.code);
        if (result) {
            result = CurrencySymbols.writeCharValue(writer, value);
        }

        switch (type) {
            case xfextForeColor:
            case xfextBackColor:
            case xfextBorderColorTop:
            case xfextBorderColorBottom:
            case xfextBorderColorLeft:
            case xfextBorderColorRight:
            case xfextBorderColorDiag:
            case xfextTextColor:
                if (result) {
                    result = ((TypedValue2) data).checkMatch(writer);
                }
                break;
            case xfextGradientTint:
                if (result) {
                    result = ((EntryListRecord5) data).writeTo(writer);
                }
                break;
            case xfextFontScheme:
                if (result) {
                    result = CurrencySymbols.writeByte(writer, (byte) subValue);
                }
                break;
            case xfextIndent:
                if (result) {
                    result = CurrencySymbols.writeCharValue(writer, subValue);
                }
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public final RecordNode newInstance() {
        return new ExtProperty();
    }

    @Override
    public final void attach(RecordNode otherRecord) {
        super.attach(otherRecord);
        ExtProperty other = (ExtProperty) otherRecord;

        this.type = other.type;
        this.value = other.value;

        // Payload types take a copy of the other's data, with null staying null, so the two
        // instances don't share it; font scheme and indent copy only subValue.
        if (this.type != ExtendedFormatProperty.xfextFontScheme && this.type != ExtendedFormatProperty.xfextIndent) {
            this.data = other.data == null ? null : other.data.createCopy();
        } else {
            this.subValue = other.subValue;
        }
    }

    @Override
    public final boolean canAttach(RecordNode otherRecord) {
        boolean result = true;
        ExtProperty other = (ExtProperty) otherRecord;

        // Two properties match only when type and value agree and then either both data are null,
        // data passes canAttach, or subValue is equal.
        if (this.type != other.type) {
            result = false;
        } else if (this.value != other.value) {
            result = false;
        } else if (this.type != ExtendedFormatProperty.xfextFontScheme && this.type != ExtendedFormatProperty.xfextIndent) {
            if (this.data == null ? other.data != null : !this.data.canAttach(other.data)) {
                result = false;
            }
        } else if (this.subValue != other.subValue) {
            result = false;
        }

        return result;
    }
}

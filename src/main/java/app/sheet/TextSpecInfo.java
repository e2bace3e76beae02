/*
 * Placeholder record body of eight bytes: an int index, a placeholder type byte, a size byte and
 * two padding bytes. acceptsWith and isEligibleWith read and write them in that order, and getMode
 * adds those eight bytes to the base value. visitChildren copies the converted placeholder type
 * onto a visited shape.
 */
package app.sheet;

final class TextSpecInfo extends RecordBase
{
    public int index;
    public PlaceholderType2 textType;
    public PageScale textSize;

    public TextSpecInfo() {
        super((byte) 0, '\0', (char) RecordType2.RT_PlaceholderAtom.value);
        index = 0;
        textType = PlaceholderType2.PT_None;
        textSize = PageScale.PS_Full;
    }

    @Override
    public final void dispose() {
        // no heap values
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream in, IdCounter externalContext)
    {
        index = CurrencySymbols.readInt(in);
        // Masking with 0xFF makes the byte unsigned, 0 to 255, before the enum lookup.
        textType = PlaceholderType2.fromValue(CurrencySymbols.readByte(in) & 0xFF);
        textSize = PageScale.fromValue(CurrencySymbols.readByte(in) & 0xFF);
        // The two padding bytes are skipped on read and always written back as zero.
        CurrencySymbols.readChar(in);
        return true;
    }

    @Override
    public final int getMode()
    {
        int extent = super.getMode();
        extent += 4;
        extent += 1;
        extent += 1;
        extent += 2;
        return extent;
    }

    @Override
    public final boolean isEligibleWith(BufferStream out, IdCounter externalContext)
    {
        boolean good = true;
        good = good && CurrencySymbols.writeInt(out, index);
        good = good && CurrencySymbols.writeByte(out, (byte) textType.value);
        good = good && CurrencySymbols.writeByte(out, (byte) textSize.value);
        good = good && CurrencySymbols.writeChar(out, '\0');
        return good;
    }

    @Override
    public final void visitChildren(ObjectHolder2 object) {
        PlaceholderType placeholderType;
        
        // Any other visitor type is ignored.
        if (object instanceof ShapeVisitorBase)
        {
            ConnectorShape shape = null;
            
            // The shape takes priority; the group gets the type only when there is no shape.
            if ((shape = ((ShapeVisitorBase) object).getShape()) != null)
            {
                placeholderType = ChartPartConverter.toShapeType(textType);
                shape.layerType = placeholderType;
            }
            else if ((shape = ((ShapeVisitorBase) object).getGroup()) != null)
            {
                placeholderType = ChartPartConverter.toShapeType(textType);
                ((GroupShape) shape).layerType = placeholderType;
            }
        }
    }
}

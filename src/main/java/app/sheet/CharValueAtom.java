/*
 * A record holding one two-byte char value, read from a byte buffer or a reader and written to an
 * aligned output.
 */
package app.sheet;

class CharValueAtom extends RecordNode
{
    
    public char value = '\0';


    public CharValueAtom()
    {
        
        value = '\0';
    }


    public final boolean readValue(byte[] buffer, IntHolder pos)
    {
        int offset = pos.value;
        // Little-endian: bytes 41 00 give the char 0x0041, and pos is moved two bytes forward.
        value = (char) ((buffer[offset] & 0xff)
            + ((buffer[offset + 1] & 0xff) << 8));
        offset += 2;
        if (pos != null) pos.value = offset;
        return true;
    }


    public final boolean loadFlags(BinaryReader in)
    {
        value = CurrencySymbols.readCharValue(in);

        return true;
    }


    @Override
    public final int dataLength()
    {
        return 2;
    }


    public final boolean matchFlags(AlignedReader out)
    {
        return CurrencySymbols.writeCharValue(out, value);
    }


    @Override
    public final boolean acceptEdit(RangeMatcher2 holder)
    {
        // Returns true whenever the value fails the holder's lower check, even if the holder then
        // supplies a replacement; the value changes only when advanceX succeeds.
        boolean rejected = !holder.isWithinLowerX(value);
        if (rejected)
        {
            CharHolder current = new CharHolder(value);
            if (holder.advanceX(current))
            {
                value = current.value;
            }
        }

        return rejected;
    }


    
}

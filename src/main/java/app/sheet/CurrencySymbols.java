package app.sheet;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/*
 * The engine's shared static helpers: list and array access with null-safe sizes, text
 * comparison and building, number and date text, and little-endian reading and writing of
 * record fields in byte buffers.
 */
public class CurrencySymbols
{
    protected CurrencySymbols()
    {
    }

    // -- Record fields: reading (least significant byte first) --

    /**
     * Reads one byte.
     */
    public static byte readByte(BinaryReader in)
    {
        return in.readByte();
    }

    public static byte readByteFrom(BinaryReader in)
    {
        return in.readByte();
    }

    public static byte readByteValue(BinaryReader in)
    {
        return in.readByte();
    }

    public static byte readStreamByte(BinaryReader in)
    {
        return in.readByte();
    }

    public static byte readByteFromStream(BinaryReader in)
    {
        return in.readByte();
    }

    public static byte readByteFromSlice(BinaryReader in)
    {
        return in.readByte();
    }

    public static byte readFlagByte(BinaryReader in)
    {
        return in.readByte();
    }

    /**
     * Reads one byte; any value but 0 is true.
     */
    public static boolean readBoolean(BinaryReader in)
    {
        return in.readByte() != 0;
    }

    /**
     * Reads a 16-bit unsigned value.
     */
    public static char readCharValue(BinaryReader in)
    {
        return in.readChar();
    }

    public static char readChar(BinaryReader in)
    {
        return in.readChar();
    }

    public static char readCharSecond(BinaryReader in)
    {
        return in.readChar();
    }

    public static char readCharFrom(BinaryReader in)
    {
        return in.readChar();
    }

    public static char readUnsignedChar(BinaryReader in)
    {
        return in.readChar();
    }

    public static char readCharSlice(BinaryReader in)
    {
        return in.readChar();
    }

    public static char readChar16(BinaryReader in)
    {
        return in.readChar();
    }

    public static char readCharFromStream(BinaryReader in)
    {
        return in.readChar();
    }

    public static char readCharFromData(BinaryReader in)
    {
        return in.readChar();
    }

    public static char readFlagWord(BinaryReader in)
    {
        return in.readChar();
    }

    public static char readCharFromArray(BinaryReader in)
    {
        return in.readChar();
    }

    public static char readUShort(BinaryReader in)
    {
        return in.readChar();
    }

    public static char readStreamChar(BinaryReader in)
    {
        return in.readChar();
    }

    public static char readUInt16(BinaryReader in)
    {
        return in.readChar();
    }

    public static char readFlagBits(BinaryReader in)
    {
        return in.readChar();
    }

    public static char readCharUnsigned(BinaryReader in)
    {
        return in.readChar();
    }

    public static char readCharFromSlice(BinaryReader in)
    {
        return in.readChar();
    }

    public static char readCharField(BinaryReader in)
    {
        return in.readChar();
    }

    /**
     * Reads a 16-bit unsigned value, widened to int.
     */
    public static int readUnsignedShort(BinaryReader in)
    {
        return in.readChar();
    }

    public static int readWord(BinaryReader in)
    {
        return in.readChar();
    }

    public static int readUnsignedShortFrom(BinaryReader in)
    {
        return in.readChar();
    }

    /**
     * Reads a 16-bit signed value.
     */
    public static short readShort(BinaryReader in)
    {
        return in.readShort();
    }

    public static short readShortFrom(BinaryReader in)
    {
        return in.readShort();
    }

    public static short readStreamShort(BinaryReader in)
    {
        return in.readShort();
    }

    public static short readShortFromData(BinaryReader in)
    {
        return in.readShort();
    }

    /**
     * Reads a 32-bit value.
     */
    public static int readInt(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readIntSecond(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readIntThird(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readIntAlt(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readIntFrom(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readIntFromStream(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readInt32(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readIntValue(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readUInt(BinaryReader in)
    {
        return in.readUnsignedInt();
    }

    public static int readUInt32(BinaryReader in)
    {
        return in.readUnsignedInt();
    }

    public static int readIntSlice(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readIntFromSlice(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readInt2(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readIntSimple(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readIntFromStreamB(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readStreamInt(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readInt32From(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readStreamUnsignedInt(BinaryReader in)
    {
        return in.readUnsignedInt();
    }

    public static int readUnsignedFrom(BinaryReader in)
    {
        return in.readUnsignedInt();
    }

    public static int readIntSecondFrom(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readIntFromData(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readIntField(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readHash(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readFlags(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readChartValue(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readFlagsFromStream(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readLengthFrom(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readRecordSize(BinaryReader in)
    {
        return in.readInt();
    }

    public static int readSize(BinaryReader in)
    {
        return in.readInt();
    }

    /**
     * Reads a 32-bit count or position (the PowerPoint atoms keep these as 4 bytes).
     */
    public static int readCount(BinaryReader in)
    {
        return in.readInt();
    }

    /**
     * Reads a 32-bit size field (the encryption headers keep key, salt and hash sizes as 4 bytes).
     */
    public static int readShortValue(BinaryReader in)
    {
        return in.readInt();
    }

    /**
     * Reads a 32-bit IEEE float.
     */
    public static float readFloat(BinaryReader in)
    {
        return in.readFloat();
    }

    public static float readFloatFrom(BinaryReader in)
    {
        return in.readFloat();
    }

    /**
     * Reads a 64-bit IEEE double.
     */
    public static double readDouble(BinaryReader in)
    {
        return in.readDouble();
    }

    /**
     * Fills length bytes of dest from offset on; see BinaryReader.readFully.
     */
    public static boolean readBytesChecked(BinaryReader in, byte[] dest, int offset, int length, boolean required)
    {
        return in.readFully(dest, offset, length, required);
    }

    public static boolean readBytesFrom(BinaryReader in, byte[] dest, int offset, int length, boolean required)
    {
        return in.readFully(dest, offset, length, required);
    }

    public static boolean readBytesStrict(BinaryReader in, byte[] dest, int offset, int length, boolean required)
    {
        return in.readFully(dest, offset, length, required);
    }

    public static boolean readBytesFromStream(BinaryReader in, byte[] dest, int offset, int length, boolean required)
    {
        return in.readFully(dest, offset, length, required);
    }

    public static boolean readByteArray(BinaryReader in, byte[] dest, int offset, int length, boolean required)
    {
        return in.readFully(dest, offset, length, required);
    }

    /**
     * Fills count bytes of dest from index 0; false when the data ran out.
     */
    public static boolean readBytes(BinaryReader in, byte[] dest, int count)
    {
        return in.readFully(dest, 0, count, true);
    }

    public static boolean readBytesInto(BinaryReader in, byte[] dest, int count)
    {
        return in.readFully(dest, 0, count, true);
    }

    public static boolean readBytes(BinaryReader in, byte[] dest, int offset, int length, boolean required)
    {
        return in.readFully(dest, offset, length, required);
    }

    public static boolean readBytesFully(BinaryReader in, byte[] dest, int offset, int length, boolean required)
    {
        return in.readFully(dest, offset, length, required);
    }

    public static boolean readBytesFromSlice(BinaryReader in, byte[] dest, int offset, int length, boolean required)
    {
        return in.readFully(dest, offset, length, required);
    }

    /**
     * Reads count bytes into a new buffer, or gives null when they could not all be read.
     */
    public static ByteBuffer2 readObject(BinaryReader in, int count, boolean required)
    {
        ByteBuffer2 buffer = new ByteBuffer2().reserve(count);
        if (!in.readFully(buffer.array(), 0, count, required))
        {
            buffer.release();
            buffer = null;
        }
        return buffer;
    }

    public static ByteBuffer2 readBytesChecked(BinaryReader in, int count, boolean required)
    {
        return readObject(in, count, required);
    }

    public static ByteBuffer2 readByteBlock(BinaryReader in, int count, boolean required)
    {
        return readObject(in, count, required);
    }

    /**
     * Reads a 16-bit value into holder; false when the data ran out.
     */
    public static boolean readCharInto(BinaryReader in, CharHolder holder, boolean required)
    {
        byte[] b = new byte[2];
        boolean ok = in.readFully(b, 0, 2, required);
        if (ok)
        {
            holder.value = (char) ((b[0] & 0xFF) | ((b[1] & 0xFF) << 8));
        }
        return ok;
    }

    public static boolean readCharIntoChecked(BinaryReader in, CharHolder holder, boolean required)
    {
        return readCharInto(in, holder, required);
    }

    /**
     * Reads a 32-bit value into holder; false when the data ran out.
     */
    public static boolean readIntInto(BinaryReader in, IntHolder holder)
    {
        byte[] b = new byte[4];
        boolean ok = in.readFully(b, 0, 4, true);
        if (ok)
        {
            holder.value = (b[0] & 0xFF) | ((b[1] & 0xFF) << 8) | ((b[2] & 0xFF) << 16) | ((b[3] & 0xFF) << 24);
        }
        return ok;
    }

    public static boolean readIntChecked(BinaryReader in, IntHolder holder)
    {
        return readIntInto(in, holder);
    }

    /**
     * Reads a 32-bit flag set.
     */
    public static int extractFlags(BinaryReader in)
    {
        return in.readInt();
    }

    /**
     * Fills the first count chars of dest with 16-bit values.
     */
    public static void readChars(BinaryReader in, char[] dest, int count)
    {
        for (int i = 0; i < count; ++i)
        {
            dest[i] = in.readChar();
        }
    }

    public static void readCharsUtf(BinaryReader in, char[] dest, int count)
    {
        readChars(in, dest, count);
    }

    public static void readCharsFrom(BinaryReader in, char[] dest, int count)
    {
        readChars(in, dest, count);
    }

    public static void readCharArray(BinaryReader in, char[] dest, int count)
    {
        readChars(in, dest, count);
    }

    public static void readCharsFromStream(BinaryReader in, char[] dest, int count)
    {
        readChars(in, dest, count);
    }

    public static boolean readBytesFromData(BinaryReader in, byte[] dest, int offset, int length, boolean required)
    {
        return in.readFully(dest, offset, length, required);
    }

    // -- Record fields: writing (least significant byte first) --

    /**
     * Writes the low count bytes of value, least significant first; false when a byte is refused.
     */
    private static boolean writeLittleEndian(AlignedReader out, long value, int count)
    {
        boolean ok = true;
        for (int i = 0; i < count && ok; ++i)
        {
            ok = out.writeByte((byte) (value >>> (8 * i)));
        }
        return ok;
    }

    /**
     * Writes one byte.
     */
    public static boolean writeByte(AlignedReader out, byte value)
    {
        return out.writeByte(value);
    }

    public static boolean writeByteTo(AlignedReader out, byte value)
    {
        return out.writeByte(value);
    }

    public static boolean writeByteFlag(AlignedReader out, byte value)
    {
        return out.writeByte(value);
    }

    public static boolean writeByteToBuffer(AlignedReader out, byte value)
    {
        return out.writeByte(value);
    }

    public static boolean writeByteChecked(AlignedReader out, byte value)
    {
        return out.writeByte(value);
    }

    public static boolean writeByteValue(AlignedReader out, byte value)
    {
        return out.writeByte(value);
    }

    public static boolean matchesByte(AlignedReader out, byte value)
    {
        return out.writeByte(value);
    }

    public static boolean checkByte(AlignedReader out, byte value)
    {
        return out.writeByte(value);
    }

    public static boolean checkFlag(AlignedReader out, byte value)
    {
        return out.writeByte(value);
    }

    public static boolean validateByte(AlignedReader out, byte value)
    {
        return out.writeByte(value);
    }

    /**
     * Writes one byte, 1 for true and 0 for false.
     */
    public static boolean writeBoolean(AlignedReader out, boolean value)
    {
        return out.writeByte(value ? (byte) 1 : (byte) 0);
    }

    /**
     * Writes a 16-bit value.
     */
    public static boolean writeCharValue(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean writeChar(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean writeCharSecond(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean writeCharTo(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean writeCharChecked(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean writeCharOut(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean writeFlagWord(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean writeCharToStream(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean writeChar16(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean writeChar16Field(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean writeTextChar(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean writeCharToBuffer(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean writeUShort(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean writeCharAlt(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean writeFlagBits(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean writeCharField(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean matchesFlagChar(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    /**
     * Writes the low 16 bits of value.
     */
    public static boolean writeShort(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean writeShortTo(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean writeShortToStream(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean writeUnsignedShort(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean matchesShort(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean checkShort(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean validateShort(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 2);
    }

    /**
     * Writes a 32-bit value.
     */
    public static boolean writeInt(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeIntSecond(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeIntThird(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeIntAlt(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeIntTo(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeIntToBuffer(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeIntToBufferB(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeIntValue(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeIntOut(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeInt32(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeUInt32(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeUInt(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeIntField(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeIntChecked(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeIntFlag(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeInt2(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeFlagsValue(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeIntToStream(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeFlagsInt(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeUnsignedTo(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeLengthTo(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeInt32To(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeInt32Flag(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean writeFlags(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean matchesInt(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean matchesFlags(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean checkUInt(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean checkInt(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean checkFlags(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean validateInt(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean validateIntAlt(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean putInt(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    /**
     * Writes a 32-bit count or position; pairs with readCount.
     */
    public static boolean writeCount(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    /**
     * Writes a 32-bit size field; pairs with readShortValue.
     */
    public static boolean writeShortValue(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    /**
     * Writes a 32-bit IEEE float.
     */
    public static boolean writeFloat(AlignedReader out, float value)
    {
        return writeLittleEndian(out, Float.floatToRawIntBits(value), 4);
    }

    public static boolean writeFloatTo(AlignedReader out, float value)
    {
        return writeLittleEndian(out, Float.floatToRawIntBits(value), 4);
    }

    /**
     * Writes a 64-bit IEEE double.
     */
    public static boolean writeDouble(AlignedReader out, double value)
    {
        return writeLittleEndian(out, Double.doubleToRawLongBits(value), 8);
    }

    /**
     * Writes length bytes of source from offset on; false when fewer were taken.
     */
    public static boolean writeBytesRange(AlignedReader out, byte[] source, int offset, int length)
    {
        return out.readBytes(source, offset, length) == length;
    }

    public static boolean writeBytes(AlignedReader out, byte[] source, int offset, int length)
    {
        return out.readBytes(source, offset, length) == length;
    }

    public static boolean writeBytesTo(AlignedReader out, byte[] source, int offset, int length)
    {
        return out.readBytes(source, offset, length) == length;
    }

    public static boolean writeBytesFrom(AlignedReader out, byte[] source, int offset, int length)
    {
        return out.readBytes(source, offset, length) == length;
    }

    public static boolean writeByteArray(AlignedReader out, byte[] source, int offset, int length)
    {
        return out.readBytes(source, offset, length) == length;
    }

    public static boolean writeBytesSized(AlignedReader out, byte[] source, int offset, int length)
    {
        return out.readBytes(source, offset, length) == length;
    }

    public static boolean matchesBytes(AlignedReader out, byte[] source, int offset, int length)
    {
        return out.readBytes(source, offset, length) == length;
    }

    /**
     * Writes count chars of source from offset on as 16-bit values.
     */
    public static boolean writeChars(AlignedReader out, char[] source, int offset, int count)
    {
        boolean ok = true;
        for (int i = 0; i < count && ok; ++i)
        {
            ok = writeLittleEndian(out, source[offset + i], 2);
        }
        return ok;
    }

    public static boolean writeCharArray(AlignedReader out, char[] source, int offset, int count)
    {
        return writeChars(out, source, offset, count);
    }

    public static boolean writeCharsTo(AlignedReader out, char[] source, int offset, int count)
    {
        return writeChars(out, source, offset, count);
    }

    /**
     * Writes a 32-bit value (the callers write reserved fields with it).
     */
    public static boolean writeZero(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    /**
     * Writes a 32-bit enumeration code.
     */
    public static boolean writeEnumValue(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean putByte(AlignedReader out, byte value)
    {
        return out.writeByte(value);
    }

    public static boolean putBytes(AlignedReader out, byte[] source, int offset, int length)
    {
        return writeBytesRange(out, source, offset, length);
    }

    public static boolean checkBytes(AlignedReader out, byte[] source, int offset, int length)
    {
        return writeBytesRange(out, source, offset, length);
    }

    public static boolean writeBytesFully(AlignedReader out, byte[] source, int offset, int length)
    {
        return writeBytesRange(out, source, offset, length);
    }

    public static boolean writeBytesFromBuffer(AlignedReader out, byte[] source, int offset, int length)
    {
        return writeBytesRange(out, source, offset, length);
    }

    public static boolean writeBytesToStream(AlignedReader out, byte[] source, int offset, int length)
    {
        return writeBytesRange(out, source, offset, length);
    }

    /**
     * Writes the content bytes of block; nothing for a null or empty block.
     */
    public static boolean writeBytes(AlignedReader out, ByteBlock2 block)
    {
        int length = byteLength(block);
        return length <= 0 || writeBytesRange(out, block.getData(), 0, length);
    }

    public static boolean writeByteBlock(AlignedReader out, ByteBlock2 block)
    {
        return writeBytes(out, block);
    }

    public static boolean putChar(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean checkChar(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean matchesChar(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean validateChar(AlignedReader out, char value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean checkLevel(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 2);
    }

    public static boolean checkZero(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean putValue(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean matchesValue(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean matchesHash(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean checkYear(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean checkOrder(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean hasBitAt(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 4);
    }

    public static boolean checkChars(AlignedReader out, char[] source, int offset, int count)
    {
        return writeChars(out, source, offset, count);
    }

    public static boolean matchesChars(AlignedReader out, char[] source, int offset, int count)
    {
        return writeChars(out, source, offset, count);
    }

    /**
     * Writes the low 16 bits of a byte count.
     */
    public static boolean writeCountChecked(AlignedReader out, int value)
    {
        return writeLittleEndian(out, value, 2);
    }

    // -- Byte buffers --

    /**
     * Number of content bytes in block, or 0 for null. A growable ByteBuffer2 counts only the
     * bytes written into it, not its spare capacity.
     */
    public static int byteLength(ByteBlock2 block)
    {
        if (block == null)
        {
            return 0;
        }
        return block.size();
    }

    /**
     * Length of the held array, or 0 when there is none.
     */
    public static int byteLength(ByteData data)
    {
        return (data != null && data.data != null) ? data.data.length : 0;
    }

    /**
     * A new buffer holding a copy of length bytes of source from offset on.
     */
    public static ByteBuffer2 copyBytes(byte[] source, int offset, int length)
    {
        ByteBuffer2 buffer = new ByteBuffer2();
        buffer.append4(source, offset, length);
        return buffer;
    }

    /**
     * Appends length bytes of source from offset on to buffer and gives the buffer back; a null
     * buffer is first made with room for at least capacity bytes.
     */
    public static ByteBuffer2 appendBytes(ByteBuffer2 buffer, byte[] source, int offset, int length, int capacity)
    {
        if (buffer == null)
        {
            buffer = new ByteBuffer2().resize(Math.max(capacity, length));
        }
        buffer.append4(source, offset, length);
        return buffer;
    }

    /**
     * Appends one byte to buffer and gives the buffer back; a null buffer is first made with room
     * for at least capacity bytes.
     */
    public static ByteBuffer2 appendByte(ByteBuffer2 buffer, byte value, int capacity)
    {
        if (buffer == null)
        {
            buffer = new ByteBuffer2().resize(Math.max(capacity, 1));
        }
        buffer.appendByte(value);
        return buffer;
    }

    /**
     * Removes count bytes at offset from the first length.value bytes of data, moving the rest
     * down, and lowers length.value by count.
     */
    public static void moveBytes(byte[] data, IntHolder length, int offset, int count)
    {
        int tail = length.value - (offset + count);
        if (tail > 0)
        {
            System.arraycopy(data, offset + count, data, offset, tail);
        }
        length.value -= count;
    }

    /**
     * Number of bytes written into buffer (not its capacity), or 0 for null.
     */
    public static int bufferLength(ByteBuffer2 buffer)
    {
        return (buffer != null) ? buffer.size() : 0;
    }

    // -- Text in records --

    /**
     * Decodes count bytes of data from offset on (UTF-16LE for NSUnicodeStringEncoding, UTF-8
     * for NSUTF8StringEncoding, one byte a char otherwise).
     */
    public static TextBuffer3 decodeBytes(byte[] data, int offset, int count, StringEncoding encoding)
    {
        return new TextBuffer3().decode(data, offset, count, encoding);
    }

    /**
     * Decodes the first count bytes of data as UTF-8.
     */
    public static TextBuffer3 fromUtf8Bytes(byte[] data, int count)
    {
        return new TextBuffer3().decode(data, 0, count, StringEncoding.NSUTF8StringEncoding);
    }

    /**
     * The text as UTF-16LE bytes, two a char.
     */
    public static byte[] toByteArray(TextBuffer3 text)
    {
        int length = text.length();
        byte[] bytes = new byte[length << 1];
        for (int i = 0; i < length; ++i)
        {
            char c = text.charAt(i);
            bytes[i << 1] = (byte) c;
            bytes[(i << 1) + 1] = (byte) (c >>> 8);
        }
        return bytes;
    }

    /**
     * Writes the text as UTF-8 bytes without a terminator; nothing for null.
     */
    public static boolean writeUtf8(AlignedReader out, TextBuffer3 text)
    {
        if (text == null)
        {
            return true;
        }
        byte[] bytes = text.toUtf8Bytes();
        return writeBytesRange(out, bytes, 0, bytes.length - 1);
    }

    /**
     * Writes text as a string field: a 32-bit char count, then the chars as UTF-16LE. A null text
     * is written as an empty one.
     */
    public static boolean writeString(AlignedReader out, TextBuffer3 text)
    {
        int length = (text != null) ? text.length() : 0;
        boolean ok = writeLittleEndian(out, length, 4);
        for (int i = 0; i < length && ok; ++i)
        {
            ok = writeLittleEndian(out, text.charAt(i), 2);
        }
        return ok;
    }

    /**
     * Reads a string field (a 32-bit char count, then the chars, two bytes each when wide is not 0
     * and one byte each otherwise) and puts the text into holder; an empty string leaves holder
     * empty.
     */
    public static boolean readStringInto(BinaryReader in, ObjectHolder4 holder, int wide)
    {
        IntHolder count = new IntHolder(0);
        boolean ok = readIntInto(in, count);
        if (ok && count.value > 0)
        {
            int width = (wide != 0) ? 2 : 1;
            byte[] bytes = new byte[count.value * width];
            ok = in.readFully(bytes, 0, bytes.length, true);
            if (ok)
            {
                holder.replace(decodeBytes(bytes, 0, bytes.length,
                        (wide != 0) ? StringEncoding.NSUnicodeStringEncoding : StringEncoding.NSASCIIStringEncoding));
            }
        }
        return ok;
    }

    /**
     * Bytes that writeString takes for text.
     */
    public static int recordSize(TextBuffer3 text)
    {
        return 4 + (((text != null) ? text.length() : 0) << 1);
    }

    public static int stringSerializedSize(TextBuffer3 text)
    {
        return recordSize(text);
    }

    /**
     * Bytes that writeStringBytes takes for text.
     */
    public static int encodedSize(TextBuffer3 text)
    {
        return recordSize(text);
    }

    /**
     * Stores text at offset.value in data in the layout of writeString and moves offset.value
     * past it.
     */
    public static void writeStringBytes(byte[] data, IntHolder offset, TextBuffer3 text)
    {
        int length = (text != null) ? text.length() : 0;
        int pos = offset.value;
        data[pos] = (byte) length;
        data[pos + 1] = (byte) (length >>> 8);
        data[pos + 2] = (byte) (length >>> 16);
        data[pos + 3] = (byte) (length >>> 24);
        pos += 4;
        for (int i = 0; i < length; ++i)
        {
            char c = text.charAt(i);
            data[pos] = (byte) c;
            data[pos + 1] = (byte) (c >>> 8);
            pos += 2;
        }
        offset.value = pos;
    }

    /**
     * Reads a text stored by writeStringBytes at offset.value in data into holder (an empty one
     * leaves holder empty) and moves offset.value past it.
     */
    public static void readStringBytes(byte[] data, IntHolder offset, ObjectHolder4 holder)
    {
        int pos = offset.value;
        int length = (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8) | ((data[pos + 2] & 0xFF) << 16)
                | ((data[pos + 3] & 0xFF) << 24);
        pos += 4;
        if (length > 0)
        {
            holder.replace(decodeBytes(data, pos, length << 1, StringEncoding.NSUnicodeStringEncoding));
            pos += length << 1;
        }
        offset.value = pos;
    }

    /**
     * Writes the chars of text, two bytes each when wide and the low byte otherwise; with
     * withLength a 32-bit char count comes first, with terminated a zero char follows.
     */
    public static boolean writeStringFlags(AlignedReader out, TextBuffer3 text, boolean wide, boolean withLength,
            boolean terminated)
    {
        int length = (text != null) ? text.length() : 0;
        int width = wide ? 2 : 1;
        boolean ok = !withLength || writeLittleEndian(out, length, 4);
        for (int i = 0; i < length && ok; ++i)
        {
            ok = writeLittleEndian(out, text.charAt(i), width);
        }
        if (ok && terminated)
        {
            ok = writeLittleEndian(out, 0, width);
        }
        return ok;
    }

    // -- Numbers and their text --

    /**
     * Text of value in decimal, padded with leading zeros to width digits (0 for no padding):
     * (7, 2) gives "07", (-5, 3) gives "-005".
     */
    public static TextBuffer3 formatInt(int value, int width)
    {
        return new TextBuffer3().setPaddedInt(value, width);
    }

    /**
     * The pattern (a java.util.Formatter pattern such as "media/image%d.png") filled in with value.
     */
    public static TextBuffer3 formatInt(TextBuffer3 pattern, int value)
    {
        return new TextBuffer3().format(pattern, value);
    }

    /**
     * The number at the start of text (see TextBuffer3.toDouble); 0 when there is none.
     */
    public static double parseDouble(TextBuffer3 text)
    {
        return text.toDouble();
    }

    /**
     * The hexadecimal number at the start of text, after blanks (an "RRGGBB" or "AARRGGBB"
     * color); the digits are read as an unsigned 32-bit value, and no digits give 0.
     */
    public static int parseHexInt(TextBuffer3 text)
    {
        int length = text.length();
        int pos = 0;
        while (pos < length && text.charAt(pos) <= ' ')
        {
            ++pos;
        }
        int value = 0;
        int digit;
        while (pos < length && (digit = Character.digit(text.charAt(pos), 16)) >= 0)
        {
            value = (value << 4) | digit;
            ++pos;
        }
        return value;
    }

    /**
     * -1, 0 or 1 as a is below, equal to or above b.
     */
    public static int compareDoubles(double a, double b)
    {
        return (a < b) ? -1 : ((a > b) ? 1 : 0);
    }

    /**
     * Compares a and b rounded to digits decimal places: 0 when they agree there, else -1 or 1
     * as a is below or above b.
     */
    public static int compareDoublesToDigits(double a, double b, int digits)
    {
        double scale = Math.pow(10.0, digits);
        return compareDoubles(Math.rint(a * scale), Math.rint(b * scale));
    }

    /**
     * -1, 0 or 1 with false ordered before true.
     */
    public static int compareBooleans(boolean a, boolean b)
    {
        return (a == b) ? 0 : (a ? 1 : -1);
    }

    /**
     * Sorts values[first..last] (both ends included) in ascending order.
     */
    public static void quickSortDoubles(double[] values, int first, int last)
    {
        if (last > first)
        {
            java.util.Arrays.sort(values, first, last + 1);
        }
    }

    /**
     * Sorts the first count values in ascending order.
     */
    public static void sortDoubles(double[] values, int count)
    {
        if (count > 1)
        {
            java.util.Arrays.sort(values, 0, count);
        }
    }

    /**
     * Appends value as general number text: up to 15 significant digits, trailing zeros
     * dropped, the locale's decimal separator.
     */
    public static void appendDouble(TextBuffer3 target, double value)
    {
        appendNumber(target, value, 0.0, Double.POSITIVE_INFINITY, 15, false);
    }

    /**
     * Appends value as a formula gives it as text: up to 15 significant digits, the exponent form
     * from 1E+15 on and below 1E-09; with localized the locale's decimal separator, else '.'.
     */
    public static void appendDoubleWithFlag(TextBuffer3 target, double value, boolean localized)
    {
        appendNumber(target, value, 1.0E-9, 1.0E15, 15, !localized);
    }

    /**
     * Appends value with exactly decimals decimal places.
     */
    public static void appendDoubleDigits(TextBuffer3 target, double value, int decimals)
    {
        appendFixed(target, value, decimals);
    }

    /**
     * Appends value rounded to maxDigits significant digits; nonzero values below min or from max
     * on (in size) take the exponent form. With plain the decimal point is '.'.
     */
    public static void appendDoubleRanged(TextBuffer3 target, double value, double min, double max, int maxDigits,
            boolean plain)
    {
        appendNumber(target, value, min, max, maxDigits, plain);
    }

    /**
     * Appends value with the shortest digits that read back as the same double, the exponent form
     * from 1E+21 on and below 1E-19; with localized the locale's decimal separator, else '.' (as a
     * cell's stored value is written).
     */
    public static void appendDoubleAuto(TextBuffer3 target, double value, boolean localized)
    {
        appendNumber(target, value, 1.0E-19, 1.0E21, 17, !localized);
    }

    // -- Builders and dates --

    /**
     * A new, empty builder.
     */
    public static MutableText newMutable()
    {
        return newMutableText();
    }

    /**
     * A new builder holding the characters of text; see toMutableText.
     */
    public static MutableText toMutable(TextBuffer3 text, boolean emptyForNull)
    {
        return toMutableText(text, emptyForNull);
    }

    /**
     * A new builder of count characters of text from start on.
     */
    public static MutableText substringMutable(TextBuffer3 text, int start, int count)
    {
        return new MutableText(text.text.substring(start, start + count));
    }

    /**
     * Removes count characters of target from start on.
     */
    public static void addPoint(TextBuffer3 target, int start, int count)
    {
        delete(target, start, count);
    }

    /**
     * Short name of month 1 to 12 in the device's language.
     */
    public static TextBuffer3 monthShortName(int month)
    {
        return new TextBuffer3(java.text.DateFormatSymbols.getInstance().getShortMonths()[month - 1]);
    }

    /**
     * Short name of the weekday, 1 for Sunday to 7 for Saturday, in the device's language.
     */
    public static TextBuffer3 dayShortName(int weekday)
    {
        return new TextBuffer3(java.text.DateFormatSymbols.getInstance().getShortWeekdays()[weekday]);
    }

    // -- Open fields --

    /**
     * Closes the innermost open field: takes the last field off the stack of open fields.
     */
    public static void setFieldFlag(ObjectList openFields, boolean release)
    {
        removeLast(openFields, release);
    }

    // -- One character, crops and list slots --

    /** A new text of the one character c. */
    public static TextBuffer3 charToString(char c)
    {
        return new TextBuffer3(String.valueOf(c));
    }

    /**
     * Crops text in place to the count characters from start: ("abcd", 1, 2) leaves "bc".
     */
    public static void cropText(MutableText text, int start, int count)
    {
        text.text = text.text.substring(start, start + count);
    }

    /** The same as setItemAt, with the index before the item. */
    public static void setItemRaw(ObjectList list, int index, RefCountedObject item)
    {
        setItemAt(list, item, index);
    }

    /** timestamp written in the pattern of a date format. */
    public static TextBuffer3 formatDateByDateFormat(Timestamp timestamp, DateFormat format, boolean gmt)
    {
        return formatDate(timestamp, getDatePattern(format), gmt, false);
    }

    // -- The currency of the device's locale --

    private static CurrencyType currencyType = CurrencyType.currency_english_us;

    /** The currency of the device's locale, which the locale_specific currency formats show. */
    public static CurrencyType getCurrencyType()
    {
        return currencyType;
    }

    /** Sets the currency of the device's locale (see getCurrencyType). */
    public static void setCurrencyType(CurrencyType type)
    {
        currencyType = type;
    }


    // -- Lists: sizes --

    /**
     * Number of items in list, or 0 for a null list.
     */
    public static int sizeOrZero(NodeArray list)
    {
        return (list != null) ? list.size() : 0;
    }

    /**
     * Number of items in list. The list must not be null.
     */
    public static int sizeOf(NodeArray list)
    {
        return list.size();
    }

    public static int sizeOfUnsafe(NodeArray list)
    {
        return list.size();
    }

    /**
     * Number of items in list, or 0 for a null list.
     */
    public static int count(NodeArray list)
    {
        return sizeOrZero(list);
    }

    public static int countOf(NodeArray list)
    {
        return sizeOrZero(list);
    }

    public static int countItems(NodeArray list)
    {
        return sizeOrZero(list);
    }

    public static int getCount(NodeArray list)
    {
        return sizeOrZero(list);
    }

    public static int getSize(NodeArray list)
    {
        return sizeOrZero(list);
    }

    /**
     * True when list has no items; a null list counts as empty.
     */
    public static boolean isEmpty(NodeArray list)
    {
        return sizeOrZero(list) == 0;
    }

    public static boolean isNullOrEmpty(NodeArray list)
    {
        return sizeOrZero(list) == 0;
    }

    // -- Lists: creation --

    public static ObjectList newEmptyList()
    {
        return new ObjectList();
    }

    public static ObjectList newList()
    {
        return new ObjectList();
    }

    public static ObjectList createList()
    {
        return new ObjectList();
    }

    /**
     * An empty list whose backing array already holds capacity slots.
     */
    public static ObjectList newListWithCapacity(int capacity)
    {
        return new ObjectList().withCapacity(capacity);
    }

    // -- Lists: reading items --

    /**
     * The item at index, straight from the backing array: index must lie within the list.
     */
    public static RefCountedObject itemAtRaw(NodeArray list, int index)
    {
        return list.get(index);
    }

    /**
     * The item at index, or null when list is null or index lies outside 0..size-1, so that
     * callers can probe slots that may not be filled.
     */
    public static RefCountedObject itemOrNull(NodeArray list, int index)
    {
        return (index >= 0 && index < sizeOrZero(list)) ? list.get(index) : null;
    }

    public static RefCountedObject itemAtOrNull(NodeArray list, int index)
    {
        return itemOrNull(list, index);
    }

    public static RefCountedObject itemAt(NodeArray list, int index)
    {
        return itemOrNull(list, index);
    }

    public static RefCountedObject getItem(NodeArray list, int index)
    {
        return itemOrNull(list, index);
    }

    public static RefCountedObject getItemAt(NodeArray list, int index)
    {
        return itemOrNull(list, index);
    }

    public static RefCountedObject itemOf(NodeArray list, int index)
    {
        return itemOrNull(list, index);
    }

    public static RefCountedObject item(NodeArray list, int index)
    {
        return itemOrNull(list, index);
    }

    public static RefCountedObject listItemAt(NodeArray list, int index)
    {
        return itemOrNull(list, index);
    }

    public static RefCountedObject itemAtList(NodeArray list, int index)
    {
        return itemOrNull(list, index);
    }

    public static RefCountedObject itemAtObject(NodeArray list, int index)
    {
        return itemOrNull(list, index);
    }

    /**
     * The first item, or null for a null or empty list.
     */
    public static RefCountedObject firstElement(NodeArray list)
    {
        return itemOrNull(list, 0);
    }

    public static RefCountedObject first(NodeArray list)
    {
        return itemOrNull(list, 0);
    }

    public static RefCountedObject headItem(NodeArray list)
    {
        return itemOrNull(list, 0);
    }

    public static RefCountedObject peekItem(NodeArray list)
    {
        return itemOrNull(list, 0);
    }

    /**
     * The last item, left in the list, or null for a null or empty list.
     */
    public static RefCountedObject lastElement(NodeArray list)
    {
        return itemOrNull(list, sizeOrZero(list) - 1);
    }

    public static RefCountedObject last(NodeArray list)
    {
        return itemOrNull(list, sizeOrZero(list) - 1);
    }

    public static RefCountedObject peekLastItem(NodeArray list)
    {
        return itemOrNull(list, sizeOrZero(list) - 1);
    }

    // -- Lists: searching --

    /**
     * Index of the first entry that is item itself (identity), or -1 when there is none or list
     * is null.
     */
    public static int indexOfItem(NodeArray list, RefCountedObject item)
    {
        for (int i = 0, n = sizeOrZero(list); i < n; i++)
        {
            if (list.get(i) == item)
            {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfObject(NodeArray list, RefCountedObject item)
    {
        return indexOfItem(list, item);
    }

    public static int indexOfElement(NodeArray list, RefCountedObject item)
    {
        return indexOfItem(list, item);
    }

    public static int indexOf(NodeArray list, RefCountedObject item)
    {
        return indexOfItem(list, item);
    }

    // -- Lists: adding and inserting --

    /**
     * Appends item and returns its index. With retain set, the list takes its own reference.
     */
    public static int addItem(ObjectList list, RefCountedObject item, boolean retain)
    {
        if (retain && item != null)
        {
            item.retain();
        }
        list.add(item);
        return list.size() - 1;
    }

    public static int add(ObjectList list, RefCountedObject item, boolean retain)
    {
        return addItem(list, item, retain);
    }

    /**
     * Appends every item of source in order. With retain set, the list takes its own reference to
     * each one.
     */
    public static void addAllItems(ObjectList list, NodeArray source, boolean retain)
    {
        for (int i = 0, n = sizeOrZero(source); i < n; i++)
        {
            addItem(list, source.get(i), retain);
        }
    }

    /**
     * Inserts item at index (an index at or past the size appends). With retain set, the list
     * takes its own reference.
     */
    public static void insertItemAt(ObjectList list, RefCountedObject item, int index, boolean retain)
    {
        if (retain && item != null)
        {
            item.retain();
        }
        list.insert(item, Math.min(index, list.size()));
    }

    /**
     * Inserts the items of source at index, keeping their order.
     */
    public static void insertAllItemsAt(ObjectList list, NodeArray source, int index, boolean retain)
    {
        for (int i = 0, n = sizeOrZero(source); i < n; i++)
        {
            insertItemAt(list, source.get(i), index + i, retain);
        }
    }

    /**
     * Stores item in slot index, as setItemAt does: the list takes its own reference.
     */
    public static void insertItem(ObjectList list, int index, RefCountedObject item)
    {
        setItemAt(list, item, index);
    }

    public static void addItemAt(ObjectList list, int index, RefCountedObject item)
    {
        setItemAt(list, item, index);
    }

    /**
     * Inserts item at index and takes the list's own reference to it.
     */
    public static void insertAt(ObjectList list, RefCountedObject item, int index)
    {
        insertItemAt(list, item, index, true);
    }

    /**
     * Stores item in slot index: the list takes its own reference to item and releases the one it
     * held on the slot's old entry. A slot past the end first grows the list with empty slots.
     */
    public static void setItemAt(ObjectList list, RefCountedObject item, int index)
    {
        while (list.size() <= index)
        {
            list.add((RefCountedObject) null);
        }
        RefCountedObject old = list.get(index);
        if (item != null)
        {
            item.retain();
        }
        list.set(index, item);
        if (old != null)
        {
            old.release();
        }
    }

    // -- Lists: removing --

    /**
     * Takes the item at index out of the list and returns it. With release set, the list's
     * reference to it is released.
     */
    public static RefCountedObject takeItem(ObjectList list, int index, boolean release)
    {
        RefCountedObject item = list.get(index);
        list.removeAt(index);
        if (release && item != null)
        {
            item.release();
        }
        return item;
    }

    public static RefCountedObject removeAt(ObjectList list, int index, boolean release)
    {
        return takeItem(list, index, release);
    }

    /**
     * Takes the item at index out of the list and releases the list's reference to it.
     */
    public static RefCountedObject removeAt(ObjectList list, int index)
    {
        return takeItem(list, index, true);
    }

    public static RefCountedObject removeItem(ObjectList list, int index, boolean release)
    {
        return takeItem(list, index, release);
    }

    public static RefCountedObject removeItem(ObjectList list, int index)
    {
        return takeItem(list, index, true);
    }

    /**
     * Takes item (found by identity) out of the list. Returns false when it is not there.
     */
    public static boolean removeObject(ObjectList list, RefCountedObject item, boolean release)
    {
        int index = indexOfItem(list, item);
        if (index == -1)
        {
            return false;
        }
        takeItem(list, index, release);
        return true;
    }

    public static boolean removeItem(ObjectList list, RefCountedObject item, boolean release)
    {
        return removeObject(list, item, release);
    }

    /**
     * Takes the last item out of the list and returns it, or null when the list is empty.
     */
    public static RefCountedObject removeLast(ObjectList list, boolean release)
    {
        int n = sizeOrZero(list);
        return (n > 0) ? takeItem(list, n - 1, release) : null;
    }

    public static RefCountedObject removeLastItem(ObjectList list)
    {
        return removeLast(list, false);
    }

    public static RefCountedObject lastItem(ObjectList list)
    {
        return removeLast(list, false);
    }

    public static RefCountedObject popItem(ObjectList list)
    {
        return removeLast(list, false);
    }

    /**
     * Takes the first item out of the list and returns it, or null when the list is empty.
     */
    public static RefCountedObject firstItem(ObjectList list)
    {
        return (sizeOrZero(list) > 0) ? takeItem(list, 0, false) : null;
    }

    /**
     * Takes the top of a list kept as a stack (its last item, the one added most recently) and
     * returns it, or null when the list is empty.
     */
    public static RefCountedObject removeFirst(ObjectList list)
    {
        return removeLast(list, false);
    }

    /**
     * Moves the item at from so that it ends up at index to; a to past the end puts it last.
     */
    public static void moveItem(ObjectList list, int from, int to)
    {
        RefCountedObject item = takeItem(list, from, false);
        list.insert(item, Math.min(to, list.size()));
    }

    // -- Lists: clearing and releasing --

    /**
     * Releases every item and empties the list, which itself stays. A null list is left alone.
     */
    public static void releaseAll(ObjectList list)
    {
        if (list != null)
        {
            for (int i = list.size(); --i >= 0; )
            {
                RefCountedObject item = list.get(i);
                if (item != null)
                {
                    item.release();
                }
            }
            list.clearAll();
        }
    }

    public static void releaseItems(ObjectList list)
    {
        releaseAll(list);
    }

    public static void clearAll(ObjectList list)
    {
        releaseAll(list);
    }

    /**
     * Empties the list; with release set, each item is released first.
     */
    public static void clear(ObjectList list, boolean release)
    {
        if (release)
        {
            releaseAll(list);
        }
        else if (list != null)
        {
            list.clearAll();
        }
    }

    public static void clear(ObjectList list)
    {
        clear(list, true);
    }

    /**
     * Releases the item at index and puts item in its place. With retain set, the list takes its
     * own reference to item.
     */
    public static void replaceItem(ObjectList list, RefCountedObject item, int index, boolean retain)
    {
        RefCountedObject old = list.get(index);
        if (retain && item != null)
        {
            item.retain();
        }
        list.set(index, item);
        if (old != null)
        {
            old.release();
        }
    }

    /**
     * Takes the oldest (first) item out of the list. With release set, the list's reference to it
     * is released. An empty list is left alone.
     */
    public static void removeObject(ObjectList list, boolean release)
    {
        if (sizeOrZero(list) > 0)
        {
            takeItem(list, 0, release);
        }
    }

    public static void removeObject(ObjectList list, int index, boolean release)
    {
        takeItem(list, index, release);
    }

    /**
     * Releases the items of a list of lists: each item that is itself a list has its own items
     * released first. The outer list is emptied but stays.
     */
    public static void releaseNested(ObjectList list)
    {
        if (list != null)
        {
            for (int i = list.size(); --i >= 0; )
            {
                RefCountedObject item = list.get(i);
                if (item instanceof ObjectList)
                {
                    releaseAll((ObjectList) item);
                }
                if (item != null)
                {
                    item.release();
                }
            }
            list.clearAll();
        }
    }

    public static void clearItems(ObjectList list)
    {
        releaseAll(list);
    }

    public static void clearList(ObjectList list)
    {
        releaseAll(list);
    }

    // -- Lists: ordering --

    /**
     * Sorts the items of list in the order that comparator gives. The sort is stable, so items
     * that compare as 0 keep their order.
     */
    public static void applyPermutation(ObjectList list, final ObjectComparator comparator)
    {
        int n = sizeOrZero(list);
        RefCountedObject[] sorted = new RefCountedObject[n];
        for (int i = 0; i < n; i++)
        {
            sorted[i] = list.get(i);
        }
        Arrays.sort(sorted, new Comparator<RefCountedObject>()
        {
            @Override
            public int compare(RefCountedObject first, RefCountedObject second)
            {
                return comparator.compare(first, second);
            }
        });
        for (int i = 0; i < n; i++)
        {
            list.set(i, sorted[i]);
        }
    }

    public static void sortItems(ObjectList list, ObjectComparator comparator)
    {
        applyPermutation(list, comparator);
    }

    /**
     * Sorts the first count values of values in ascending order.
     */
    public static void sortInts(int[] values, int count)
    {
        Arrays.sort(values, 0, count);
    }

    // -- Texts kept in lists --

    /**
     * Index of the first entry whose text equals name's, or -1 when there is none.
     */
    public static int findIndex(NodeArray list, TextBuffer3 name)
    {
        for (int i = 0, n = sizeOrZero(list); i < n; i++)
        {
            RefCountedObject item = list.get(i);
            if (item == name || (item != null && name != null && item.toString().equals(name.toString())))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Splits source at each separator and appends the pieces, in order, to parts as new texts.
     * Neighbouring separators give an empty piece. A null source adds nothing.
     */
    public static void splitIntoList(TextBuffer3 source, char separator, ObjectList parts)
    {
        if (source != null)
        {
            String text = source.text;
            int start = 0;
            int end;
            while ((end = text.indexOf(separator, start)) != -1)
            {
                addItem(parts, new TextBuffer3(text.substring(start, end)), false);
                start = end + 1;
            }
            addItem(parts, new TextBuffer3(text.substring(start)), false);
        }
    }

    // -- Sizes of texts and byte blocks --

    public static int size(NodeArray list)
    {
        return sizeOrZero(list);
    }

    public static int size26(NodeArray list)
    {
        return sizeOrZero(list);
    }

    /**
     * Number of characters in text, or 0 for a null text.
     */
    public static int size(TextBuffer3 text)
    {
        return (text != null) ? text.length() : 0;
    }

    public static boolean isEmpty(TextBuffer3 text)
    {
        return size(text) == 0;
    }

    public static boolean isEmptyText(TextBuffer3 text)
    {
        return size(text) == 0;
    }

    public static boolean isNullOrEmpty(TextBuffer3 text)
    {
        return size(text) == 0;
    }

    /**
     * Number of bytes the block holds.
     */
    public static int sizeOf(ByteBlock2 block)
    {
        return block.size();
    }

    /**
     * Number of bytes written into the buffer (not its capacity).
     */
    public static int bufferSize(ByteBuffer2 buffer)
    {
        return buffer.size();
    }

    /**
     * Writes a 32-bit count field, as readCount reads it back.
     */
    public static boolean matchesCount(AlignedReader out, int value)
    {
        return writeCount(out, value);
    }

    // -- Texts: copies --

    /**
     * A new text holding what value holds. For a null value the result is an empty text when
     * emptyForNull is set, else null.
     */
    public static TextBuffer3 copyOrDefault(TextBuffer3 value, boolean emptyForNull, TriState kind)
    {
        if (value == null)
        {
            return emptyForNull ? new TextBuffer3() : null;
        }
        return new TextBuffer3(value.text);
    }

    public static TextBuffer3 copyText(TextBuffer3 value, boolean emptyForNull, TriState kind)
    {
        return copyOrDefault(value, emptyForNull, kind);
    }

    /**
     * A new text holding value. For a null value the result is an empty text when emptyForNull is
     * set, else null.
     */
    public static TextBuffer3 stringOrEmpty(String value, boolean emptyForNull)
    {
        if (value == null)
        {
            return emptyForNull ? new TextBuffer3() : null;
        }
        return new TextBuffer3(value);
    }

    /**
     * A new empty text, owned by the caller.
     */
    public static TextBuffer3 getEmptyString()
    {
        return new TextBuffer3();
    }

    public static TextBuffer3 emptyString()
    {
        return new TextBuffer3();
    }

    public static TextBuffer3 emptyText()
    {
        return new TextBuffer3();
    }

    /**
     * A new text holding text without its leading and trailing blanks and control characters, or
     * null for a null text.
     */
    public static TextBuffer3 trimCopy(TextBuffer3 text)
    {
        return (text != null) ? new TextBuffer3(text.text.trim()) : null;
    }

    /**
     * pattern formatted with index for its one %d.
     */
    public static TextBuffer3 formatIndex(TextBuffer3 pattern, int index)
    {
        return TextBuffer3.formatOf(pattern, index);
    }

    /**
     * A new text with every occurrence of find in text replaced by replacement, matching case or
     * not as ignoreCase says. A null text gives null.
     */
    public static TextBuffer3 replaceStringCopy(TextBuffer3 text, String find, String replacement, boolean ignoreCase)
    {
        if (text == null)
        {
            return null;
        }
        return new TextBuffer3(replaceEvery(text.text, find, replacement, ignoreCase));
    }

    public static TextBuffer3 replaceTextCopy(TextBuffer3 text, TextBuffer3 find, TextBuffer3 replacement, boolean ignoreCase)
    {
        return replaceStringCopy(text, (find != null) ? find.text : null,
                (replacement != null) ? replacement.text : "", ignoreCase);
    }

    private static String replaceEvery(String text, String find, String replacement, boolean ignoreCase)
    {
        if (find == null || find.length() == 0)
        {
            return text;
        }
        StringBuilder result = new StringBuilder(text.length());
        int start = 0;
        int found;
        while ((found = searchText(text, find, start, ignoreCase)) != -1)
        {
            result.append(text, start, found).append(replacement);
            start = found + find.length();
        }
        return result.append(text, start, text.length()).toString();
    }

    // -- Texts: changing in place --

    /**
     * Replaces count characters of text from start with replacement (nothing for a null one).
     */
    public static void addSpan(TextBuffer3 text, int start, int count, TextBuffer3 replacement)
    {
        text.text = text.text.substring(0, start) + ((replacement != null) ? replacement.text : "")
                + text.text.substring(start + count);
    }

    /**
     * Drops the first count characters of text, the part a reader has consumed.
     */
    public static void removeCharAt(TextBuffer3 text, int count)
    {
        text.text = text.text.substring(Math.min(count, text.text.length()));
    }

    // -- Texts: searching --

    /**
     * Index of sub in text at or after from, or -1; with ignoreCase, letters match in either case.
     */
    private static int searchText(String text, String sub, int from, boolean ignoreCase)
    {
        if (from < 0)
        {
            from = 0;
        }
        if (!ignoreCase)
        {
            return text.indexOf(sub, from);
        }
        for (int i = from, last = text.length() - sub.length(); i <= last; i++)
        {
            if (text.regionMatches(true, i, sub, 0, sub.length()))
            {
                return i;
            }
        }
        return -1;
    }

    private static int searchText(TextBuffer3 text, TextBuffer3 sub, int from, boolean ignoreCase)
    {
        return (text != null && sub != null) ? searchText(text.text, sub.text, from, ignoreCase) : -1;
    }

    /**
     * Index of the first occurrence of sub in text (case counts), or -1; also -1 when either is
     * null.
     */
    public static int indexOf(TextBuffer3 text, TextBuffer3 sub)
    {
        return searchText(text, sub, 0, false);
    }

    public static int indexOf(TextBuffer3 text, String sub)
    {
        return (text != null && sub != null) ? text.text.indexOf(sub) : -1;
    }

    public static int indexOfString(TextBuffer3 text, String sub)
    {
        return indexOf(text, sub);
    }

    public static int indexOfText(TextBuffer3 text, TextBuffer3 sub)
    {
        return searchText(text, sub, 0, false);
    }

    /**
     * Index of sub in text at or after from (case counts), or -1, as FIND looks.
     */
    public static int indexOfSubtextFrom(TextBuffer3 text, TextBuffer3 sub, int from)
    {
        return searchText(text, sub, from, false);
    }

    /**
     * Index of sub in text at or after from, letters matching in either case, or -1, as SEARCH
     * and the find-all scan look.
     */
    public static int lastIndexOfSubtextFrom(TextBuffer3 text, TextBuffer3 sub, int from)
    {
        return searchText(text, sub, from, true);
    }

    /**
     * Index of the first occurrence of sub in text, letters matching in either case, or -1.
     */
    public static int indexOfMatch(TextBuffer3 text, TextBuffer3 sub)
    {
        return searchText(text, sub, 0, true);
    }

    public static int indexOfMatchAfter(TextBuffer3 text, TextBuffer3 sub)
    {
        return searchText(text, sub, 0, true);
    }

    /**
     * Index of the last occurrence of sub in text, or -1.
     */
    public static int lastIndexOfString(TextBuffer3 text, String sub)
    {
        return (text != null && sub != null) ? text.text.lastIndexOf(sub) : -1;
    }

    public static int indexOfChar(TextBuffer3 text, char ch)
    {
        return (text != null) ? text.text.indexOf(ch) : -1;
    }

    public static int indexOfCharFrom(TextBuffer3 text, char ch, int from)
    {
        return (text != null) ? text.text.indexOf(ch, from) : -1;
    }

    public static int lastIndexOfChar(TextBuffer3 text, char ch)
    {
        return (text != null) ? text.text.lastIndexOf(ch) : -1;
    }

    /**
     * Index of the first character of text that is one of chars, or -1.
     */
    public static int indexOfAny(TextBuffer3 text, TextBuffer3 chars)
    {
        if (text != null && chars != null)
        {
            for (int i = 0, n = text.text.length(); i < n; i++)
            {
                if (chars.text.indexOf(text.text.charAt(i)) != -1)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * True when one of count characters of chars from offset lies outside 7-bit ASCII.
     */
    public static boolean containsNonAscii(char[] chars, int offset, int count)
    {
        for (int i = offset, end = offset + count; i < end; i++)
        {
            if (chars[i] > 0x7F)
            {
                return true;
            }
        }
        return false;
    }

    // -- Number format codes --

    private static final int FORMAT_HAS_DATE = 1;

    private static final int FORMAT_HAS_TIME = 2;

    /**
     * Which parts of a date the number format code pattern shows, as FORMAT_HAS_DATE and
     * FORMAT_HAS_TIME bits. Quoted text, escaped characters, fill and padding characters and
     * bracketed sections (colours, conditions, locales) are skipped; [h], [mm] and [ss] count as
     * time. An "m" run of one or two letters means minutes when it follows hours or precedes
     * seconds, and months otherwise.
     */
    private static int formatCodeKinds(TextBuffer3 pattern)
    {
        if (pattern == null)
        {
            return 0;
        }
        String code = pattern.text;
        int n = code.length();
        StringBuilder letters = new StringBuilder();
        StringBuilder runLengths = new StringBuilder();
        int kinds = 0;
        int i = 0;
        while (i < n)
        {
            char ch = code.charAt(i);
            if (ch == '"')
            {
                int end = code.indexOf('"', i + 1);
                i = (end == -1) ? n : end + 1;
            }
            else if (ch == '\\' || ch == '_' || ch == '*')
            {
                i += 2;
            }
            else if (ch == '[')
            {
                int end = code.indexOf(']', i + 1);
                String inner = code.substring(i + 1, (end == -1) ? n : end).toLowerCase();
                if (inner.length() > 0 && inner.replaceAll("[hms]", "").length() == 0)
                {
                    // elapsed time, marked 't' so that an "m" after it reads as minutes
                    letters.append('t');
                    runLengths.append((char) 1);
                }
                i = (end == -1) ? n : end + 1;
            }
            else if (code.regionMatches(true, i, "AM/PM", 0, 5))
            {
                kinds |= FORMAT_HAS_TIME;
                i += 5;
            }
            else if (code.regionMatches(true, i, "A/P", 0, 3))
            {
                kinds |= FORMAT_HAS_TIME;
                i += 3;
            }
            else
            {
                char lower = Character.toLowerCase(ch);
                if ("ymdhs".indexOf(lower) != -1)
                {
                    int start = i;
                    while (i < n && Character.toLowerCase(code.charAt(i)) == lower)
                    {
                        i++;
                    }
                    letters.append(lower);
                    runLengths.append((char) (i - start));
                }
                else
                {
                    i++;
                }
            }
        }
        for (int k = 0, count = letters.length(); k < count; k++)
        {
            char letter = letters.charAt(k);
            if (letter == 'y' || letter == 'd')
            {
                kinds |= FORMAT_HAS_DATE;
            }
            else if (letter == 'h' || letter == 's' || letter == 't')
            {
                kinds |= FORMAT_HAS_TIME;
            }
            else
            {
                boolean minutes = runLengths.charAt(k) < 3
                        && ((k > 0 && "ht".indexOf(letters.charAt(k - 1)) != -1)
                            || (k + 1 < count && letters.charAt(k + 1) == 's'));
                kinds |= minutes ? FORMAT_HAS_TIME : FORMAT_HAS_DATE;
            }
        }
        return kinds;
    }

    /**
     * True when the number format code pattern shows a year, month or day.
     */
    public static boolean containsDatePattern(TextBuffer3 pattern)
    {
        return (formatCodeKinds(pattern) & FORMAT_HAS_DATE) != 0;
    }

    /**
     * True when the number format code pattern shows hours, minutes, seconds or AM/PM.
     */
    public static boolean containsTimeTokens(TextBuffer3 pattern)
    {
        return (formatCodeKinds(pattern) & FORMAT_HAS_TIME) != 0;
    }

    // -- Texts: builders --

    /**
     * A new builder holding what value holds. For a null value the result is an empty builder
     * when emptyForNull is set, else null.
     */
    public static MutableText newBuilder(TextBuffer3 value, boolean emptyForNull)
    {
        if (value == null)
        {
            return emptyForNull ? new MutableText() : null;
        }
        return new MutableText(value.text);
    }

    public static MutableText toBuilder(TextBuffer3 value, boolean emptyForNull)
    {
        return newBuilder(value, emptyForNull);
    }

    public static MutableText newBuilderFromString(String value, boolean emptyForNull)
    {
        if (value == null)
        {
            return emptyForNull ? new MutableText() : null;
        }
        return new MutableText(value);
    }

    /**
     * A new builder holding what value holds (an empty one for a null value).
     */
    public static MutableText newBuilderCopy(TextBuffer3 value)
    {
        return newBuilder(value, true);
    }

    public static MutableText mutableCopy(TextBuffer3 value)
    {
        return newBuilder(value, true);
    }

    public static MutableText copyToBuilder(TextBuffer3 value)
    {
        return newBuilder(value, true);
    }

    public static MutableText toTextBuilder(TextBuffer3 value, boolean emptyForNull)
    {
        return newBuilder(value, emptyForNull);
    }

    public static MutableText newEmptyBuilder()
    {
        return new MutableText();
    }

    /**
     * Empties builder and returns it.
     */
    public static MutableText clearBuilder(MutableText builder)
    {
        builder.text = "";
        return builder;
    }


    // -- Currencies of number formats --

    /**
     * The currency symbols of the language and region currencies, as triples: the first constant
     * (without "currency_") of a run of CurrencyType constants that share a symbol, the symbol,
     * and its place: "p" before the number, "P" before it with a space, "s" after it with a space.
     * A run lasts until the next listed constant; the ISO-code constants show their code.
     */
    private static final String[] CURRENCY_SYMBOL_RUNS = {
        "assamese", "\u20b9", "P", "turkish", "\u20ba", "s", "mapudungun", "$", "p",
        "french_canada", "$", "s", "quechua_bolivia", "$b", "p", "spanish_uruguay", "$U", "p",
        "english_uk", "\u00a3", "p", "japanese", "\u00a5", "p", "lao", "\u20ad", "s",
        "edo", "\u20a6", "p", "korean", "\u20a9", "p", "mongolian_cyrillic", "\u20ae", "s",
        "dutch_belgium", "\u20ac", "P", "alsatian", "\u20ac", "s", "thai", "\u0e3f", "p",
        "spanish_costa_rica", "\u20a1", "p", "bengali_bangladesh", "\u09f3", "p", "khmer", "\u17db", "s",
        "dari_afghanistan", "\u060b", "s", "guarani", "\u20b2", "P", "ukrainian", "\u20b4", "s",
        "hebrew", "\u20aa", "P", "vietnamese", "\u20ab", "s", "spanish_panama", "B/.", "P",
        "oromo", "Br", "p", "spanish_venezuela", "Bs.F.", "P", "english_belize", "BZ$", "p",
        "spannish_nicaragua", "C$", "P", "german_liechtenstein", "CHF", "P", "serbian_latin_former", "Din.", "s",
        "tamazight_latin", "DZD", "s", "amharic", "ETB", "p", "german_switzerland", "Fr.", "P",
        "hungarian", "Ft", "s", "spanish_paraguay", "Gs", "P", "chinese_hong_kong", "HK$", "p",
        "english_jamaica", "J$", "p", "burmese", "K", "p", "czech", "K\u010d", "s",
        "bosnian_latin", "KM", "s", "croatian_croatia", "kn", "s", "norwegian_bokmal", "kr", "P",
        "SAMI_LULE_SWEDEN", "kr", "s", "DANISH", "kr.", "P", "ICELANDIC", "kr.", "s",
        "SPANISH_HONDURAS", "L.", "P", "GEORGIAN", "Lari", "s", "ROMANIAN", "lei", "s",
        "ALBANIAN", "Lek", "s", "LITHUANIAN", "Lt", "s", "TURKMEN", "m.", "s",
        "AZERI_LATIN", "man.", "s", "CHINESE_MACAO_SAR", "MOP", "p", "HAUSA", "N", "P",
        "TIGRIGNA_ERITREA", "Nfk", "p", "CHINESE_TAIWAN", "NT$", "p", "SETSWANA_BOTSWANA", "P", "p",
        "ENGLISH_PHILIPPINES", "Php", "p", "KICHE", "Q", "p", "AFRIKAANS", "R", "P",
        "PORTUGUESE", "R$", "P", "SPANISH_DOMINICAN_REPUBLIC", "RD$", "p", "ENGLISH_MALAYSIA", "RM", "p",
        "INDONESIAN", "Rp", "p", "PUNJABI_PAKISTAN", "Rs", "p", "KINYARWANDA", "RWF", "P",
        "SOMALI", "S", "p", "QUECHUA_PERU", "S/.", "P", "UZBEK_LATIN", "so'm", "s",
        "ENGLISH_TRINIDAD_AND_TOBAGO", "TT$", "p", "WOLOF", "XOF", "s", "ENGLISH_ZIMBABWE", "Z$", "p",
        "POLISH", "z\u0142", "s", "MACEDONIAN_FYROM", "\u0434\u0435\u043d.", "s", "SERBIAN_CYRILLIC_FORMER", "\u0414\u0438\u043d.", "s",
        "BOSNIAN_CYRILLIC", "\u041a\u041c", "s", "BULGARIAN", "\u043b\u0432.", "s", "RUSSIAN_MOLDOVA", "\u043b\u0435\u0439", "s",
        "AZERI_CYRILLIC", "\u043c\u0430\u043d.", "s", "BASHKIR", "\u0440.", "s", "KYRGYZ", "\u0441\u043e\u043c", "s",
        "UZBEK_CYRILLIC", "\u0441\u045e\u043c", "s", "KAZAKH", "\u0422", "p", "TAJIK", "\u0442.\u0440.", "s",
        "ARMENIAN", "\u0564\u0580.", "s", "ARABIC_EGYPT", "\u062c.\u0645.", "P", "ARABIC_JORDAN", "\u062f.\u0627.", "P",
        "ARABIC_UAE", "\u062f.\u0625.", "P", "ARABIC_BAHRAIN", "\u062f.\u0628.", "P", "ARABIC_TUNISIA", "\u062f.\u062a.", "P",
        "ARABIC_ALGERIA", "\u062f.\u062c.", "P", "ARABIC_IRAQ", "\u062f.\u0639.", "P", "ARABIC_KUWAIT", "\u062f.\u0643.", "P",
        "ARABIC_LIBYA", "\u062f.\u0644.", "P", "ARABIC_MOROCCO", "\u062f.\u0645.", "P", "ARABIC_SAUDI_ARABIA", "\u0631.\u0633.", "P",
        "ARABIC_OMAN", "\u0631.\u0639.", "P", "ARABIC_QATAR", "\u0631.\u0642.", "P", "ARABIC_YEMEN", "\u0631.\u064a.", "P",
        "PERSIAN", "\u0631\u064a\u0627\u0644", "s", "ARABIC_SYRIA", "\u0644.\u0633.", "P", "ARABIC_LEBANON", "\u0644.\u0644.", "P",
        "DIVEHI", "\u0783.", "s", "NEPALI", "\u0930\u0941", "p", "SINHALA", "\u0dbb\u0dd4.", "P",
        "TAMAZIGHT_TIFINAGH_MOROCCO", "\u2d37.\u2d4e.", "s", "SETSWANA", "P", "p", "SUTU_SOUTH_AFRICA", "R", "P",
        "SWAHILI", "S", "p", "hawii", "$", "p",
    };

    private static TreeMap<Integer, String[]> currencySymbolRuns = null;

    /** The run of CURRENCY_SYMBOL_RUNS that type falls in, or null for an ISO-code constant. */
    private static synchronized String[] currencySymbolRun(CurrencyType type)
    {
        if (currencySymbolRuns == null)
        {
            TreeMap<Integer, String[]> runs = new TreeMap<Integer, String[]>();
            for (int i = 0; i < CURRENCY_SYMBOL_RUNS.length; i += 3)
            {
                CurrencyType first = CurrencyType.valueOf("currency_" + CURRENCY_SYMBOL_RUNS[i]);
                runs.put(first.ordinal(), new String[] {CURRENCY_SYMBOL_RUNS[i + 1], CURRENCY_SYMBOL_RUNS[i + 2], CURRENCY_SYMBOL_RUNS[i]});
            }
            currencySymbolRuns = runs;
        }
        Map.Entry<Integer, String[]> run = currencySymbolRuns.floorEntry(type.ordinal());
        return run == null ? null : run.getValue();
    }

    /** True for a constant named by a three-letter ISO 4217 code (currency_USD). */
    private static boolean isIsoCurrency(CurrencyType type)
    {
        String code = type.name().substring("currency_".length());
        return code.length() == 3 && code.equals(code.toUpperCase(java.util.Locale.ROOT));
    }

    /**
     * The symbol that a currency shows, and in before and space (either may be null) whether it
     * stands before the number and whether a space parts them. currency_locale_specific shows the
     * device's currency (getCurrencyType); currency_none and currency_invalid show an empty text.
     */
    public static TextBuffer3 currencySymbol(CurrencyType type, BoolFlag before, BoolFlag space)
    {
        if (type == CurrencyType.currency_locale_specific)
        {
            type = getCurrencyType();
        }
        String symbol;
        String place;
        if (type == CurrencyType.currency_locale_specific || type == CurrencyType.currency_none
                || type == CurrencyType.currency_invalid)
        {
            symbol = "";
            place = "p";
        }
        else if (type == CurrencyType.currency_euro_prefix)
        {
            symbol = "\u20ac";
            place = "P";
        }
        else if (type == CurrencyType.currency_euro_suffix)
        {
            symbol = "\u20ac";
            place = "s";
        }
        else if (isIsoCurrency(type))
        {
            symbol = type.name().substring("currency_".length());
            place = "P";
        }
        else
        {
            String[] run = currencySymbolRun(type);
            symbol = run[0];
            place = run[1];
        }
        if (before != null)
        {
            before.value = !place.equals("s");
        }
        if (space != null)
        {
            space.value = !place.equals("p");
        }
        return new TextBuffer3(symbol);
    }

    /**
     * The currency that a one-character symbol stands for: "$" the US dollar, "\u00a5" the yuan,
     * the euro before or after the number as before tells, else the first currency whose symbol
     * it is; currency_invalid when none has it.
     */
    public static CurrencyType currencyForSymbol(char symbol, boolean before)
    {
        switch (symbol)
        {
            case '$':
                return CurrencyType.currency_english_us;
            case '\u00a5':
                return CurrencyType.currency_chinese_prc;
            case '\u20ac':
                return before ? CurrencyType.currency_euro_prefix : CurrencyType.currency_euro_suffix;
            default:
                break;
        }
        String text = String.valueOf(symbol);
        for (int i = 0; i < CURRENCY_SYMBOL_RUNS.length; i += 3)
        {
            if (CURRENCY_SYMBOL_RUNS[i + 1].equals(text))
            {
                return CurrencyType.valueOf("currency_" + CURRENCY_SYMBOL_RUNS[i]);
            }
        }
        return CurrencyType.currency_invalid;
    }

    // ---- text comparison ----

    /**
     * True when text holds exactly the characters of value (case counts). A null text equals
     * only a null value.
     */
    public static boolean isSameTextAsString(TextBuffer3 text, String value)
    {
        if (text == null)
        {
            return value == null;
        }
        return text.text.equals(value);
    }

    public static boolean isEqualToString(TextBuffer3 text, String value)
    {
        return isSameTextAsString(text, value);
    }

    public static boolean isEqualTo(TextBuffer3 text, String value)
    {
        return isSameTextAsString(text, value);
    }

    public static boolean textEquals(TextBuffer3 text, String value)
    {
        return isSameTextAsString(text, value);
    }

    public static boolean equalsText(TextBuffer3 text, String value)
    {
        return isSameTextAsString(text, value);
    }

    public static boolean equalsLiteral(TextBuffer3 text, String value)
    {
        return isSameTextAsString(text, value);
    }

    public static boolean stringEquals(TextBuffer3 text, String value)
    {
        return isSameTextAsString(text, value);
    }

    /** Like isSameTextAsString, but upper and lower case compare equal, as in "TRUE" and "true". */
    public static boolean matches(TextBuffer3 text, String value)
    {
        return (text == null) ? (value == null) : text.text.equalsIgnoreCase(value);
    }

    public static boolean areTextEqual(TextBuffer3 text, String value)
    {
        return isSameTextAsString(text, value);
    }

    /**
     * True when both texts hold the same characters (case counts), or both are null.
     */
    public static boolean isSameText(TextBuffer3 first, TextBuffer3 second)
    {
        if (first == second)
        {
            return true;
        }
        if (first == null || second == null)
        {
            return false;
        }
        return first.text.equals(second.text);
    }

    public static boolean isEqualTo(TextBuffer3 first, TextBuffer3 second)
    {
        return isSameText(first, second);
    }

    public static boolean textEquals(TextBuffer3 first, TextBuffer3 second)
    {
        return isSameText(first, second);
    }

    public static boolean equalsText(TextBuffer3 first, TextBuffer3 second)
    {
        return isSameText(first, second);
    }

    public static boolean sameText(TextBuffer3 first, TextBuffer3 second)
    {
        return isSameText(first, second);
    }

    public static boolean StringEqual(TextBuffer3 first, TextBuffer3 second)
    {
        return isSameText(first, second);
    }

    public static boolean valueEquals(TextBuffer3 first, TextBuffer3 second)
    {
        return isSameText(first, second);
    }

    public static boolean matchesText(TextBuffer3 first, TextBuffer3 second)
    {
        return isSameText(first, second);
    }

    /**
     * Orders two texts by their characters (case counts): -1, 0 or 1. A null text sorts before
     * any other, and two nulls are equal.
     */
    public static int compareText(TextBuffer3 first, TextBuffer3 second)
    {
        if (first == null || second == null)
        {
            return (first == second) ? 0 : ((first == null) ? -1 : 1);
        }
        return first.compareTo(second);
    }

    /**
     * Like compareText, but upper and lower case letters compare equal, as spreadsheet text
     * comparisons do: "abc" and "ABC" give 0.
     */
    public static int compareTextAlt(TextBuffer3 first, TextBuffer3 second)
    {
        if (first == null || second == null)
        {
            return (first == second) ? 0 : ((first == null) ? -1 : 1);
        }
        return first.compareToIgnoreCase(second);
    }

    // ---- length and characters ----

    /**
     * True for null and for empty text.
     */
    public static boolean isLengthZero(TextBuffer3 text)
    {
        return text == null || text.text.length() == 0;
    }

    /**
     * True for null, empty text and text of spaces, tabs and line breaks only.
     */
    public static boolean isBlank(TextBuffer3 text)
    {
        return text == null || text.text.trim().length() == 0;
    }

    /** Number of characters, 0 for null. */
    public static int lengthOrZero(TextBuffer3 text)
    {
        return (text == null) ? 0 : text.text.length();
    }

    public static int lengthOf(TextBuffer3 text)
    {
        return lengthOrZero(text);
    }

    public static int length(TextBuffer3 text)
    {
        return lengthOrZero(text);
    }

    public static int textLength(TextBuffer3 text)
    {
        return lengthOrZero(text);
    }

    /** Length of a byte array, 0 for null. */
    public static int lengthOf(byte[] data)
    {
        return (data == null) ? 0 : data.length;
    }

    /** The character at index, '\0' past the end of text (as charAtOrNul). */
    public static char charAt(TextBuffer3 text, int index)
    {
        return charAtOrNul(text, index);
    }

    /**
     * The character at index, or '\0' when text is null or index lies outside it.
     */
    public static char charAtOrNul(TextBuffer3 text, int index)
    {
        if (text == null || index < 0 || index >= text.text.length())
        {
            return '\u0000';
        }
        return text.text.charAt(index);
    }

    /**
     * True when some character of text lies above 0xFF, so that it cannot be stored as one byte
     * per character.
     */
    public static boolean hasWideChars(TextBuffer3 text)
    {
        int length = lengthOrZero(text);
        for (int i = 0; i < length; i++)
        {
            if (text.text.charAt(i) > '\u00FF')
            {
                return true;
            }
        }
        return false;
    }

    // ---- building text ----

    private static final TextBuffer3[] DIGIT_TEXTS = { new TextBuffer3(""), new TextBuffer3("0"),
        new TextBuffer3("1") };

    /**
     * Shared texts for attribute values: 0 gives "", 1 gives "0" and 2 gives "1".
     */
    public static TextBuffer3 cachedDigitText(int index)
    {
        return DIGIT_TEXTS[index];
    }

    /**
     * value in decimal, padded with leading zeros to at least width digits (0 for no padding):
     * (7, 2) gives "07", (-7, 3) gives "-007".
     */
    public static TextBuffer3 formatIntPair(int value, int width)
    {
        return new TextBuffer3().setPaddedInt(value, width);
    }

    public static TextBuffer3 intText(int value, int width)
    {
        return formatIntPair(value, width);
    }

    /** String.format of pattern with one int, "%d" and 3 giving "3". */
    public static TextBuffer3 formatIntText(String pattern, int value)
    {
        return new TextBuffer3().format(pattern, Integer.valueOf(value));
    }

    /** A text of count characters of chars from offset. */
    public static TextBuffer3 charsToString(char[] chars, int offset, int count)
    {
        return new TextBuffer3(new String(chars, offset, count));
    }

    /** A text of length bytes from offset, one character per byte (0 to 255). */
    public static TextBuffer3 asciiString(byte[] data, int offset, int length)
    {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++)
        {
            chars[i] = (char) (data[offset + i] & 0xFF);
        }
        return new TextBuffer3(new String(chars));
    }

    /** count bytes from offset decoded in the given encoding. */
    public static TextBuffer3 decodeString(byte[] data, int offset, int count, StringEncoding encoding)
    {
        return new TextBuffer3().decode(data, offset, count, encoding);
    }

    /** A new text holding value (see createValue for a null value). */
    public static TextBuffer3 fromString(String value, boolean emptyForNull)
    {
        return createValue(value, emptyForNull);
    }

    /**
     * Appends text to target; a null text appends nothing.
     */
    public static void appendNonNull(TextBuffer3 target, TextBuffer3 text)
    {
        if (text != null)
        {
            target.text = target.text.concat(text.text);
        }
    }

    public static void append(TextBuffer3 target, TextBuffer3 text)
    {
        appendNonNull(target, text);
    }

    public static void appendString(TextBuffer3 target, TextBuffer3 text)
    {
        appendNonNull(target, text);
    }

    public static void appendText(TextBuffer3 target, TextBuffer3 text)
    {
        appendNonNull(target, text);
    }

    /** Appends a java string; null appends nothing. */
    public static void appendNonNullText(TextBuffer3 target, String text)
    {
        if (text != null)
        {
            target.text = target.text.concat(text);
        }
    }

    public static void appendChar(TextBuffer3 target, char ch)
    {
        target.text = target.text + ch;
    }

    /** Puts ch in front of what target holds. */
    public static void appendCharNonNull(TextBuffer3 target, char ch)
    {
        target.text = ch + target.text;
    }

    /**
     * Puts text in front of what target holds; a null text puts nothing.
     */
    public static void appendAtZero(TextBuffer3 target, TextBuffer3 text)
    {
        if (text != null)
        {
            target.text = text.text.concat(target.text);
        }
    }

    public static void prepend(TextBuffer3 target, TextBuffer3 text)
    {
        appendAtZero(target, text);
    }

    public static void prependText(TextBuffer3 target, TextBuffer3 text)
    {
        appendAtZero(target, text);
    }

    public static void prependChar(TextBuffer3 target, char ch)
    {
        appendCharNonNull(target, ch);
    }

    /** Replaces what target holds with the characters of source (nothing for null). */
    public static void setText(TextBuffer3 target, TextBuffer3 source)
    {
        target.text = (source == null) ? "" : source.text;
    }

    public static void setString(TextBuffer3 target, String value)
    {
        target.text = (value == null) ? "" : value;
    }

    /** Removes count characters of target from start. */
    public static void delete(TextBuffer3 target, int start, int count)
    {
        target.text = target.text.substring(0, start).concat(target.text.substring(start + count));
    }

    /**
     * Replaces every occurrence of find in target with replacement, left to right; with
     * ignoreCase, letters match whatever their case. "a'b'" with ' and '' gives "a''b''".
     */
    public static void replaceStringText(TextBuffer3 target, String find, String replacement, boolean ignoreCase)
    {
        if (target == null || find == null || find.length() == 0)
        {
            return;
        }
        String text = target.text;
        StringBuilder result = new StringBuilder();
        int from = 0;
        int i = 0;
        boolean replaced = false;
        while (i + find.length() <= text.length())
        {
            if (text.regionMatches(ignoreCase, i, find, 0, find.length()))
            {
                result.append(text, from, i).append(replacement);
                i += find.length();
                from = i;
                replaced = true;
            }
            else
            {
                i++;
            }
        }
        if (replaced)
        {
            result.append(text, from, text.length());
            target.text = result.toString();
        }
    }

    public static void replaceText(TextBuffer3 target, TextBuffer3 find, TextBuffer3 replacement, boolean ignoreCase)
    {
        if (find != null)
        {
            replaceStringText(target, find.text, (replacement == null) ? "" : replacement.text, ignoreCase);
        }
    }

    public static void replaceAll(TextBuffer3 target, String find, String replacement, boolean ignoreCase)
    {
        replaceStringText(target, find, replacement, ignoreCase);
    }

    // ---- parts of text ----

    /** count characters of text from start. */
    /** The count characters of text from start, as far as text reaches. */
    public static TextBuffer3 substring(TextBuffer3 text, int start, int count)
    {
        int length = text.text.length();
        return new TextBuffer3(text.text.substring(Math.min(start, length), Math.min(start + count, length)));
    }

    /** A text of count characters of chars from offset. */
    public static TextBuffer3 substring(char[] chars, int offset, int count)
    {
        return charsToString(chars, offset, count);
    }

    /** The first count characters of text (all of it when shorter). */
    public static TextBuffer3 left(TextBuffer3 text, int count)
    {
        return new TextBuffer3(text.text.substring(0, Math.min(count, text.text.length())));
    }

    // ---- list items named by their users ----

    /**
     * The item at index, or null when list is null or index lies outside it.
     */
    public static RefCountedObject elementAt(NodeArray list, int index)
    {
        return (list != null && index >= 0 && index < list.size()) ? list.get(index) : null;
    }

    public static RefCountedObject get(NodeArray list, int index)
    {
        return elementAt(list, index);
    }

    public static RefCountedObject getAt(NodeArray list, int index)
    {
        return elementAt(list, index);
    }

    public static RefCountedObject childAt(NodeArray list, int index)
    {
        return elementAt(list, index);
    }

    /** The item at index, with no check of list or index. */
    public static RefCountedObject getAtRaw(NodeArray list, int index)
    {
        return list.get(index);
    }

    /** The last item of a stack kept in a list, or null when it is null or empty. */
    public static RefCountedObject peek(NodeArray list)
    {
        return (list == null) ? null : elementAt(list, list.size() - 1);
    }

    /** Number of items, 0 for a null list. */
    public static int length(NodeArray list)
    {
        return (list == null) ? 0 : list.size();
    }

    // ---- dates ----
    // A Timestamp holds an instant. Spreadsheet serials count days in UTC: in the 1900 system day
    // 1 is 1900-01-01 and day 60 the 29 February 1900 that Lotus counted (so from 1 March 1900 on,
    // serial 0 is 1899-12-30); in the 1904 system day 0 is 1904-01-01. Timestamps are built from
    // UTC fields; fields are read in UTC where a flag says so (gmt), else in the device's time
    // zone (for the clock of the device).

    private static final double MILLIS_PER_DAY = 86400000.0;

    // 1899-12-30 00:00 UTC, serial 0 of the 1900 system (from March 1900 on)
    private static final long BASE_1900 = -2209161600000L;

    // 1904-01-01 00:00 UTC, serial 0 of the 1904 system
    private static final long BASE_1904 = -2082844800000L;

    private static Calendar calendar(boolean gmt)
    {
        GregorianCalendar calendar = new GregorianCalendar(gmt ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
        calendar.setGregorianChange(new Date(Long.MIN_VALUE));
        calendar.clear();
        return calendar;
    }

    private static Calendar calendarOf(Timestamp timestamp, boolean gmt)
    {
        Calendar calendar = calendar(gmt);
        calendar.setTime(timestamp.date);
        return calendar;
    }

    public static boolean isLeapYear(int year)
    {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /** Days in month (1 to 12) of year: 28 to 31. */
    public static int daysInMonth(int month, int year)
    {
        switch (month)
        {
            case 2:
                return isLeapYear(year) ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    /**
     * The serial of timestamp, with the time of day as the fraction: 2000-01-01 12:00 gives
     * 36526.5 in the 1900 system and 35064.5 in the 1904 system.
     */
    public static double dateToSerial(Timestamp timestamp, boolean is1904)
    {
        long millis = timestamp.date.getTime();
        if (is1904)
        {
            return (millis - BASE_1904) / MILLIS_PER_DAY;
        }
        double serial = (millis - BASE_1900) / MILLIS_PER_DAY;
        // before 1 March 1900 the serials are one lower, since serial 60 stands for 29 Feb 1900
        return (serial < 61.0) ? serial - 1.0 : serial;
    }

    /** The timestamp of a serial, the inverse of dateToSerial. Serial 60 gives 1 March 1900. */
    public static Timestamp serialToDate(double serial, boolean is1904)
    {
        double days = serial;
        long base = is1904 ? BASE_1904 : BASE_1900;
        if (!is1904 && serial < 61.0)
        {
            days += 1.0;
        }
        return new Timestamp(new Date(base + Math.round(days * MILLIS_PER_DAY)));
    }

    public static Timestamp fromSerial(double serial, boolean is1904)
    {
        return serialToDate(serial, is1904);
    }

    public static Timestamp getYear(double serial, boolean is1904)
    {
        return serialToDate(serial, is1904);
    }

    /** Whole and fractional days from start to end (negative when end is earlier). */
    public static double daysBetween(Timestamp end, Timestamp start)
    {
        return (end.date.getTime() - start.date.getTime()) / MILLIS_PER_DAY;
    }

    /** The time of day of timestamp as a fraction of a day, 0.75 for 18:00. */
    public static double timeFraction(Timestamp timestamp, boolean is1904)
    {
        double serial = dateToSerial(timestamp, is1904);
        return serial - Math.floor(serial);
    }

    public static double toSerialTime(Timestamp timestamp, boolean is1904)
    {
        return timeFraction(timestamp, is1904);
    }

    /**
     * The timestamp for the given UTC fields (month 1 to 12). With lenient, fields beyond their
     * range carry into the next larger one, so month 13 is January of the next year and hour 25
     * is 1:00 of the next day; without it such fields give null.
     */
    public static Timestamp createDateTimeFromFields(int year, int month, int day, int hour, int minute, int second, boolean lenient)
    {
        Calendar calendar = calendar(true);
        calendar.setLenient(lenient);
        calendar.set(year, month - 1, day, hour, minute, second);
        try
        {
            return new Timestamp(calendar.getTime());
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }

    public static Timestamp createDate(int year, int month, int day, int hour, int minute, int second, boolean lenient)
    {
        return createDateTimeFromFields(year, month, day, hour, minute, second, lenient);
    }

    /**
     * Writes the fields of timestamp (month 1 to 12, hour 0 to 23) into the holders, read in UTC
     * when gmt is set, else in the device's time zone.
     */
    public static void extractDateFields(Timestamp timestamp, IntHolder year, IntHolder month, IntHolder day, IntHolder hour, IntHolder minute, IntHolder second, boolean gmt)
    {
        Calendar calendar = calendarOf(timestamp, gmt);
        year.value = calendar.get(Calendar.YEAR);
        month.value = calendar.get(Calendar.MONTH) + 1;
        day.value = calendar.get(Calendar.DAY_OF_MONTH);
        hour.value = calendar.get(Calendar.HOUR_OF_DAY);
        minute.value = calendar.get(Calendar.MINUTE);
        second.value = calendar.get(Calendar.SECOND);
    }

    public static void decodeDateTime(Timestamp timestamp, IntHolder year, IntHolder month, IntHolder day, IntHolder hour, IntHolder minute, IntHolder second, boolean gmt)
    {
        extractDateFields(timestamp, year, month, day, hour, minute, second, gmt);
    }

    public static int getYear(Timestamp timestamp, boolean gmt)
    {
        return calendarOf(timestamp, gmt).get(Calendar.YEAR);
    }

    /** Month 1 to 12. */
    public static int getMonth(Timestamp timestamp, boolean gmt)
    {
        return calendarOf(timestamp, gmt).get(Calendar.MONTH) + 1;
    }

    public static int getDay(Timestamp timestamp, boolean gmt)
    {
        return calendarOf(timestamp, gmt).get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour(Timestamp timestamp, boolean gmt)
    {
        return calendarOf(timestamp, gmt).get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Timestamp timestamp, boolean gmt)
    {
        return calendarOf(timestamp, gmt).get(Calendar.MINUTE);
    }

    public static int getSecond(Timestamp timestamp, boolean gmt)
    {
        return calendarOf(timestamp, gmt).get(Calendar.SECOND);
    }

    /** Day of the week, 1 for Sunday to 7 for Saturday. */
    public static int getDayOfWeek(Timestamp timestamp, boolean gmt)
    {
        return calendarOf(timestamp, gmt).get(Calendar.DAY_OF_WEEK);
    }

    public static int dayOfWeek(Timestamp timestamp, boolean gmt)
    {
        return getDayOfWeek(timestamp, gmt);
    }

    /**
     * Week of the year, weeks starting on firstDay (Calendar.SUNDAY or Calendar.MONDAY) and week 1
     * holding 1 January: 2023-01-09 (a Monday) gives 2 from Sunday, 3 from Monday.
     */
    public static int getWeekOfYear(Timestamp timestamp, boolean gmt, int firstDay)
    {
        Calendar calendar = calendarOf(timestamp, gmt);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // weekday of 1 January, 0 for firstDay
        int firstWeekday = ((dayOfWeek - firstDay) - (dayOfYear - 1) % 7 + 14) % 7;
        return (dayOfYear - 1 + firstWeekday) / 7 + 1;
    }

    /** The current year, in the device's time zone. */
    public static int getYear()
    {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** The current month, 1 to 12, in the device's time zone. */
    public static int getMonth()
    {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** The current instant. */
    public static Timestamp getCalendarInstance()
    {
        return new Timestamp();
    }

    /** True when there is no timestamp (a date or time that did not parse). */
    public static boolean isInvalid(Timestamp timestamp)
    {
        return timestamp == null;
    }

    /**
     * Moves timestamp to 00:00 UTC of its calendar day (the day in UTC when gmt is set, else in
     * the device's time zone), so that its serial is a whole number. Returns timestamp.
     */
    public static Timestamp normalizeDate(Timestamp timestamp, boolean gmt)
    {
        Calendar local = calendarOf(timestamp, gmt);
        Calendar calendar = calendar(true);
        calendar.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        timestamp.date = calendar.getTime();
        return timestamp;
    }

    /**
     * A new timestamp with the year, month and day of date and the hour, minute and second of
     * time.
     */
    public static Timestamp combineDateTime(Timestamp date, Timestamp time, boolean gmt)
    {
        Calendar day = calendarOf(date, gmt);
        Calendar clock = calendarOf(time, gmt);
        Calendar calendar = calendar(gmt);
        calendar.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH),
            clock.get(Calendar.HOUR_OF_DAY), clock.get(Calendar.MINUTE), clock.get(Calendar.SECOND));
        return new Timestamp(calendar.getTime());
    }

    // ---- parts of text, searching and trimming ----

    /** The first count characters of text, all of it when count is larger. */
    public static TextBuffer3 leftText(TextBuffer3 text, int count)
    {
        return left(text, count);
    }

    /** The characters of text from start to its end; empty when start lies beyond it. */
    public static TextBuffer3 textFrom(TextBuffer3 text, int start)
    {
        int length = text.text.length();
        return new TextBuffer3(text.text.substring(Math.min(Math.max(start, 0), length)));
    }

    public static TextBuffer3 trailingSubstring(TextBuffer3 text, int start)
    {
        return textFrom(text, start);
    }

    /** Position of the first occurrence of part in text, or -1. */
    public static int find(TextBuffer3 text, TextBuffer3 part)
    {
        if (text == null || part == null)
        {
            return -1;
        }
        return text.text.indexOf(part.text);
    }

    /**
     * A new text: text with every occurrence of find replaced (letters in any case when
     * ignoreCase is set). Null for a null text.
     */
    public static TextBuffer3 replace(TextBuffer3 text, TextBuffer3 find, TextBuffer3 replacement, boolean ignoreCase)
    {
        if (text == null)
        {
            return null;
        }
        TextBuffer3 result = new TextBuffer3(text.text);
        replaceText(result, find, replacement, ignoreCase);
        return result;
    }

    public static TextBuffer3 replaceIfFound(TextBuffer3 text, TextBuffer3 find, TextBuffer3 replacement, boolean ignoreCase)
    {
        return replace(text, find, replacement, ignoreCase);
    }

    /**
     * text without one pair of enclosing double quotes: "\"a b\"" gives "a b"; text that is not
     * quoted comes back as a copy.
     */
    public static TextBuffer3 unquote(TextBuffer3 text)
    {
        if (text == null)
        {
            return null;
        }
        String value = text.text;
        int length = value.length();
        if (length >= 2 && value.charAt(0) == '"' && value.charAt(length - 1) == '"')
        {
            value = value.substring(1, length - 1);
        }
        return new TextBuffer3(value);
    }

    /**
     * Puts quote in front of what target holds; with the closing quote appended afterwards the
     * text is enclosed: a''b becomes 'a''b.
     */
    public static void stripQuotes(TextBuffer3 target, TextBuffer3 quote)
    {
        appendAtZero(target, quote);
    }

    /**
     * The word of text that starts at start after any spaces, up to the next space or the end:
     * ("PAGEREF _Toc1 \\h", 8) gives "_Toc1". Null when nothing follows.
     */
    public static TextBuffer3 nextWord(TextBuffer3 text, int start)
    {
        if (text == null)
        {
            return null;
        }
        String value = text.text;
        int length = value.length();
        int begin = Math.max(start, 0);
        while (begin < length && value.charAt(begin) == ' ')
        {
            begin++;
        }
        int end = begin;
        while (end < length && value.charAt(end) != ' ')
        {
            end++;
        }
        return (end > begin) ? new TextBuffer3(value.substring(begin, end)) : null;
    }

    private static boolean isWhitespace(char ch)
    {
        return ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n' || ch == '\u00A0';
    }

    /** Removes spaces, tabs and line breaks from both ends of target. */
    public static void trim(TextBuffer3 target)
    {
        if (target == null)
        {
            return;
        }
        String value = target.text;
        int start = 0;
        int end = value.length();
        while (start < end && isWhitespace(value.charAt(start)))
        {
            start++;
        }
        while (end > start && isWhitespace(value.charAt(end - 1)))
        {
            end--;
        }
        target.text = value.substring(start, end);
    }

    public static void trimWhitespace(TextBuffer3 target)
    {
        trim(target);
    }

    /** Cuts target down to its first length characters. */
    public static void trimToLength(TextBuffer3 target, int length)
    {
        if (target != null && target.text.length() > length)
        {
            target.text = target.text.substring(0, length);
        }
    }

    /**
     * Makes the first letter of each word upper case and the other letters lower case, a word
     * starting after any character that is not a letter: "hello o'neil" gives "Hello O'Neil".
     */
    public static void titleCase(TextBuffer3 target)
    {
        if (target == null)
        {
            return;
        }
        char[] chars = target.text.toCharArray();
        boolean afterLetter = false;
        for (int i = 0; i < chars.length; i++)
        {
            char ch = chars[i];
            if (Character.isLetter(ch))
            {
                chars[i] = afterLetter ? Character.toLowerCase(ch) : Character.toUpperCase(ch);
                afterLetter = true;
            }
            else
            {
                afterLetter = false;
            }
        }
        target.text = new String(chars);
    }

    /**
     * Splits text at each separator and adds the parts, empty ones included, to parts:
     * "1,2,,3" gives "1", "2", "" and "3".
     */
    public static void split(TextBuffer3 text, char separator, ObjectList parts)
    {
        if (text == null)
        {
            return;
        }
        String value = text.text;
        int start = 0;
        int found;
        while ((found = value.indexOf(separator, start)) != -1)
        {
            parts.add(new TextBuffer3(value.substring(start, found)));
            start = found + 1;
        }
        parts.add(new TextBuffer3(value.substring(start)));
    }

    public static void splitAtChar(TextBuffer3 text, char separator, ObjectList parts)
    {
        split(text, separator, parts);
    }

    // ---- copies ----

    private static TextBuffer3 copyText(TextBuffer3 text, boolean emptyForNull)
    {
        if (text == null)
        {
            return emptyForNull ? new TextBuffer3() : null;
        }
        return new TextBuffer3(text.text);
    }

    /**
     * A copy of text; for null, an empty text when emptyForNull is set, else null. The state
     * argument has no effect on a copy of text.
     */
    public static TextBuffer3 duplicate(TextBuffer3 text, boolean emptyForNull)
    {
        return copyText(text, emptyForNull);
    }

    public static TextBuffer3 duplicate(TextBuffer3 text, boolean emptyForNull, TriState state)
    {
        return copyText(text, emptyForNull);
    }

    public static TextBuffer3 toText(TextBuffer3 text, boolean emptyForNull, TriState state)
    {
        return copyText(text, emptyForNull);
    }

    public static TextBuffer3 stringOrDefault(TextBuffer3 text, boolean emptyForNull, TriState state)
    {
        return copyText(text, emptyForNull);
    }

    /** A new text of value; for null, an empty text when emptyForNull is set, else null. */
    public static TextBuffer3 createValue(String value, boolean emptyForNull)
    {
        if (value == null)
        {
            return emptyForNull ? new TextBuffer3() : null;
        }
        return new TextBuffer3(value);
    }

    /**
     * The characters of text as bytes: two per character, low byte first, when unicode is set,
     * else the low byte of each character.
     */
    public static byte[] encodeText(TextBuffer3 text, boolean unicode)
    {
        String value = (text == null) ? "" : text.text;
        int length = value.length();
        byte[] bytes = new byte[unicode ? length * 2 : length];
        for (int i = 0; i < length; i++)
        {
            char ch = value.charAt(i);
            if (unicode)
            {
                bytes[2 * i] = (byte) ch;
                bytes[2 * i + 1] = (byte) (ch >> 8);
            }
            else
            {
                bytes[i] = (byte) ch;
            }
        }
        return bytes;
    }

    // ---- markup escapes ----

    private static String escapeFor(char ch, boolean quotes)
    {
        switch (ch)
        {
            case '&':
                return "&amp;";
            case '<':
                return "&lt;";
            case '>':
                return "&gt;";
            case '"':
                return quotes ? "&quot;" : null;
            case '\'':
                return quotes ? "&apos;" : null;
            default:
                return null;
        }
    }

    /**
     * True when text holds a character that markup must escape: &amp;, &lt; and &gt;, and with
     * quotes also the double and single quote.
     */
    public static boolean needsHtmlEscape(TextBuffer3 text, boolean quotes)
    {
        int length = lengthOrZero(text);
        for (int i = 0; i < length; i++)
        {
            if (escapeFor(text.text.charAt(i), quotes) != null)
            {
                return true;
            }
        }
        return false;
    }

    private static String escaped(String value, boolean quotes)
    {
        StringBuilder builder = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++)
        {
            char ch = value.charAt(i);
            String entity = escapeFor(ch, quotes);
            if (entity != null)
            {
                builder.append(entity);
            }
            else
            {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    /** A new text with the characters of needsHtmlEscape written as entities: a&lt;b. */
    public static TextBuffer3 escapeHtml(TextBuffer3 text, boolean quotes)
    {
        if (text == null)
        {
            return null;
        }
        return new TextBuffer3(escaped(text.text, quotes));
    }

    // ---- numbers ----

    /** True for values within 1e-10 of zero. */
    public static boolean isZero(double value)
    {
        return Math.abs(value) < 1.0E-10;
    }

    /** False for NaN and the infinities. */
    public static boolean isFinite(double value)
    {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    /** -1, 0 or 1 as first is below, equal to or above second. */
    public static int compare(double first, double second)
    {
        return (first < second) ? -1 : ((first > second) ? 1 : 0);
    }

    /**
     * Number of decimal places that value needs, 0 for a whole number: 1.25 gives 2.
     */
    public static int significantDigits(double value)
    {
        if (!isFinite(value))
        {
            return 0;
        }
        return Math.max(new BigDecimal(Double.toString(value)).stripTrailingZeros().scale(), 0);
    }

    private static double roundDecimal(double value, int digits, RoundingMode mode)
    {
        if (!isFinite(value))
        {
            return value;
        }
        return new BigDecimal(Double.toString(value)).setScale(digits, mode).doubleValue();
    }

    /**
     * value rounded to digits decimal places (to tens, hundreds... for negative digits), halves
     * away from zero: (2.345, 2) gives 2.35, (-1250, -2) gives -1300.
     */
    public static double roundToDigits(double value, int digits)
    {
        return roundDecimal(value, digits, RoundingMode.HALF_UP);
    }

    public static double roundTo(double value, int digits)
    {
        return roundToDigits(value, digits);
    }

    /** value cut towards zero at digits decimal places: (-2.349, 2) gives -2.34. */
    public static double floorToDigits(double value, int digits)
    {
        return roundDecimal(value, digits, RoundingMode.DOWN);
    }

    /** value rounded away from zero at digits decimal places: (-2.341, 2) gives -2.35. */
    public static double ceilToDigits(double value, int digits)
    {
        return roundDecimal(value, digits, RoundingMode.UP);
    }

    /** value rounded away from zero to an even whole number: 1.5 gives 2, -3 gives -4. */
    public static double roundToEven(double value)
    {
        double result = Math.ceil(Math.abs(value) / 2.0) * 2.0;
        return (value < 0.0) ? -result : result;
    }

    /** value rounded away from zero to an odd whole number: 0 gives 1, 2 gives 3, -2 gives -3. */
    public static double roundToOdd(double value)
    {
        double result = Math.ceil((Math.abs(value) + 1.0) / 2.0) * 2.0 - 1.0;
        return (value < 0.0) ? -result : result;
    }

    public static double abs(double value)
    {
        return Math.abs(value);
    }

    public static double sin(double value)
    {
        return MathUtils.sin(value);
    }

    public static double cos(double value)
    {
        return MathUtils.cos(value);
    }

    public static double tan(double value)
    {
        return MathUtils.tan(value);
    }

    public static double asin(double value)
    {
        return MathUtils.asin(value);
    }

    public static double acos(double value)
    {
        return MathUtils.acos(value);
    }

    public static double atan(double value)
    {
        return MathUtils.atan(value);
    }

    public static double sinh(double value)
    {
        return MathUtils.sinh(value);
    }

    public static double cosh(double value)
    {
        return MathUtils.cosh(value);
    }

    public static double tanh(double value)
    {
        return MathUtils.tanh(value);
    }

    public static double inverseSinh(double value)
    {
        return Math.log(value + Math.sqrt(value * value + 1.0));
    }

    /** For value of 1 or more. */
    public static double inverseCosh(double value)
    {
        return Math.log(value + Math.sqrt(value * value - 1.0));
    }

    /** For value between -1 and 1. */
    public static double inverseTanh(double value)
    {
        return 0.5 * Math.log((1.0 + value) / (1.0 - value));
    }

    /** Arithmetic mean of the first count values. */
    public static double mean(double[] values, int count)
    {
        double sum = 0.0;
        for (int i = 0; i < count; i++)
        {
            sum += values[i];
        }
        return sum / count;
    }

    /** Middle of the first count values, the mean of the two middle ones for an even count. */
    public static double median(double[] values, int count)
    {
        double[] sorted = new double[count];
        System.arraycopy(values, 0, sorted, 0, count);
        java.util.Arrays.sort(sorted);
        int middle = count / 2;
        return (count % 2 == 1) ? sorted[middle] : (sorted[middle - 1] + sorted[middle]) / 2.0;
    }

    /**
     * The most frequent of the first count values; among equally frequent ones the one met first.
     */
    public static double mode(double[] values, int count)
    {
        double result = (count > 0) ? values[0] : 0.0;
        int best = 0;
        for (int i = 0; i < count; i++)
        {
            int seen = 0;
            for (int j = 0; j < count; j++)
            {
                if (values[j] == values[i])
                {
                    seen++;
                }
            }
            if (seen > best)
            {
                best = seen;
                result = values[i];
            }
        }
        return result;
    }

    /**
     * Normal distribution of value for mean and deviation: the cumulative probability when
     * cumulative is set, else the density.
     */
    public static double normalDistribution(double value, double mean, double deviation, boolean cumulative)
    {
        double z = (value - mean) / deviation;
        if (!cumulative)
        {
            return Math.exp(-0.5 * z * z) / (deviation * Math.sqrt(2.0 * Math.PI));
        }
        return 0.5 * erfc(-z / Math.sqrt(2.0));
    }

    // complementary error function (Numerical Recipes' Chebyshev fit, error below 1.2e-7)
    private static double erfc(double x)
    {
        double z = Math.abs(x);
        double t = 1.0 / (1.0 + 0.5 * z);
        double r = t * Math.exp(-z * z - 1.26551223 + t * (1.00002368 + t * (0.37409196 + t * (0.09678418
            + t * (-0.18628806 + t * (0.27886807 + t * (-1.13520398 + t * (1.48851587
            + t * (-0.82215223 + t * 0.17087277)))))))));
        return (x >= 0.0) ? r : 2.0 - r;
    }

    // ---- annuities: present value pv, payment pmt per period, future value fv, n periods at
    // rate; payments fall at the start of each period when payAtStart is set ----

    private static double annuityFactor(double rate, double periods, boolean payAtStart)
    {
        return (1.0 + (payAtStart ? rate : 0.0)) * (Math.pow(1.0 + rate, periods) - 1.0) / rate;
    }

    /** The future value: FV(rate, periods, payment, presentValue, type). */
    public static double futureValue(double rate, double periods, double payment, double presentValue, boolean payAtStart)
    {
        if (rate == 0.0)
        {
            return -(presentValue + payment * periods);
        }
        return -(presentValue * Math.pow(1.0 + rate, periods) + payment * annuityFactor(rate, periods, payAtStart));
    }

    /** The payment per period: PMT(rate, periods, presentValue, futureValue, type). */
    public static double generalizedParetoValue(double rate, double periods, double presentValue, double futureValue, boolean payAtStart)
    {
        if (rate == 0.0)
        {
            return -(presentValue + futureValue) / periods;
        }
        return -(futureValue + presentValue * Math.pow(1.0 + rate, periods)) / annuityFactor(rate, periods, payAtStart);
    }

    /** The present value: PV(rate, periods, payment, futureValue, type). */
    public static double generalizedParetoDerivative(double rate, double periods, double payment, double futureValue, boolean payAtStart)
    {
        if (rate == 0.0)
        {
            return -(futureValue + payment * periods);
        }
        return -(futureValue + payment * annuityFactor(rate, periods, payAtStart)) / Math.pow(1.0 + rate, periods);
    }

    /**
     * The rate per period that makes the annuity balance: RATE(periods, payment, presentValue,
     * futureValue, type, guess), by Newton's method from guess. NaN when it does not settle
     * within 100 steps.
     */
    public static double computeRate(double periods, double payment, double presentValue, double futureValue, boolean payAtStart, double guess)
    {
        double rate = guess;
        for (int step = 0; step < 100; step++)
        {
            double balance = rateBalance(rate, periods, payment, presentValue, futureValue, payAtStart);
            double delta = 1.0E-7 * Math.max(Math.abs(rate), 1.0E-3);
            double slope = (rateBalance(rate + delta, periods, payment, presentValue, futureValue, payAtStart) - balance) / delta;
            if (slope == 0.0 || !isFinite(slope))
            {
                break;
            }
            double next = rate - balance / slope;
            if (Math.abs(next - rate) < 1.0E-10)
            {
                return next;
            }
            rate = next;
        }
        return Double.NaN;
    }

    private static double rateBalance(double rate, double periods, double payment, double presentValue, double futureValue, boolean payAtStart)
    {
        if (rate == 0.0)
        {
            return presentValue + payment * periods + futureValue;
        }
        return presentValue * Math.pow(1.0 + rate, periods) + payment * annuityFactor(rate, periods, payAtStart) + futureValue;
    }

    // ---- number text ----

    /** Separators of the device's locale, set by setSeparators. */
    public static char dateSeparator = '/';

    public static char dashSeparator = '-';

    public static char decimalSeparator = '.';

    public static char groupSeparator = ',';

    public static char listSeparator = ',';

    /**
     * Sets the locale's separators: the date separator and the other of '-' and '/', the
     * decimal and thousands separators and the separator of list items (function arguments).
     */
    public static void setSeparators(char date, char dash, char decimal, char group, char list)
    {
        dateSeparator = date;
        dashSeparator = dash;
        decimalSeparator = decimal;
        groupSeparator = group;
        listSeparator = list;
    }

    public static char getGroupSeparator()
    {
        return groupSeparator;
    }

    /**
     * Appends value in exponent form, "1.5E+11", with at least two exponent digits. A negative
     * digits gives up to -digits decimals with trailing zeros dropped (the general format), else
     * exactly digits decimals: (123456, 2) gives "1.23E+05", (1e-10, -5) gives "1E-10".
     */
    public static void appendExponent(TextBuffer3 target, double value, int digits)
    {
        int decimals = Math.abs(digits);
        String mantissa;
        int exponent = 0;
        if (value == 0.0 || !isFinite(value))
        {
            mantissa = new BigDecimal(0).setScale(decimals).toPlainString();
        }
        else
        {
            BigDecimal number = new BigDecimal(Double.toString(value));
            BigDecimal rounded = number.round(new java.math.MathContext(decimals + 1, RoundingMode.HALF_UP));
            exponent = rounded.precision() - rounded.scale() - 1;
            BigDecimal scaled = rounded.movePointLeft(exponent).setScale(decimals, RoundingMode.HALF_UP);
            mantissa = scaled.toPlainString();
        }
        if (digits < 0 && mantissa.indexOf('.') != -1)
        {
            int end = mantissa.length();
            while (mantissa.charAt(end - 1) == '0')
            {
                end--;
            }
            if (mantissa.charAt(end - 1) == '.')
            {
                end--;
            }
            mantissa = mantissa.substring(0, end);
        }
        StringBuilder builder = new StringBuilder(mantissa);
        builder.append('E').append((exponent < 0) ? '-' : '+');
        int magnitude = Math.abs(exponent);
        if (magnitude < 10)
        {
            builder.append('0');
        }
        builder.append(magnitude);
        target.text = target.text.concat(builder.toString());
    }

    public static void appendScientific(TextBuffer3 target, double value, int digits)
    {
        appendExponent(target, value, digits);
    }

    /**
     * Appends value with exactly decimals decimal places (rounded half away from zero) and the
     * locale's decimal separator, without grouping: (1234.5, 2) gives "1234.50".
     */
    public static void appendFixed(TextBuffer3 target, double value, int decimals)
    {
        String digits = isFinite(value)
            ? new BigDecimal(Double.toString(value)).setScale(Math.max(decimals, 0), RoundingMode.HALF_UP).toPlainString()
            : Double.toString(value);
        target.text = target.text.concat(digits.replace('.', decimalSeparator));
    }

    /**
     * Appends value rounded to maxDigits significant digits, trailing zeros dropped; nonzero
     * values below min or from max on (in size) take the exponent form. With plain the decimal
     * point is '.', else the locale's separator: 0.1 + 0.2 gives "0.3".
     */
    public static void appendNumber(TextBuffer3 target, double value, double min, double max, int maxDigits, boolean plain)
    {
        double size = Math.abs(value);
        if (!isFinite(value) || (value != 0.0 && (size < min || size >= max)))
        {
            appendExponent(target, value, -(maxDigits - 1));
            return;
        }
        String digits = new BigDecimal(Double.toString(value))
            .round(new java.math.MathContext(maxDigits, RoundingMode.HALF_UP)).stripTrailingZeros().toPlainString();
        if (!plain)
        {
            digits = digits.replace('.', decimalSeparator);
        }
        target.text = target.text.concat(digits);
    }

    /**
     * Puts the locale's thousands separator between each three digits of the whole part of the
     * number that target holds: "-1234567.5" becomes "-1,234,567.5".
     */
    public static void groupThousands(TextBuffer3 target)
    {
        String value = target.text;
        int start = 0;
        while (start < value.length() && !Character.isDigit(value.charAt(start)))
        {
            start++;
        }
        int end = start;
        while (end < value.length() && Character.isDigit(value.charAt(end)))
        {
            end++;
        }
        StringBuilder builder = new StringBuilder(value.substring(0, start));
        for (int i = start; i < end; i++)
        {
            if (i > start && (end - i) % 3 == 0)
            {
                builder.append(groupSeparator);
            }
            builder.append(value.charAt(i));
        }
        builder.append(value, end, value.length());
        target.text = builder.toString();
    }

    // ---- date and time patterns ----
    // A pattern is literal text with fields in braces: {d} {dd} day, {ddd} {dddd} weekday name,
    // {m} {mm} month, {mmm} {mmmm} month name, {mmmmm} its first letter, {yy} {yyyy} year,
    // {h} {hh} hour of 12, {H} {HH} hour of 24, {hhhh} hours counted from serial 0, {M} {MM}
    // minute, {s} {ss} second, {tt} AM or PM and {t} A or P. LocaleTranslator writes the locale's
    // patterns in this form.

    private static TextBuffer3 dateShortPattern = new TextBuffer3("{m}/{d}/{yy}");

    private static TextBuffer3 dateLongPattern = new TextBuffer3("{dddd}, {mmmm} {d}, {yyyy}");

    private static TextBuffer3 timeShortPattern = new TextBuffer3("{h}:{MM} {tt}");

    private static TextBuffer3 timeLongPattern = new TextBuffer3("{h}:{MM}:{ss} {tt}");

    /** Sets the locale's short and long date and time patterns. */
    public static void setPatterns(TextBuffer3 dateShort, TextBuffer3 dateLong, TextBuffer3 timeShort, TextBuffer3 timeLong)
    {
        dateShortPattern = copyText(dateShort, true);
        dateLongPattern = copyText(dateLong, true);
        timeShortPattern = copyText(timeShort, true);
        timeLongPattern = copyText(timeLong, true);
    }

    /** The locale's short date pattern, for date cells. */
    public static TextBuffer3 getPositivePattern()
    {
        return dateShortPattern;
    }

    /** The locale's short time pattern, for time cells. */
    public static TextBuffer3 getTextPattern()
    {
        return timeShortPattern;
    }

    /** The locale's long time pattern (with seconds), for date and time cells. */
    public static TextBuffer3 getTimePattern()
    {
        return timeLongPattern;
    }

    /** The time pattern for time-only formats: the locale's short one. */
    public static TextBuffer3 getZeroPattern()
    {
        return timeShortPattern;
    }

    /** A new text of the pattern for a time format. */
    public static TextBuffer3 timeFormatPattern(TimeFormat format)
    {
        switch (format)
        {
            case _tft_locale_specific_short:
            case _tft_locale_specific_hm:
                return copyText(timeShortPattern, true);
            case _tft_locale_specific_long:
            case _tft_locale_specific_hms:
                return copyText(timeLongPattern, true);
            case _tft_hh_mm_am_pm_:
                return new TextBuffer3("{hh}:{MM} {tt}");
            case _tft_hh_mm_ss_am_pm_:
                return new TextBuffer3("{hh}:{MM}:{ss} {tt}");
            case _tft_hh_mm_:
                return new TextBuffer3("{HH}:{MM}");
            case _tft_hh_mm_ss_:
                return new TextBuffer3("{HH}:{MM}:{ss}");
            case _tft_h_mm_am_pm_:
                return new TextBuffer3("{h}:{MM} {tt}");
            case _tft_h_mm_ss_am_pm_:
                return new TextBuffer3("{h}:{MM}:{ss} {tt}");
            case _tft_h_mm_:
                return new TextBuffer3("{H}:{MM}");
            case _tft_h_mm_ss_:
                return new TextBuffer3("{H}:{MM}:{ss}");
            case _tft_hhhh_mm_:
                return new TextBuffer3("{hhhh}:{MM}");
            case _tft_hhhh_mm_ss_:
                return new TextBuffer3("{hhhh}:{MM}:{ss}");
            case _tft_hh:
                return new TextBuffer3("{HH}");
            case _tft_hhhh:
                return new TextBuffer3("{hhhh}");
            default:
                return new TextBuffer3();
        }
    }

    public static TextBuffer3 patternText(TimeFormat format)
    {
        return timeFormatPattern(format);
    }

    /** Full name of month 1 to 12 in the device's language. */
    public static TextBuffer3 monthName(int month)
    {
        return new TextBuffer3(java.text.DateFormatSymbols.getInstance().getMonths()[month - 1]);
    }

    /** Short name of month 1 to 12 in the device's language. */
    public static TextBuffer3 monthAbbreviation(int month)
    {
        return new TextBuffer3(java.text.DateFormatSymbols.getInstance().getShortMonths()[month - 1]);
    }

    /** Full name of the weekday, 1 for Sunday to 7 for Saturday, in the device's language. */
    public static TextBuffer3 dayName(int weekday)
    {
        return new TextBuffer3(java.text.DateFormatSymbols.getInstance().getWeekdays()[weekday]);
    }

    private static void appendPadded(StringBuilder builder, int value, boolean twoDigits)
    {
        if (twoDigits && value < 10)
        {
            builder.append('0');
        }
        builder.append(value);
    }

    /**
     * timestamp written by pattern (see above), its fields read in UTC when gmt is set, else in
     * the device's time zone; is1904 gives the day that {hhhh} counts from.
     */
    public static TextBuffer3 formatDate(Timestamp timestamp, TextBuffer3 pattern, boolean gmt, boolean is1904)
    {
        Calendar calendar = calendarOf(timestamp, gmt);
        java.text.DateFormatSymbols symbols = java.text.DateFormatSymbols.getInstance();
        String text = (pattern == null) ? "" : pattern.text;
        StringBuilder builder = new StringBuilder();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int hour12 = (hour % 12 == 0) ? 12 : hour % 12;
        int i = 0;
        while (i < text.length())
        {
            char ch = text.charAt(i);
            int close = (ch == '{') ? text.indexOf('}', i) : -1;
            if (close == -1)
            {
                builder.append(ch);
                i++;
                continue;
            }
            String field = text.substring(i + 1, close);
            i = close + 1;
            if (field.equals("d") || field.equals("dd"))
            {
                appendPadded(builder, calendar.get(Calendar.DAY_OF_MONTH), field.length() == 2);
            }
            else if (field.equals("ddd"))
            {
                builder.append(symbols.getShortWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)]);
            }
            else if (field.equals("dddd"))
            {
                builder.append(symbols.getWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)]);
            }
            else if (field.equals("m") || field.equals("mm"))
            {
                appendPadded(builder, calendar.get(Calendar.MONTH) + 1, field.length() == 2);
            }
            else if (field.equals("mmm"))
            {
                builder.append(symbols.getShortMonths()[calendar.get(Calendar.MONTH)]);
            }
            else if (field.equals("mmmm"))
            {
                builder.append(symbols.getMonths()[calendar.get(Calendar.MONTH)]);
            }
            else if (field.equals("mmmmm"))
            {
                builder.append(symbols.getMonths()[calendar.get(Calendar.MONTH)].charAt(0));
            }
            else if (field.equals("yy"))
            {
                appendPadded(builder, calendar.get(Calendar.YEAR) % 100, true);
            }
            else if (field.startsWith("y"))
            {
                builder.append(calendar.get(Calendar.YEAR));
            }
            else if (field.equals("h") || field.equals("hh"))
            {
                appendPadded(builder, hour12, field.length() == 2);
            }
            else if (field.equals("H") || field.equals("HH"))
            {
                appendPadded(builder, hour, field.length() == 2);
            }
            else if (field.equals("hhhh"))
            {
                builder.append((long) Math.floor(dateToSerial(timestamp, is1904) * 24.0 + 1.0E-9));
            }
            else if (field.equals("M") || field.equals("MM"))
            {
                appendPadded(builder, calendar.get(Calendar.MINUTE), field.length() == 2);
            }
            else if (field.equals("s") || field.equals("ss"))
            {
                appendPadded(builder, calendar.get(Calendar.SECOND), field.length() == 2);
            }
            else if (field.equals("tt"))
            {
                builder.append(symbols.getAmPmStrings()[(hour < 12) ? 0 : 1]);
            }
            else if (field.equals("t"))
            {
                builder.append(symbols.getAmPmStrings()[(hour < 12) ? 0 : 1].charAt(0));
            }
            else
            {
                builder.append('{').append(field).append('}');
            }
        }
        return new TextBuffer3(builder.toString());
    }

    /** timestamp written in the pattern of a time format. */
    public static TextBuffer3 formatDateByTimeFormat(Timestamp timestamp, TimeFormat format, boolean gmt)
    {
        return formatDate(timestamp, timeFormatPattern(format), gmt, false);
    }

    // ---- escapes in place and new builders ----

    /**
     * Escapes, in place, the characters of needsHtmlEscape in text and returns text itself (null
     * stays null).
     */
    public static <T extends TextBuffer3> T escapeHtmlIfNeeded(T text, boolean quotes)
    {
        if (text != null && needsHtmlEscape(text, quotes))
        {
            text.text = escaped(text.text, quotes);
        }
        return text;
    }

    public static <T extends TextBuffer3> T escapeText(T text, boolean quotes)
    {
        return escapeHtmlIfNeeded(text, quotes);
    }

    /**
     * A new builder of the characters of text from start to its end: ("rId12", 3) gives "12".
     * Null for a null text and for start beyond its end.
     */
    public static MutableText getSubstringFromEnd(TextBuffer3 text, int start)
    {
        if (text == null || start < 0 || start > text.text.length())
        {
            return null;
        }
        return new MutableText(text.text.substring(start));
    }

    public static MutableText substringFrom(TextBuffer3 text, int start)
    {
        return getSubstringFromEnd(text, start);
    }

    /**
     * A new builder of the first count characters of text, all of it when count is larger:
     * ("ab:c", 2) gives "ab". Null for a null text.
     */
    public static MutableText getSubstringAfter(TextBuffer3 text, int count)
    {
        if (text == null)
        {
            return null;
        }
        return new MutableText(text.text.substring(0, Math.max(Math.min(count, text.text.length()), 0)));
    }

    public static MutableText truncate(TextBuffer3 text, int count)
    {
        return getSubstringAfter(text, count);
    }

    /** A new, empty builder. */
    public static MutableText newText()
    {
        return new MutableText();
    }

    public static MutableText newMutableText()
    {
        return new MutableText();
    }

    /** A new builder holding the characters of text; for null, an empty one when emptyForNull is set, else null. */
    public static MutableText toMutableText(TextBuffer3 text, boolean emptyForNull)
    {
        if (text == null)
        {
            return emptyForNull ? new MutableText() : null;
        }
        return new MutableText(text.text);
    }

    /** Removes the leading run of ch from target: "==A1" with '=' gives "A1". */
    public static void stripLeading(TextBuffer3 target, char ch)
    {
        if (target == null)
        {
            return;
        }
        int start = 0;
        while (start < target.text.length() && target.text.charAt(start) == ch)
        {
            start++;
        }
        target.text = target.text.substring(start);
    }

    /** Gives target the characters of source (none for null). */
    public static void assign(TextBuffer3 target, TextBuffer3 source)
    {
        setText(target, source);
    }

    // ---- text held in an ObjectHolder4 ----

    private static TextBuffer3 heldText(ObjectHolder4 holder)
    {
        if (holder.value == null)
        {
            holder.value = new MutableText();
        }
        return (TextBuffer3) holder.value;
    }

    /** Appends text to the text in holder (a new builder when it holds none); null appends nothing. */
    public static void appendNonNullToHolder(ObjectHolder4 holder, TextBuffer3 text)
    {
        appendNonNull(heldText(holder), text);
    }

    public static void appendToHolder(ObjectHolder4 holder, TextBuffer3 text)
    {
        appendNonNull(heldText(holder), text);
    }

    public static void appendNonNullTextToHolder(ObjectHolder4 holder, String text)
    {
        appendNonNullText(heldText(holder), text);
    }

    public static void appendTextToHolder(ObjectHolder4 holder, String text)
    {
        appendNonNullText(heldText(holder), text);
    }

    public static void appendCharToHolder(ObjectHolder4 holder, char ch)
    {
        appendChar(heldText(holder), ch);
    }

    public static void appendToHolder(ObjectHolder4 holder, char ch)
    {
        appendChar(heldText(holder), ch);
    }

    /** Puts ch in front of the text in holder (a new one when it holds none). */
    public static void appendCharNonNullToHolder(ObjectHolder4 holder, char ch)
    {
        appendCharNonNull(heldText(holder), ch);
    }

    public static void prependToHolder(ObjectHolder4 holder, char ch)
    {
        appendCharNonNull(heldText(holder), ch);
    }

    /** Puts text in front of the text in holder; null puts nothing. */
    public static void appendAtZeroToHolder(ObjectHolder4 holder, TextBuffer3 text)
    {
        appendAtZero(heldText(holder), text);
    }

    public static void appendAtZeroText(ObjectHolder4 holder, String text)
    {
        if (text != null)
        {
            TextBuffer3 target = heldText(holder);
            target.text = text.concat(target.text);
        }
    }

    /**
     * Splits text at the first separator into a new text before it (in first) and one after it
     * (in second). False, with both holders left as they are, when there is no separator.
     */
    public static boolean splitAtChar(TextBuffer3 text, char separator, ObjectHolder4 first, ObjectHolder4 second)
    {
        int found = (text == null) ? -1 : text.text.indexOf(separator);
        if (found == -1)
        {
            return false;
        }
        first.replace(new MutableText(text.text.substring(0, found)));
        second.replace(new MutableText(text.text.substring(found + 1)));
        return true;
    }

    public static void splitPair(TextBuffer3 text, char separator, ObjectHolder4 first, ObjectHolder4 second)
    {
        splitAtChar(text, separator, first, second);
    }

    /** String.format of a part path pattern with one number: ("slide%d.xml", 3) gives "slide3.xml". */
    public static TextBuffer3 formatPath(String pattern, int number)
    {
        return formatIntText(pattern, number);
    }

    /**
     * Takes every item out of list without releasing it, for items whose references have moved
     * elsewhere.
     */
    public static void detachAll(ObjectList list)
    {
        if (list != null)
        {
            list.clearAll();
        }
    }

    /**
     * The path item of a callout's nodes: the last one, left in the list with its reference.
     */
    public static RefCountedObject pickPath(ObjectList list)
    {
        return peek(list);
    }

    /**
     * True when the first length bytes of data start with a UTF-16 byte-order mark; littleEndian
     * tells which: FF FE sets it, FE FF clears it.
     */
    public static boolean detectBom(byte[] data, int length, BoolFlag littleEndian)
    {
        if (data == null || length < 2)
        {
            return false;
        }
        int first = data[0] & 0xFF;
        int second = data[1] & 0xFF;
        if (first == 0xFF && second == 0xFE)
        {
            littleEndian.value = true;
            return true;
        }
        if (first == 0xFE && second == 0xFF)
        {
            littleEndian.value = false;
            return true;
        }
        return false;
    }

    // ---- RC4 encryption of binary documents (the password's MD5 hash with a 16-byte salt) ----

    private static byte[] md5(byte[] data, int length)
    {
        try
        {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(data, 0, length);
            return digest.digest();
        }
        catch (java.security.NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The RC4 key of block number block: the first 5 bytes of the password's hash (UTF-16LE,
     * MD5) and the salt, 16 times over, hashed; its first 5 bytes and the block number (4 bytes,
     * low first) hashed again give the 16-byte key.
     */
    public static byte[] deriveKey(TextBuffer3 password, byte[] salt, int block)
    {
        String value = (password == null) ? "" : password.text;
        byte[] chars = new byte[value.length() * 2];
        for (int i = 0; i < value.length(); i++)
        {
            chars[2 * i] = (byte) value.charAt(i);
            chars[2 * i + 1] = (byte) (value.charAt(i) >> 8);
        }
        byte[] passwordHash = md5(chars, chars.length);
        byte[] buffer = new byte[21 * 16];
        for (int i = 0; i < 16; i++)
        {
            System.arraycopy(passwordHash, 0, buffer, i * 21, 5);
            System.arraycopy(salt, 0, buffer, i * 21 + 5, 16);
        }
        byte[] intermediate = md5(buffer, buffer.length);
        byte[] keyInput = new byte[9];
        System.arraycopy(intermediate, 0, keyInput, 0, 5);
        keyInput[5] = (byte) block;
        keyInput[6] = (byte) (block >> 8);
        keyInput[7] = (byte) (block >> 16);
        keyInput[8] = (byte) (block >> 24);
        return md5(keyInput, keyInput.length);
    }

    // RC4 over data in place, continuing the cipher state in state (256 bytes and two indexes)
    private static void rc4(int[] state, byte[] data, int offset, int length)
    {
        int i = state[256];
        int j = state[257];
        for (int k = 0; k < length; k++)
        {
            i = (i + 1) & 0xFF;
            j = (j + state[i]) & 0xFF;
            int swap = state[i];
            state[i] = state[j];
            state[j] = swap;
            data[offset + k] ^= (byte) state[(state[i] + state[j]) & 0xFF];
        }
        state[256] = i;
        state[257] = j;
    }

    private static int[] rc4State(byte[] key)
    {
        int[] state = new int[258];
        for (int i = 0; i < 256; i++)
        {
            state[i] = i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++)
        {
            j = (j + state[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int swap = state[i];
            state[i] = state[j];
            state[j] = swap;
        }
        return state;
    }

    /**
     * True when password opens the document: the verifier and its hash, decrypted one after the
     * other with the key of block 0, agree (the hash is the verifier's MD5).
     */
    public static boolean verifySignature(TextBuffer3 password, byte[] salt, byte[] encryptedVerifier, byte[] encryptedHash)
    {
        int[] state = rc4State(deriveKey(password, salt, 0));
        byte[] verifier = encryptedVerifier.clone();
        byte[] hash = encryptedHash.clone();
        rc4(state, verifier, 0, 16);
        rc4(state, hash, 0, 16);
        return java.util.Arrays.equals(md5(verifier, 16), hash);
    }

    private static byte[] sha1(byte[]... parts)
    {
        try
        {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");
            for (byte[] part : parts)
            {
                digest.update(part);
            }
            return digest.digest();
        }
        catch (java.security.NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The RC4 key of block number block of a stream encrypted through CryptoAPI: the SHA-1 hash
     * of the salt (the first 16 bytes of salt) and the password (UTF-16LE), hashed again with the
     * block number (4 bytes, low first), cut to the key's size in bytes (salt's byte 16); a 40-bit
     * key is padded with zeros to 16 bytes.
     */
    public static byte[] deriveCryptoKey(TextBuffer3 password, byte[] salt, int block)
    {
        String value = (password == null) ? "" : password.text;
        byte[] base = sha1(java.util.Arrays.copyOf(salt, 16), value.getBytes(java.nio.charset.StandardCharsets.UTF_16LE));
        byte[] key = sha1(base, new byte[] {(byte) block, (byte) (block >> 8), (byte) (block >> 16), (byte) (block >> 24)});
        return java.util.Arrays.copyOf(java.util.Arrays.copyOf(key, salt[16]), (salt[16] == 5) ? 16 : salt[16]);
    }

    /**
     * True when password opens a document encrypted through CryptoAPI: the verifier and its hash
     * (20 bytes), decrypted one after the other with the key of block 0, agree (the hash is the
     * verifier's SHA-1).
     */
    public static boolean verifyCryptoSignature(TextBuffer3 password, byte[] salt, byte[] encryptedVerifier, byte[] encryptedHash)
    {
        int[] state = rc4State(deriveCryptoKey(password, salt, 0));
        byte[] verifier = encryptedVerifier.clone();
        byte[] hash = encryptedHash.clone();
        rc4(state, verifier, 0, 16);
        rc4(state, hash, 0, 20);
        return java.util.Arrays.equals(sha1(verifier), hash);
    }

    /**
     * Makes what a password-protected document stores: a random salt (in salt), a random
     * verifier encrypted with the key of block 0 (in verifier), and the verifier's MD5 encrypted
     * after it (in hash). True when done.
     */
    public static boolean generateKeyPair(TextBuffer3 password, ByteData salt, ByteData verifier, ByteData hash)
    {
        java.security.SecureRandom random = new java.security.SecureRandom();
        byte[] saltBytes = new byte[16];
        byte[] verifierBytes = new byte[16];
        random.nextBytes(saltBytes);
        random.nextBytes(verifierBytes);
        byte[] hashBytes = md5(verifierBytes, 16);
        int[] state = rc4State(deriveKey(password, saltBytes, 0));
        rc4(state, verifierBytes, 0, 16);
        rc4(state, hashBytes, 0, 16);
        salt.data = saltBytes;
        verifier.data = verifierBytes;
        hash.data = hashBytes;
        return true;
    }

    /**
     * Decrypts length bytes of a workbook stream held at offset of data, in place: each block of
     * blockSize bytes is run through RC4 with the key that keys gives for the password and the
     * block's number, and keys then copies the decrypted bodies of the records that follow the
     * FILEPASS record over the encrypted ones (record headers stay as they are). mode is handed
     * on to keys. False when keys gives no key.
     */
    private static boolean decryptBlocks(byte[] data, int offset, int length, TextBuffer3 password, int blockSize, ByteSink keys, int mode)
    {
        byte[] decrypted = new byte[length];
        System.arraycopy(data, offset, decrypted, 0, length);
        for (int start = 0, block = 0; start < length; start += blockSize, block++)
        {
            byte[] key = keys.readRaw(password, block);
            if (key == null)
            {
                return false;
            }
            rc4(rc4State(key), decrypted, start, Math.min(blockSize, length - start));
        }
        keys.copyBytes(data, offset, length, decrypted, 0, data, offset, mode);
        return true;
    }

    /** Decrypts the bytes that stream holds (see decryptBlocks). */
    public static boolean transformStream(BufferStream stream, TextBuffer3 password, int blockSize, ByteSink keys, int mode)
    {
        IntHolder length = new IntHolder();
        byte[] data = stream.toBytes(length);
        return data == null || decryptBlocks(data, 0, length.value, password, blockSize, keys, mode);
    }

    public static boolean transformOk(ByteArrayStream stream, TextBuffer3 password, int blockSize, ByteSink keys, int mode)
    {
        return decryptBlocks(stream.data, stream.offset, stream.limit, password, blockSize, keys, mode);
    }

    // ---- record writers named like the text members ----

    /** Writes value to out as 4 bytes, low first. False when out takes no more. */
    public static boolean isEqualTo(AlignedReader out, int value)
    {
        return putValue(out, value);
    }

    /** Writes ch to out as 2 bytes, low first. False when out takes no more. */
    public static boolean appendChar(AlignedReader out, char ch)
    {
        return putChar(out, ch);
    }

    /** Writes value to out as 4 bytes, low first. False when out takes no more. */
    public static boolean matchInt(AlignedReader out, int value)
    {
        return putInt(out, value);
    }

    /** Writes value to out as 2 bytes, low first. False when out takes no more. */
    public static boolean matchChar(AlignedReader out, char value)
    {
        return putChar(out, value);
    }

    /** Writes value to out as one byte. False when out takes no more. */
    public static boolean matchByte(AlignedReader out, byte value)
    {
        return putByte(out, value);
    }

    // -- Font metrics of sheets --

    private static NeverMatcher fontMetrics = null;

    /**
     * Puts the character width and the line height of a font in the two holders (from the table
     * of known fonts, else estimated from its size). A null font measures nothing: the holders
     * keep their values. True when the font is one of the known ones.
     */
    public static boolean measure(Measurement font, DoubleHolder width, DoubleHolder height)
    {
        if (font == null)
        {
            return false;
        }
        if (fontMetrics == null)
        {
            fontMetrics = new FontTable();
        }
        return fontMetrics.matches(font, width, height);
    }

    // -- Date patterns of number formats --

    /**
     * A new text of the pattern for a date format (fields in braces, as timeFormatPattern gives
     * them). The locale's own short and long styles copy the device's patterns; the day-month
     * styles are those of the built-in number formats 15 (d-mmm-yy) and 16 (d-mmm). Numeric
     * parts are joined with '/', month names with a space, and a "dash" format joins with '-'.
     */
    public static TextBuffer3 getDatePattern(DateFormat format)
    {
        switch (format)
        {
            case _dft_locale_specific_short:
                return copyText(dateShortPattern, true);
            case _dft_locale_specific_long:
                return copyText(dateLongPattern, true);
            case _dft_locale_specific_dmy_:
                return new TextBuffer3("{d}-{mmm}-{yy}");
            case _dft_locale_specific_dm_:
                return new TextBuffer3("{d}-{mmm}");
            case _dft_mm_dd_yyyy_:
                return new TextBuffer3("{mm}/{dd}/{yyyy}");
            case _dft_mm_dd_yy_:
                return new TextBuffer3("{mm}/{dd}/{yy}");
            case _dft_m_d_yy_:
                return new TextBuffer3("{m}/{d}/{yy}");
            case _dft_d_m_yy_:
                return new TextBuffer3("{d}/{m}/{yy}");
            case _dft_yyyy_mm_dd_:
                return new TextBuffer3("{yyyy}/{mm}/{dd}");
            case _dft_yyyy_dd_mm_dash_:
                return new TextBuffer3("{yyyy}-{dd}-{mm}");
            case _dft_yyyy_mm_dd_dash_:
                return new TextBuffer3("{yyyy}-{mm}-{dd}");
            case _dft_dd_mm_yyyy_:
                return new TextBuffer3("{dd}/{mm}/{yyyy}");
            case _dft_dd_mm_yy_:
                return new TextBuffer3("{dd}/{mm}/{yy}");
            case _dft_dd_mmmm_yyyy_:
                return new TextBuffer3("{dd} {mmmm} {yyyy}");
            case _dft_d_mmmm_yyyy_:
                return new TextBuffer3("{d} {mmmm} {yyyy}");
            case _dft_d_mmmm_yy_:
                return new TextBuffer3("{d} {mmmm} {yy}");
            case _dft_dd_mmmm_:
                return new TextBuffer3("{dd} {mmmm}");
            case _dft_d_mmmm:
                return new TextBuffer3("{d} {mmmm}");
            case _dft_mmmm_yyyy_:
                return new TextBuffer3("{mmmm} {yyyy}");
            case _dft_mmmm_yy_:
                return new TextBuffer3("{mmmm} {yy}");
            case _dft_mmm_yy_dash_:
                return new TextBuffer3("{mmm}-{yy}");
            case _dft_dd_mmmm_dash_:
                return new TextBuffer3("{dd}-{mmmm}");
            case _dft_ddd_:
                return new TextBuffer3("{ddd}");
            case _dft_dd_:
                return new TextBuffer3("{dd}");
            default:
                return new TextBuffer3();
        }
    }

    /**
     * A new text of the pattern for a date and time format: the date pattern, a space, the time
     * pattern (as in the built-in number format 22, m/d/yy h:mm).
     */
    public static TextBuffer3 combinePattern(DateFormat date, TimeFormat time)
    {
        TextBuffer3 datePart = getDatePattern(date);
        TextBuffer3 timePart = timeFormatPattern(time);
        TextBuffer3 result = new TextBuffer3(datePart.toString() + " " + timePart.toString());
        datePart.release();
        timePart.release();
        return result;
    }

    // -- Byte buffers --

    /**
     * A copy of the content bytes of buffer, with their count put in length.
     */
    public static byte[] toByteArray(ByteBuffer2 buffer, ColorValue length)
    {
        length.value = buffer.size();
        return java.util.Arrays.copyOf(buffer.array(), length.value);
    }

}

/*
 * Holds one record as a 16-bit flags word followed by a raw payload, and can recover a text string
 * from that payload. readRecordData takes a signed kind from the flags and may parse the payload
 * into source. writeData packs kind back into the flags and writes the payload unchanged.
 * serializeFrom builds a payload in the layout that readRecordData parses.
 */
package app.sheet;

final class BlobRecord extends RecordNode
{
 // Fields
 public TextBuffer3 source;  
 private short kind;
 private byte[] payload;
 private int payloadLength;
 private char flags;
 
 
 public BlobRecord()
 {
  source = null;
  kind = 0;
  payload = null;
  payloadLength = 0;
  flags = 0;
 }
 
 
 // Methods
 @Override
 public final void releaseFields()
 {
  if (source != null)
  {
   source.release();
   source = null;
  }
  payload = null;
 }
 
 
 /**
  * Builds a payload that read parses back into source. Flags and kind are 0. An int 0 covers the
  * zero 16-bit word and the two skipped bytes, followed by the string with its one-byte count and
  * a zero char (an empty formula).
  */
 public final void serializeFrom(TextBuffer3 source)
 {
  this.flags = (char)0;
  this.kind = 0;
  this.source = CurrencySymbols.copyOrDefault(source, false,
    TriState._invalid_bool);
  BufferStream bufferStream = new BufferStream(30);
  CurrencySymbols.writeInt(bufferStream, 0);
  // The count is stored in one byte, and readRecordData masks it back to 0 to 255 when it reads
  // it.
  CurrencySymbols.writeByte(bufferStream, (byte)Bits.length(source));
  Bits.writeCharString(true, source, false, bufferStream);
  CurrencySymbols.appendChar(bufferStream, '\0');
  IntHolder sizeOut = new IntHolder(0);
  byte[] bytes = bufferStream.copyBytes(sizeOut);
  (bufferStream).release();
  this.payload = bytes;
  this.payloadLength = sizeOut.value;
 }
 
 
 /**
  * Parses source only when kind is 0, neither flag 0x08 nor 0x10 is set and the payload starts
  * with a zero 16-bit word; in every other case source keeps its previous value and only the raw
  * payload is stored.
  */
 @Override
 public final boolean readRecordData(Cursor2 cursor, BinaryReader stream,
   int size)
 {
  boolean ok = true;
  this.flags = CurrencySymbols.readChar(stream);
  // bits 5 to 14 of the flags, taken as a signed value
  this.kind = (short)((short)(this.flags >> 5 << 6) / 64);
  // The two bytes of the flags word are already consumed, so the rest of the record is payload;
  // with a size of 2 or less no payload is read.
  this.payloadLength = size - 2;
  if (this.payloadLength > 0)
  {
   this.payload = new byte[this.payloadLength];
   ok = CurrencySymbols.readBytes(stream, this.payload, 0, this.payloadLength, true);
   if (!hasFlag('\b')
    && !hasFlag('\u0010'))
   {
    ByteArrayStream stream2;
    if (this.kind == 0)
    {
     stream2 = new ByteArrayStream(this.payload,
       this.payloadLength);
     char byte1 = CurrencySymbols.readUInt16(stream2);
     if (byte1 == 0)
     {
      stream2.skipBytes(2);
      this.source = Bits.readText(cursor.code >= '\u0600',
         (char)(CurrencySymbols.readByte(stream2) & 0xFF), stream2);
     }
     stream2.release();
    }
   }
  }
  return ok;
 }
 
 
 @Override
 public final int lengthFor(Cursor2 cursor)
 {
  return 2 + this.payloadLength;
 }
 
 
 @Override
 public final boolean writeData(Cursor2 cursor,
   AlignedReader stream)
 {
  // Keeps only the low 10 bits of kind; for example kind -3 gives 0x3FD, which shifted left by 5
  // becomes 0x7FA0, and readRecordData turns those bits back into -3.
  char mask = (char)((char)(kind << (char)6) >>> (char)6);
  // 32799 is 0x801F, which keeps flag bits 0 to 4 and bit 15 and clears bits 5 to 14 for kind.
  char flags = (char)(this.flags & 32799);
  boolean ok = CurrencySymbols.writeChar(stream, (char)(flags
        | (char)(mask << (char)5)));
  if (this.payloadLength > 0)
  {
   ok = ok
     && CurrencySymbols.writeBytes(stream, this.payload, 0, this.payloadLength);
  }
  return ok;
 }
 
 
 public final boolean hasFlag(char mask)
 {
  return (this.flags & mask) == mask;
 }
}

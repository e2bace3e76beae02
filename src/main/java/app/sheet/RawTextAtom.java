/*
 * Holds a record's raw payload bytes. acceptsWith copies props.length bytes from the input into
 * data, isEligibleWith writes the same count back, and getMode adds that count to the base size.
 * The two text getters decode the stored bytes as Unicode or ASCII.
 */
package app.sheet;

class RawTextAtom extends RecordBase
{
   public byte[] data = null;
   public int dataLength = 0;
   
   public RawTextAtom (byte i, char c, char d)
   {
      super(i, c, d);
      this.data = null;
      this.dataLength = 0;
   }
   
   public void releaseMembers ()
   {
      this.data = null;
   }

   public final boolean acceptsWith (ByteArrayStream in, IdCounter param)
   {
      boolean flag = true;
      // The payload length comes from props.length, so props must be non-null here. A length of
      // zero leaves data null and reads nothing.
      this.dataLength = this.props.length;
      if (this.dataLength > 0)
      {
         this.data = new byte[this.dataLength];
         flag = flag && CurrencySymbols.readBytes(in, this.data, 0, this.dataLength, true);
      }
      return flag;
   }

   public final int getMode ()
   {
      int i = super.getMode();
      i += this.dataLength;
      return i;
   }

   public final boolean isEligibleWith (BufferStream out, IdCounter param)
   {
      boolean flag = true;
      if (this.dataLength > 0)
         flag = flag && CurrencySymbols.writeBytes(out, this.data, 0, this.dataLength);
      return flag;
   }

   public final TextBuffer3 getUnicodeText ()
   {
      // Only the first dataLength bytes are decoded. data may still be null when the length was
      // zero.
      return CurrencySymbols.decodeString(this.data, 0, this.dataLength, StringEncoding.NSUnicodeStringEncoding);
   }

   public final TextBuffer3 getAsciiText ()
   {
      return CurrencySymbols.decodeString(this.data, 0, this.dataLength, StringEncoding.NSASCIIStringEncoding);
   }
}

/*
 * A list entry stored as a delegate record, a tag character, two zero padding characters and an
 * integer level. read and validate handle these fields in the same order.
 */
package app.sheet;

public final class CriteriaMatcher extends ListEntry {
   public ShortTextRecord delegate   = null;
   public char            tag        = '\0';
   public int             level      = 0;

   public CriteriaMatcher() {
      this.delegate   = new ShortTextRecord();
      this.tag        = '\0';
      this.level      = 0;
   }

   @Override
   public final void dispose() {
      if (this.delegate != null) {
         this.delegate.release();
         this.delegate = null;
      }
   }

   @Override
   public final boolean read(ByteArrayStream stream) {
      // The returned flag reflects only the delegate's read. The tag, the skips and the level are
      // read regardless of that result.
      boolean result = this.delegate.read(stream);

      this.tag   = CurrencySymbols.readChar(stream);
      stream.skipBytes(2);
      stream.skipBytes(2);
      this.level = CurrencySymbols.readInt(stream);
      return result;
   }

   @Override
   public final boolean validate(BufferStream buffer) {
      // Because of the && chain, writing stops at the first step that fails.
      return this.delegate.write(buffer) && CurrencySymbols.writeChar(buffer, this.tag) && CurrencySymbols.writeChar16(buffer, '\0')
            && CurrencySymbols.writeChar16(buffer, '\0') && CurrencySymbols.writeInt(buffer, this.level);
   }
}

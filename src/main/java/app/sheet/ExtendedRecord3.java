/*
 * Fixed-layout record body made of an int count, an IntRecord4, a ValuePairRecord, an int tail, a
 * mode byte and one more byte. readBody2 and writeBody2 handle only these fields, in that order,
 * and do not call the base body methods.
 */
package app.sheet;

final class ExtendedRecord3
extends DrawingRecord2 {
   public int count = 0;
   private IntRecord4 first = null;
   private ValuePairRecord second = null;
   public int tail = 0;
   public byte mode = 0;

   public ExtendedRecord3() {
      this.count = 0;
      this.first = new IntRecord4();
      this.second = new ValuePairRecord();
      this.tail = 0;
      this.mode = 0;
   }

   @Override
   public final void releaseResources() {
      // first and second are nulled here, so readBody2 and writeBody2 must not run after
      // releaseResources.
      if (this.first != null) {
         this.first.release();
         this.first = null;
      }

      if (this.second != null) {
         this.second.release();
         this.second = null;
      }

   }

   public final boolean readBody2(ByteArrayStream stream) {
      this.count = CurrencySymbols.readIntSecond(stream);
      this.first.read(stream);
      this.second.readFields(stream);
      this.tail = CurrencySymbols.readIntSecond(stream);
      this.mode = CurrencySymbols.readByte(stream);
      // This byte is read and discarded; writeBody2 always writes -2 in its place.
      CurrencySymbols.readByte(stream);
      return true;
   }

   public final boolean writeBody2(BufferStream stream) {
      boolean ok = CurrencySymbols.writeIntSecond(stream, this.count);
      ok = ok && this.first.write(stream);
      ok = ok && this.second.verifyFields(stream);
      ok = ok && CurrencySymbols.writeIntSecond(stream, this.tail);
      ok = ok && CurrencySymbols.writeByte(stream, this.mode);
      return ok && CurrencySymbols.writeByte(stream, (byte)-2);
   }
}

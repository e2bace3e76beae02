/*
 * After the BaseRecord2 fields, reads nine discarded chars and then an owned BitmapRecord4 through
 * readBitmap. onRelease releases the bitmap once and clears the field.
 */
package app.sheet;

public final class NineFieldRecord extends BaseRecord2 {
   @Override
   public final void onRelease() {
      if (this.component != null) {
         this.component.release();
         this.component = null;
      }

   }

   public NineFieldRecord() {
      this.component = null;
      this.component = new BitmapRecord4();
   }

   @Override
   public final boolean read(BinaryReader reader) {
      boolean ok = super.read(reader);
      // These chars are read whatever super.read returned, so the reader always moves past all
      // nine.
      CurrencySymbols.readCharValue(reader);
      CurrencySymbols.readCharValue(reader);
      CurrencySymbols.readCharValue(reader);
      CurrencySymbols.readCharValue(reader);
      CurrencySymbols.readCharValue(reader);
      CurrencySymbols.readCharValue(reader);
      CurrencySymbols.readCharValue(reader);
      CurrencySymbols.readCharValue(reader);
      CurrencySymbols.readCharValue(reader);
      // The && skips readBitmap when the parent read failed, and readBitmap's result becomes
      // read's result, so read is true only if both succeed.
      ok = ok && this.component.readBitmap(reader);
      return ok;
   }

   @Override
   public final int size5() {
      int total = super.size5();
      total += 2;
      total += 2;
      total += 2;
      total += 2;
      total += 2;
      total += 2;
      total += 2;
      total += 2;
      total += 2;
      // Nine chars give 18, plus whatever sizeOf reports for the bitmap.
      total += this.component.sizeOf();
      return total;
   }

   private BitmapRecord4 component;
}

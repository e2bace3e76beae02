/*
 * Holds the FontEmbedGroup entries of a record under the RT_FontCollection type code, and owns and
 * releases them with the list. acceptsWith reads groups until props.length bytes are used up.
 * getMode sums the base size and each group's size, and isEligibleWith writes the groups in list
 * order.
 */
package app.sheet;

final class RepeatingChildBlockList extends RecordBase {
   public ObjectList blocks = null;

   public RepeatingChildBlockList() {
      super((byte)15, (char)0, (char)RecordType2.RT_FontCollection.typeCode);
      this.blocks = CurrencySymbols.newEmptyList();
   }

   @Override
   public final void onRelease() {
      CurrencySymbols.releaseAll(this.blocks);
      if (this.blocks != null) {
         this.blocks.release();
         this.blocks = null;
      }
   }

   @Override
   public final boolean acceptsWith(ByteArrayStream stream, IdCounter context) {
      boolean ok = true;
      ShapeTable table = (ShapeTable)context;
      int start;

      // remaining drops by the bytes each group took. With props.length 200 and a first group of
      // 120 bytes, 80 remain; if the next group takes 80 or more, the loop ends.
      for (int remaining = this.props.length; remaining > 0 && ok; remaining -= stream.position - start) {
         FontEmbedGroup group = new FontEmbedGroup();
         // Added before reading, so a group that fails is still in the list.
         CurrencySymbols.addItem(this.blocks, group, false);
         ByteArrayStream before = stream;
         start = stream.position;
         ok = ok && group.readFrom(stream, table);
         ByteArrayStream after = stream;
      }

      return ok;
   }

   @Override
   public final int getMode() {
      int size = super.getMode();
      int count = CurrencySymbols.sizeOrZero(this.blocks);

      for (int i = 0; i < count; i++) {
         FontEmbedGroup group = (FontEmbedGroup)CurrencySymbols.getItem(this.blocks, i);
         size += group.getRecordSize();
      }

      return size;
   }

   @Override
   public final boolean isEligibleWith(BufferStream stream, IdCounter context) {
      boolean ok = true;
      ShapeTable table = (ShapeTable)context;
      int count = CurrencySymbols.sizeOrZero(this.blocks);

      for (int i = 0; i < count; i++) {
         FontEmbedGroup group = (FontEmbedGroup)CurrencySymbols.getItem(this.blocks, i);
         ok = ok && group.writeTo(stream, table);
      }

      return ok;
   }
}

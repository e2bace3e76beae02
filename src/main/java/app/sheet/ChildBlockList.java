/*
 * Holds a list of FontEmbedGroup entries under the RT_FontCollection10 type code. acceptsWith
 * reads groups until the bytes taken reach the length in props. getMode adds the groups' sizes to
 * the base size, and isEligibleWith writes the groups back in list order. The list is owned here
 * and its items are released with it.
 */
package app.sheet;

final class ChildBlockList extends RecordBase {
   private ObjectList blocks = null;

   public ChildBlockList() {
      super((byte)15, (char)0, (char)RecordType2.RT_FontCollection10.typeCode);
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
      int start = stream.position;
      boolean ok = true;
      ShapeTable table = (ShapeTable)context;

      // Stops once the bytes read since start reach props.length, or once a group fails. For
      // example, with a length of 150 and groups of 80 bytes, two groups are read: 80 is below
      // 150, and 160 is not.
      while (stream.position - start < this.props.length && ok) {
         FontEmbedGroup group = new FontEmbedGroup();
         ByteArrayStream current = stream;
         ok = ok && group.readFrom(stream, table);
         // The group is added even when its read failed, so the list keeps that partial entry.
         CurrencySymbols.addItem(this.blocks, group, false);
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

/*
 * A RawTextAtom tagged RT_FontEmbedDataBlob, with nothing extra to free on release.
 */
package app.sheet;

final class FontEmbedDataBlock extends RawTextAtom {
   public FontEmbedDataBlock() {
      super((byte)0, (char)0, (char)RecordType2.RT_FontEmbedDataBlob.typeCode);
   }

   @Override
   public final void onRelease() {
   }
}

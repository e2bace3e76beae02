/*
 * A RawTextAtom of type RT_TextCharsAtom with nothing of its own to release.
 */
package app.sheet;

final class TextCharsAtom extends RawTextAtom {
   public TextCharsAtom() {
      super((byte)0, (char)0, (char)RecordType2.RT_TextCharsAtom.typeCode);
   }

   @Override
   public void onRelease() {
   }
}

/*
 * Keeps a single char as a record node. readFrom and writeTo move it through the CurrencySymbols
 * helpers. attach copies the char from another node of this same class after the base class has
 * attached, and canAttach compares the char after the base check.
 */
package app.sheet;

final class CharacterRecord extends RecordNode {
   public char character = 0;

   public CharacterRecord() {
      this.character = 0;
   }

   public final boolean readFrom(BinaryReader reader) {
      this.character = CurrencySymbols.readCharValue(reader);
      return true;
   }

   @Override
   public final int dataLength() {
      // Two bytes, the width of the one char this record holds.
      return 2;
   }

   public final boolean writeTo(AlignedReader writer) {
      return CurrencySymbols.writeCharSecond(writer, this.character);
   }

   @Override
   public final RecordNode newInstance() {
      return new CharacterRecord();
   }

   @Override
   public final void attach(RecordNode source) {
      super.attach(source);
      CharacterRecord other = (CharacterRecord)source;
      this.character = other.character;
   }

   @Override
   public final boolean canAttach(RecordNode candidate) {
      boolean base = super.canAttach(candidate);
      CharacterRecord other = (CharacterRecord)candidate;
      return base && this.character == other.character;
   }
}

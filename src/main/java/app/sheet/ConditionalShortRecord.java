/*
 * Reads a discarded char after the parent fields, and one more short only when the inherited
 * function field equals 5.
 */
package app.sheet;

public final class ConditionalShortRecord extends ContainerRecord2 {
   @Override
   public final void onRelease() {
   }

   @Override
   public final boolean read(BinaryReader reader) {
      boolean ok = super.read(reader);
      CurrencySymbols.readCharValue(reader);
      if (this.function == 5) {
         CurrencySymbols.readShort(reader);
      }

      return ok;
   }

   @Override
   public final int size5() {
      int total = super.size5();
      total += 2;
      // Same test as read: function 5 gives super.size5() + 4 and any other value gives + 2, so
      // function must not change between read and size5.
      if (this.function == 5) {
         total += 2;
      }

      return total;
   }
}

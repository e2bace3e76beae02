/*
 * Orders notes by startPosition, earliest first, with equal positions comparing as 0. Comparing
 * rather than subtracting keeps far-apart positions from overflowing.
 */
package app.sheet;

final class NoteRecordComparator extends ObjectComparator {
   @Override
   public final int compare(RefCountedObject left, RefCountedObject right) {
      NoteRecord first = (NoteRecord)left;
      NoteRecord second = (NoteRecord)right;
      int firstPosition = first.startPosition();
      int secondPosition = second.startPosition();
      int result;
      if (firstPosition < secondPosition) {
         result = -1;
      } else {
         result = firstPosition > secondPosition ? 1 : 0;
      }

      return result;
   }
}

/*
 * Holds an index, a flag char, a count and two arrays for a text run, with plain getters and
 * setters. The arrays are kept as given, and onRelease only drops them, without copying or
 * releasing them.
 */
package app.sheet;

public final class TextRunState extends RefCountedObject {
   private int index = -1;
   private char flag = 0;
   private int count = 0;
   private int[] ints = null;
   private char[] chars = null;

   public final int getIndex() {
      return this.index;
   }

   public final void setIndex(int index) {
      this.index = index;
   }

   public final char getFlag() {
      return this.flag;
   }

   public final void setFlag(char flag) {
      this.flag = flag;
   }

   public final int getCount() {
      return this.count;
   }

   public final void setCount(int count) {
      this.count = count;
   }

   public final int[] getInts() {
      return this.ints;
   }

   public final void setInts(int[] ints) {
      this.ints = ints;
   }

   public final char[] getChars() {
      return this.chars;
   }

   public final void setChars(char[] chars) {
      this.chars = chars;
   }

   @Override
   public final void onRelease() {
      this.ints = null;
      this.chars = null;
   }

   public final boolean isEmpty() {
      TextRunState self = this;
      // True only in the starting state, index -1 and count 0; the flag and the arrays are not
      // looked at.
      if (this.index == -1) {
         TextRunState inner = this;
         if (this.count == 0) {
            return true;
         }
      }

      return false;
   }
}

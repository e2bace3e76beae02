/*
 * A plain mutable holder of five boolean flags, an UnderlineType mode, a ColorRef2 reference and a
 * count, each with a getter and a setter.
 */
package app.sheet;

final class FlagState2 extends RefCountedObject {
   private boolean flagA = false;
   private boolean flagB = false;
   private boolean flagC = false;
   /**
    * flagD and flagE have no initializer, so they start false by Java's field default.
    */
   private boolean flagD;
   private boolean flagE;
   private UnderlineType mode;
   private ColorRef2 listener;
   private int count;

   public final boolean getFlagA() {
      return this.flagA;
   }

   public final void setFlagA(boolean flagA) {
      this.flagA = flagA;
   }

   public final boolean getFlagB() {
      return this.flagB;
   }

   public final void setFlagB(boolean flagB) {
      this.flagB = flagB;
   }

   public final boolean getFlagC() {
      return this.flagC;
   }

   public final void setFlagC(boolean flagC) {
      this.flagC = flagC;
   }

   public final boolean getFlagD() {
      return this.flagD;
   }

   public final void setFlagD(boolean flagD) {
      this.flagD = flagD;
   }

   public final boolean getFlagE() {
      return this.flagE;
   }

   public final void setFlagE(boolean flagE) {
      this.flagE = flagE;
   }

   public final UnderlineType getMode() {
      return this.mode;
   }

   public final void setMode(UnderlineType mode) {
      this.mode = mode;
   }

   public final ColorRef2 getListener() {
      return this.listener;
   }

   public final void setListener(ColorRef2 listener) {
      this.listener = listener;
   }

   public final int getCount() {
      return this.count;
   }

   public final void setCount(int count) {
      this.count = count;
   }

   public FlagState2() {
      // Mode starts as _ut_none, so getMode returns null only after setMode(null).
      this.mode = UnderlineType._ut_none;
      this.listener = null;
      this.count = 0;
   }

   /**
    * Dispose drops the ColorRef2 reference without releasing it. The flags, mode and count keep
    * their values.
    */
   @Override
   public final void dispose() {
      this.listener = null;
   }
}

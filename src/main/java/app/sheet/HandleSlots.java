/*
 * Six ListState slots that start as null, each set and read on its own.
 */
package app.sheet;

final class HandleSlots extends RefCountedObject {
   private ListState primary = null;
   private ListState secondary = null;
   private ListState tertiary = null;
   private ListState quaternary = null;
   private ListState quinary = null;
   private ListState senary = null;

   public final ListState getPrimary() {
      return this.primary;
   }

   /**
    * Every setter stores the reference as given, without retaining it or releasing the previous
    * one.
    */
   public final void setPrimary(ListState primary) {
      this.primary = primary;
   }

   public final ListState getSecondary() {
      return this.secondary;
   }

   public final void setSecondary(ListState secondary) {
      this.secondary = secondary;
   }

   public final ListState getTertiary() {
      return this.tertiary;
   }

   public final void setTertiary(ListState tertiary) {
      this.tertiary = tertiary;
   }

   public final ListState getQuaternary() {
      return this.quaternary;
   }

   public final void setQuaternary(ListState quaternary) {
      this.quaternary = quaternary;
   }

   public final ListState getQuinary() {
      return this.quinary;
   }

   public final void setQuinary(ListState quinary) {
      this.quinary = quinary;
   }

   public final ListState getSenary() {
      return this.senary;
   }

   public final void setSenary(ListState senary) {
      this.senary = senary;
   }

   public HandleSlots() {
   }

   /**
    * Dispose clears all six references without releasing them, so this class leaves the lifetime
    * of the ListState objects alone.
    */
   @Override
   public final void dispose() {
      this.primary = null;
      this.secondary = null;
      this.tertiary = null;
      this.quaternary = null;
      this.quinary = null;
      this.senary = null;
   }
}

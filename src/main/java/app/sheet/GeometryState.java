/*
 * Holds five double values, a step count, a sample array and an ObjectList buffer, each with a
 * getter and a setter. On dispose the buffer is the only field released: it is passed to
 * CurrencySymbols.releaseAll, and then the list itself is released and cleared.
 */
package app.sheet;

final class GeometryState extends RefCountedObject {
   private double valueA = 0.0D;
   private double valueB = 0.0D;
   private double valueC = 0.0D;
   private double valueD = 0.0D;
   private double valueE = 0.0D;
   private int steps = 0;
   private double[] samples = null;
   private ObjectList buffer = null;

   public final double getValueA() {
      return this.valueA;
   }

   public final void setValueA(double valueA) {
      this.valueA = valueA;
   }

   public final double getValueB() {
      return this.valueB;
   }

   public final void setValueB(double valueB) {
      this.valueB = valueB;
   }

   public final double getValueC() {
      return this.valueC;
   }

   public final void setValueC(double valueC) {
      this.valueC = valueC;
   }

   public final double getValueD() {
      return this.valueD;
   }

   public final void setValueD(double valueD) {
      this.valueD = valueD;
   }

   public final double getValueE() {
      return this.valueE;
   }

   public final void setValueE(double valueE) {
      this.valueE = valueE;
   }

   public final int getSteps() {
      return this.steps;
   }

   public final void setSteps(int steps) {
      this.steps = steps;
   }

   public final double[] getSamples() {
      return this.samples;
   }

   public final void setSamples(double[] samples) {
      this.samples = samples;
   }

   public final ObjectList getBuffer() {
      return this.buffer;
   }

   /**
    * setBuffer neither retains the new list nor releases the old one. Dispose still releases
    * whichever list is held when it runs.
    */
   public final void setBuffer(ObjectList buffer) {
      this.buffer = buffer;
   }

   public GeometryState() {
   }

   @Override
   public final void dispose() {
      // The sample array is a primitive array, so it is simply dropped.
      this.samples = null;
      // releaseAll is called before the null check below, so it also receives the buffer when that
      // is null.
      CurrencySymbols.releaseAll(this.buffer);
      if(this.buffer != null) {
         this.buffer.release();
         this.buffer = null;
      }

   }
}

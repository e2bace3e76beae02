/*
 * init calls the inherited copy and returns this same object.
 */
package app.sheet;

public final class Duplicable extends RefCountedObject {
   public final RefCountedObject init() {
      super.copy();
      return this;
   }
}

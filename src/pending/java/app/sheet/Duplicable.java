package app.sheet;

/**
 * init runs the base initialisation and returns this same object, so calls can be chained.
 */
public final class Duplicable extends RefCountedObject {
   @Override
   public final RefCountedObject init() {
      super.init();
      return this;
   }
}

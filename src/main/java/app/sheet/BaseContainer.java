/*
 * BasePart subclass with no members of its own, so releasing it does nothing.
 */
package app.sheet;

class BaseContainer extends BasePart {
   @Override
   public void releaseMembers() {
   }

   public BaseContainer(PresentationPackage document) {
      super(document);
   }
}

/*
 * Chooses the child record from the header's instance field: 0 gives TextInteractiveInfoAtom, 1
 * gives TextInteractiveInfoAtomAlt, and any other value is rejected with false.
 */
package app.sheet;

final class TextInteractiveInfoFactory extends WrapperRecord {
   @Override
   public boolean matches(ByteArrayStream in, ShapeTable table) {
      boolean z = true;
      if(this.props.instance == 0) {
         this.child = new TextInteractiveInfoAtom();
      } else if(this.props.instance == 1) {
         this.child = new TextInteractiveInfoAtomAlt();
      } else {
         z = false;
      }

      return z;
   }
}

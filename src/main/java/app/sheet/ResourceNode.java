/*
 * Indexed node holding a resource id. The constructor retains a non-null id, getHandle returns it
 * without retaining, and dispose releases it once and nulls the field.
 */
package app.sheet;

final class ResourceNode extends IndexedNode {

   private TextBuffer3 handle = null;

   public ResourceNode(BlockContainer parentContainer, int parentIndex, TextBuffer3 resourceId) {
      super(parentContainer, parentIndex);
      handle = (TextBuffer3)(resourceId == null ? null : resourceId.retain());
   }

   @Override
   public final void dispose() {
      if (handle != null) {
         handle.release();
         handle = null;
      }
   }

   public final TextBuffer3 getHandle() {
      return handle;
   }

}

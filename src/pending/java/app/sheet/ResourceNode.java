package app.sheet;

final class ResourceNode extends IndexedNode {

   private StringValue handle = null;

   public ResourceNode(BlockContainer parentContainer, int parentIndex, StringValue resourceId) {
      super(parentContainer, parentIndex);
      // Takes its own reference to the id, which dispose releases. A null id stays null.
      handle = (StringValue)(resourceId == null ? null : resourceId.retain());
   }

   @Override
   public final void dispose() {
      if (handle != null) {
         handle.release();
         handle = null;
      }
   }

   public final StringValue getHandle() {
      return handle;
   }

}

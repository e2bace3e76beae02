/*
 * Wraps one ColorRef that is created by the constructor and released by dispose. setBytes and
 * getBytes copy its contents from and to a byte array, starting at offset 0.
 */
package app.sheet;

public final class BinaryDataHolder extends RefCountedObject {
   public ColorRef data = null;

   public BinaryDataHolder() {
      this.data = new ColorRef();
   }

   @Override
   public final void dispose() {
      if(this.data != null) {
         this.data.release();
         this.data = null;
      }

   }

   public final void setBytes(byte[] bytes) {
      this.data.readFromBytes(bytes, 0);
   }

   public final void getBytes(byte[] bytes) {
      this.data.writeToBytes(bytes, 0);
   }
}

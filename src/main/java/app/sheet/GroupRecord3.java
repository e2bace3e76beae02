/*
 * A PropertyListRecord whose header fields are set to 3, 0 and 0xF00B.
 */
package app.sheet;

public final class GroupRecord3
extends PropertyListRecord {
   public GroupRecord3() {
      this.setHeaderFields((byte)3, '\0', '\uf00b');
   }

   @Override
   public final void releaseResources() {
   }
}

/*
 * A PropertyListRecord that sets no header fields and frees nothing itself.
 */
package app.sheet;

final class DefaultPropertyRecord
extends PropertyListRecord {
   public DefaultPropertyRecord() {
   }

   @Override
   public final void releaseResources() {
   }
}

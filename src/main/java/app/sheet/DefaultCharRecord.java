/*
 * Adds nothing to CharRecord3; it only gives that record a separate concrete type.
 */
package app.sheet;

final class DefaultCharRecord extends CharRecord3 {
   public DefaultCharRecord() {
   }
}

/*
 * A CStringRecord2 with fixed constructor values and no behaviour of its own.
 */
package app.sheet;

final class TypedStringRecord extends CStringRecord2 {
   public TypedStringRecord() {
      super((byte)0, (char)2);
   }
}

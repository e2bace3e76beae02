/*
 * Linked property record; the byte constructor ignores its marker, leaving every field at its
 * default.
 */
package app.sheet;

final class PropertyNode {

   public PropertyNode next;
   public int kind;
   public int start;
   public int length;
   public String text;
   public float scale;

   private PropertyNode() {}

   PropertyNode(byte marker) {
      this();
   }
}

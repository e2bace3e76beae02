/*
 * Base shape with default hooks: the layout factories return null, indexOf returns -1, and
 * insertion and removal do nothing unless a subclass overrides them.
 */
package app.sheet;

public class ShapeBase extends RefCountedObject {

   public XmlNode layout = null;
   public TextBuffer3 text = null;

   public ShapeBase() {
      this.layout = null;
      this.text = null;
   }

   @Override
   public void dispose() { }

   public SectionContext createLayout() { return null; }

   public TextBuffer3 getText() {
      // Without text, each call builds a new buffer holding "w" rather than returning a shared
      // one.
      if (this.text == null) return new TextBuffer3("w");
      return this.text;
   }

   public Paragraph createChildLayout(ShapeBase parent, IntHolder position) { return null; }

   public Paragraph createLayoutNode(IntHolder position) { return null; }

   public int indexOf(DelegatingNode node) { return -1; }

   public void insertAt(DelegatingNode node, int index) { }

   public void removeChild(DelegatingNode node) { }

}

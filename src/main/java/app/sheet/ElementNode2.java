package app.sheet;

public class ElementNode2 extends ShapeBase {

   public BlockContainer parent = null;
   public StyleDefinition properties = null;
   public boolean dirty = false;

   public ElementNode2(BlockContainer parentContainer) {
      parent = parentContainer;
      properties = null;
      dirty = false;
   }

   @Override
   public void dispose() {
   }

   public StyleDefinition getPropertiesFor(IntHolder nodeType) {
      return properties;
   }

   /**
    * Finds the owning section from the parent's kind. A section parent is used directly and a
    * table cell goes through its row's table. Note and content-control parents use their
    * section, the bookmark visitor yields its resolver's section and a shape parent the main
    * section of its document. Any other parent gives null.
    */
   @Override
   public final SectionContext createLayout() {
      SectionContext sectionContext = null;
      if (parent instanceof SectionContext) {
         SectionContext section = (SectionContext)parent;
         sectionContext = section;
      }
      else if (parent instanceof TableCell2) {
         TableCell2 cell = (TableCell2)parent;
         Table2 row = cell.row;
         WordTable wordTable = row.context;
         sectionContext = wordTable.createLayout();
      }
      else if (parent instanceof NoteStyles) {
         NoteStyles noteContext = (NoteStyles)parent;
         sectionContext = noteContext.section;
      }
      else if (parent instanceof SdtParagraph) {
         SdtParagraph sdt = (SdtParagraph)parent;
         sectionContext = sdt.parent;
      }
      else if (parent instanceof BookmarkAwareVisitor) {
         BookmarkAwareVisitor bookmarkInserter = (BookmarkAwareVisitor)parent;
         StyleResolver resolver = bookmarkInserter.converter;
         sectionContext = resolver.createLayout();
      }
      else if (parent instanceof ShapeChild) {
         ShapeChild shapeNode = (ShapeChild)parent;
         WordDocument shapeContext = shapeNode.shape;
         sectionContext = shapeContext.getMainSection();
      }
      return sectionContext;
   }

   public int getIndex() {
      return 0;
   }

   @Override
   public final TextBuffer3 getText() {
      // Requires a parent kind that createLayout recognizes, since a null section cannot supply
      // text.
      SectionContext section = createLayout();
      return section.getText();
   }

}

/*
 * Parses the root element of a diagram layout part. parse wraps the part's standaloneAttr node and
 * then starts readSeries, which drives the readValue and readCategory overrides. Three attributes
 * are kept as text and two namespace declarations are consumed without being stored. Eight named
 * child elements are handed to their own parse methods and kept in fields. Anything else falls
 * through to PassthroughRecord, and the part itself is kept in owner and released along with the
 * other fields.
 */
package app.sheet;

final class LayoutDefinition extends PassthroughRecord {
   /**
    * The declaration passed to parse. Unlike the other fields, it is set in the constructor rather
    * than while reading, and releaseFields releases it too.
    */
   private XmlDeclaration owner = null;
   private TextBuffer3 defStyle = null;
   private TextBuffer3 minVer = null;
   private TextBuffer3 uniqueId = null;
   private CategoryGroup catLst = null;
   private DataModelRef clrData = null;
   private LangText desc = null;
   private ExtensionList extLst = null;
   private LayoutNode2 layoutNode = null;
   private DataRef sampData = null;
   private LayoutDataRef styleData = null;
   private TextLanguage title = null;

   /** Constructs and initializes a new instance. */
   private LayoutDefinition(XmlDeclaration part, XmlNode node) {
      super(node);
      this.owner = part;
      defStyle = null;
      minVer = null;
      uniqueId = null;
      catLst = null;
      clrData = null;
      desc = null;
      extLst = null;
      layoutNode = null;
      sampData = null;
      styleData = null;
      title = null;
   }

   /** Release top-level references. */
   @Override
   public final void releaseFields() {
      // owner is released first, then the attributes and the children in declaration order. Each
      // field is cleared after release, so a repeated call does nothing.
      if (owner != null) { owner.release(); owner = null; }
      if (defStyle != null) { defStyle.release(); defStyle = null; }
      if (minVer != null) { minVer.release(); minVer = null; }
      if (uniqueId != null) { uniqueId.release(); uniqueId = null; }
      if (catLst != null) { catLst.release(); catLst = null; }
      if (clrData != null) { clrData.release(); clrData = null; }
      if (desc != null) { desc.release(); desc = null; }
      if (extLst != null) { extLst.release(); extLst = null; }
      if (layoutNode != null) { layoutNode.release(); layoutNode = null; }
      if (sampData != null) { sampData.release(); sampData = null; }
      if (styleData != null) { styleData.release(); styleData = null; }
      if (title != null) { title.release(); title = null; }
   }

   /** Returns a parsed instance, or null if there is no part. */
   public static LayoutDefinition parse(XmlDeclaration part, ValueHolder2 vh) {
      LayoutDefinition result = null;
      // A null part gives a null result and nothing is read. Otherwise readSeries is started with
      // a null ValueHolder2 rather than with vh.
      if (part != null) {
         // The node that gets read is the part's standaloneAttr, while the part itself is stored
         // separately as owner.
         result = new LayoutDefinition(part, part.standaloneAttr);
         result.readSeries((ValueHolder2) null);
      }
      return result;
   }

   /** Reads an attribute. */
   @Override
   public final boolean readValue(TextValue node, ValueHolder2 vh) {
      boolean result = false;
      // The two namespace declarations return true without storing anything, which keeps them away
      // from PassthroughRecord.readValue.
      if (node.equalsString("xmlns:dgm"))result = true;
      else if (node.equalsString("xmlns:a"))result = true;
      else if (node.equalsString("defStyle")) { defStyle = node.getText(true); result = true; }
      else if (node.equalsString("minVer")) { minVer = node.getText(true); result = true; }
      else if (node.equalsString("uniqueId")) { uniqueId = node.getText(true); result = true; }
      else result = super.readValue(node, vh);
      return result;
   }

   /** Returns true if a child element was read. */
   @Override
   public final boolean readCategory(XmlNode node, ValueHolder2 vh) {
      // Each recognized child is parsed once per occurrence, so if a name repeats, the field holds
      // the one parsed last.
      boolean result = false;
      // Child names are matched including the "dgm:" prefix. Anything unmatched goes to
      // PassthroughRecord.
      if (node.equalsString("dgm:catLst")) { catLst = CategoryGroup.parse(node, vh); result = true; }
      else if (node.equalsString("dgm:clrData")) { clrData = DataModelRef.parse(node, vh); result = true; }
      else if (node.equalsString("dgm:desc")) { desc = LangText.parse(node, vh); result = true; }
      else if (node.equalsString("dgm:extLst")) { extLst = ExtensionList.parse(node); result = true; }
      else if (node.equalsString("dgm:layoutNode")) { layoutNode = LayoutNode2.parse(node, vh); result = true; }
      else if (node.equalsString("dgm:sampData")) { sampData = DataRef.parse(node, vh); result = true; }
      else if (node.equalsString("dgm:styleData")) { styleData = LayoutDataRef.parse(node, vh); result = true; }
      else if (node.equalsString("dgm:title")) { title = TextLanguage.parse(node, vh); result = true; }
      else result = super.readCategory(node, vh);
      return result;
   }
}

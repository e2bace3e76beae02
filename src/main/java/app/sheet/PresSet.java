/*
 * Holds the presentation settings of a data model point: twenty-eight attributes kept as raw text
 * and two child elements, a layout variable set and a style reference. parse walks the node's
 * attribute list and then its child list, matching names exactly and assigning the matching field.
 * No value is converted or checked. releaseFields later releases every field that was set.
 * presStyleLbl is the only public field.
 */
package app.sheet;

final class PresSet extends PassthroughRecord {
   /**
    * The fields from here through qsTypeId each hold the text of the attribute with the same name,
    * or null if the element lacks it.
    */
   private TextBuffer3 coherent3DOff = null;
   private TextBuffer3 csCatId = null;
   private TextBuffer3 csTypeId = null;
   private TextBuffer3 custAng = null;
   private TextBuffer3 custFlipHor = null;
   private TextBuffer3 custFlipVert = null;
   private TextBuffer3 custLinFactNeighborX = null;
   private TextBuffer3 custLinFactNeighborY = null;
   private TextBuffer3 custLinFactX = null;
   private TextBuffer3 custLinFactY = null;
   private TextBuffer3 custRadScaleInc = null;
   private TextBuffer3 custRadScaleRad = null;
   private TextBuffer3 custScaleX = null;
   private TextBuffer3 custScaleY = null;
   private TextBuffer3 custSzX = null;
   private TextBuffer3 custSzY = null;
   private TextBuffer3 custT = null;
   private TextBuffer3 loCatId = null;
   private TextBuffer3 loTypeId = null;
   private TextBuffer3 phldr = null;
   private TextBuffer3 phldrT = null;
   private TextBuffer3 presAssocID = null;
   private TextBuffer3 presName = null;
   private TextBuffer3 presStyleCnt = null;
   private TextBuffer3 presStyleIdx = null;
   /**
    * As the one public field, the style label can be read straight from an instance after parse.
    */
   public TextBuffer3 presStyleLbl = null;
   private TextBuffer3 qsCatId = null;
   private TextBuffer3 qsTypeId = null;
   /**
    * The two child objects: presLayoutVars comes from dgm:presLayoutVars and style from dgm:style.
    */
   private PresLayoutVars presLayoutVars = null;
   private StyleRef style = null;

   /** Constructs and initializes a new instance. */
   private PresSet(XmlNode owner) {
      // All thirty fields start null. parse sets only those whose names appear, so a bare element
      // keeps every one of them null.
      super(owner);
      coherent3DOff = null;
      csCatId = null;
      csTypeId = null;
      custAng = null;
      custFlipHor = null;
      custFlipVert = null;
      custLinFactNeighborX = null;
      custLinFactNeighborY = null;
      custLinFactX = null;
      custLinFactY = null;
      custRadScaleInc = null;
      custRadScaleRad = null;
      custScaleX = null;
      custScaleY = null;
      custSzX = null;
      custSzY = null;
      custT = null;
      loCatId = null;
      loTypeId = null;
      phldr = null;
      phldrT = null;
      presAssocID = null;
      presName = null;
      presStyleCnt = null;
      presStyleIdx = null;
      presStyleLbl = null;
      qsCatId = null;
      qsTypeId = null;
      presLayoutVars = null;
      style = null;
   }

   /** Release top-level references. */
   @Override
   public final void releaseFields() {
      // The order follows the declarations: attributes first, then the two child objects. Each
      // release is guarded by a null check and followed by clearing the field. As a result, only
      // values that parse stored are released, and a second call releases nothing.
      if (coherent3DOff != null) { coherent3DOff.release(); coherent3DOff = null; }
      if (csCatId != null) { csCatId.release(); csCatId = null; }
      if (csTypeId != null) { csTypeId.release(); csTypeId = null; }
      if (custAng != null) { custAng.release(); custAng = null; }
      if (custFlipHor != null) { custFlipHor.release(); custFlipHor = null; }
      if (custFlipVert != null) { custFlipVert.release(); custFlipVert = null; }
      if (custLinFactNeighborX != null) { custLinFactNeighborX.release(); custLinFactNeighborX = null; }
      if (custLinFactNeighborY != null) { custLinFactNeighborY.release(); custLinFactNeighborY = null; }
      if (custLinFactX != null) { custLinFactX.release(); custLinFactX = null; }
      if (custLinFactY != null) { custLinFactY.release(); custLinFactY = null; }
      if (custRadScaleInc != null) { custRadScaleInc.release(); custRadScaleInc = null; }
      if (custRadScaleRad != null) { custRadScaleRad.release(); custRadScaleRad = null; }
      if (custScaleX != null) { custScaleX.release(); custScaleX = null; }
      if (custScaleY != null) { custScaleY.release(); custScaleY = null; }
      if (custSzX != null) { custSzX.release(); custSzX = null; }
      if (custSzY != null) { custSzY.release(); custSzY = null; }
      if (custT != null) { custT.release(); custT = null; }
      if (loCatId != null) { loCatId.release(); loCatId = null; }
      if (loTypeId != null) { loTypeId.release(); loTypeId = null; }
      if (phldr != null) { phldr.release(); phldr = null; }
      if (phldrT != null) { phldrT.release(); phldrT = null; }
      if (presAssocID != null) { presAssocID.release(); presAssocID = null; }
      if (presName != null) { presName.release(); presName = null; }
      if (presStyleCnt != null) { presStyleCnt.release(); presStyleCnt = null; }
      if (presStyleIdx != null) { presStyleIdx.release(); presStyleIdx = null; }
      if (presStyleLbl != null) { presStyleLbl.release(); presStyleLbl = null; }
      if (qsCatId != null) { qsCatId.release(); qsCatId = null; }
      if (qsTypeId != null) { qsTypeId.release(); qsTypeId = null; }
      if (presLayoutVars != null) { presLayoutVars.release(); presLayoutVars = null; }
      if (style != null) { style.release(); style = null; }
   }

   /** Returns a parsed instance. */
   public static PresSet parse(XmlNode node, ValueHolder2 parent) {
      // Reads attributes and children directly instead of calling readSeries. The readValue and
      // readCategory hooks of PassthroughRecord are never used for this element, so unknown attributes
      // and children are ignored rather than passed on.
      PresSet result = new PresSet(node);
      // First pass: attributes. The loop runs up to the size reported by sizeOrZero, and each name
      // is tested against the chain in order until one matches.
      ObjectList list = node.attributes;
      for (int inx = 0, size = CurrencySymbols.sizeOrZero(list); inx < size; inx++) {
         // Every item of the attribute list is cast to TextValue, so the list must hold only
         // attributes.
         TextValue child = (TextValue)CurrencySymbols.itemAtRaw(list, inx);
         // An unmatched name falls through every test and is ignored. If an attribute name occurs
         // twice, the second assignment replaces the first, so two presName attributes leave
         // presName holding the text of the second.
         if (child.equalsString("coherent3DOff")) { result.coherent3DOff = child.getText(true); }
         else if (child.equalsString("csCatId")) { result.csCatId = child.getText(true); }
         else if (child.equalsString("csTypeId")) { result.csTypeId = child.getText(true); }
         else if (child.equalsString("custAng")) { result.custAng = child.getText(true); }
         else if (child.equalsString("custFlipHor")) { result.custFlipHor = child.getText(true); }
         else if (child.equalsString("custFlipVert")) { result.custFlipVert = child.getText(true); }
         else if (child.equalsString("custLinFactNeighborX")) { result.custLinFactNeighborX = child.getText(true); }
         else if (child.equalsString("custLinFactNeighborY")) { result.custLinFactNeighborY = child.getText(true); }
         else if (child.equalsString("custLinFactX")) { result.custLinFactX = child.getText(true); }
         else if (child.equalsString("custLinFactY")) { result.custLinFactY = child.getText(true); }
         else if (child.equalsString("custRadScaleInc")) { result.custRadScaleInc = child.getText(true); }
         else if (child.equalsString("custRadScaleRad")) { result.custRadScaleRad = child.getText(true); }
         else if (child.equalsString("custScaleX")) { result.custScaleX = child.getText(true); }
         else if (child.equalsString("custScaleY")) { result.custScaleY = child.getText(true); }
         else if (child.equalsString("custSzX")) { result.custSzX = child.getText(true); }
         else if (child.equalsString("custSzY")) { result.custSzY = child.getText(true); }
         else if (child.equalsString("custT")) { result.custT = child.getText(true); }
         else if (child.equalsString("loCatId")) { result.loCatId = child.getText(true); }
         else if (child.equalsString("loTypeId")) { result.loTypeId = child.getText(true); }
         else if (child.equalsString("phldr")) { result.phldr = child.getText(true); }
         else if (child.equalsString("phldrT")) { result.phldrT = child.getText(true); }
         else if (child.equalsString("presAssocID")) { result.presAssocID = child.getText(true); }
         else if (child.equalsString("presName")) { result.presName = child.getText(true); }
         else if (child.equalsString("presStyleCnt")) { result.presStyleCnt = child.getText(true); }
         else if (child.equalsString("presStyleIdx")) { result.presStyleIdx = child.getText(true); }
         else if (child.equalsString("presStyleLbl")) { result.presStyleLbl = child.getText(true); }
         else if (child.equalsString("qsCatId")) { result.qsCatId = child.getText(true); }
         else if (child.equalsString("qsTypeId")) { result.qsTypeId = child.getText(true); }
      }
      // Second pass: children, read only after all attributes are stored. The list variable is
      // reused for the child list.
      list = node.children;
      for (int inx = 0, size = CurrencySymbols.sizeOrZero(list); inx < size; inx++) {
         // Child items are cast to XmlNode, so the child list must hold only element nodes. Names
         // include the dgm: prefix, so a child named presLayoutVars without the prefix would not
         // match and would be skipped.
         XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(list, inx);
         // Both child parsers receive the parent passed to this method, and PresLayoutVars in turn
         // reads only its own children.
         if (child.equalsString("dgm:presLayoutVars")) { result.presLayoutVars = PresLayoutVars.parse(child, parent); }
         else if (child.equalsString("dgm:style")) { result.style = StyleRef.parse(child, parent); }
      }
      // The result is non-null even when the node had nothing this class recognizes.
      return result;
   }
}

/*
 * Gathers the layout variables of a presentation point. Each of nine known child elements is
 * parsed by its own class into one field, and releaseFields releases whichever of them were set.
 */
package app.sheet;

final class PresLayoutVars extends PassthroughRecord {
   private AlgorithmNode animLvl = null;
   private ShapeNode animOne = null;
   private TextNode bulletEnabled = null;
   private ChildMaxNode chMax = null;
   private RuleNode chPref = null;
   private ChildNode dir = null;
   private HierBranch hierBranch = null;
   private OrgChart orgChart = null;
   private ValueParam resizeHandles = null;

   /** Constructs and initializes a new instance. */
   private PresLayoutVars(XmlNode owner) {
      super(owner);
      animLvl = null;
      animOne = null;
      bulletEnabled = null;
      chMax = null;
      chPref = null;
      dir = null;
      hierBranch = null;
      orgChart = null;
      resizeHandles = null;
   }

   /** Release top-level references. */
   @Override
   public final void releaseFields() {
      // Each field is released only when set and is then cleared, so calling this again after a
      // release does nothing.
      if (animLvl != null) { animLvl.release(); animLvl = null; }
      if (animOne != null) { animOne.release(); animOne = null; }
      if (bulletEnabled != null) { bulletEnabled.release(); bulletEnabled = null; }
      if (chMax != null) { chMax.release(); chMax = null; }
      if (chPref != null) { chPref.release(); chPref = null; }
      if (dir != null) { dir.release(); dir = null; }
      if (hierBranch != null) { hierBranch.release(); hierBranch = null; }
      if (orgChart != null) { orgChart.release(); orgChart = null; }
      if (resizeHandles != null) { resizeHandles.release(); resizeHandles = null; }
   }

   /** Returns a parsed instance. */
   public static PresLayoutVars parse(XmlNode node, ValueHolder2 parent) {
      // Walks the children directly without readSeries, so attributes of this element are never read and
      // unknown children are skipped.
      PresLayoutVars result = new PresLayoutVars(node);
      ObjectList list = node.children;
      for (int inx = 0, size = CurrencySymbols.sizeOrZero(list); inx < size; inx++) {
         // Items of the child list are cast to XmlNode. Every name is matched with its dgm:
         // prefix, and a repeated child replaces the earlier object in its field.
         XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(list, inx);
         // Every parser here gets the parent passed to parse except ValueParam, which is called
         // with the child alone. HierBranch and OrgChart run readSeries in their own parse, so
         // unlike this class they do go through the inherited reading hooks.
         if (child.equalsString("dgm:animLvl")) { result.animLvl = AlgorithmNode.parse(child, parent); }
         else if (child.equalsString("dgm:animOne")) { result.animOne = ShapeNode.parse(child, parent); }
         else if (child.equalsString("dgm:bulletEnabled")) { result.bulletEnabled = TextNode.parse(child, parent); }
         else if (child.equalsString("dgm:chMax")) { result.chMax = ChildMaxNode.parse(child, parent); }
         else if (child.equalsString("dgm:chPref")) { result.chPref = RuleNode.parse(child, parent); }
         else if (child.equalsString("dgm:dir")) { result.dir = ChildNode.parse(child, parent); }
         else if (child.equalsString("dgm:hierBranch")) { result.hierBranch = HierBranch.parse(child, parent); }
         else if (child.equalsString("dgm:orgChart")) { result.orgChart = OrgChart.parse(child, parent); }
         else if (child.equalsString("dgm:resizeHandles")) { result.resizeHandles = ValueParam.parse(child); }
      }
      // A node with no matching children yields an instance whose fields are all null.
      return result;
   }
}

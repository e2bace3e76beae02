/*
 * Holds the layout properties of a diagram node, with one field for each recognised dgm: child
 * element. parse builds the record and calls readSeries with the context. readCategory is the
 * override that maps each element name to its parser and field, and passes any other element to
 * the base class. onRelease releases and clears each field that was set.
 */
package app.sheet;

final class DiagramLayoutProperties
extends PassthroughRecord {
    private AlgorithmNode animLevel = null;

    private ShapeNode animOne = null;

    private TextNode bulletEnabled = null;

    private ChildMaxNode childMax = null;

    private RuleNode childPref = null;

    private ChildNode direction = null;

    private HierBranch hierBranch = null;

    private OrgChart orgChart = null;

    private ValueParam resizeHandles = null;
    private DiagramLayoutProperties(XmlNode xmlNode) {
        super(xmlNode);
    }
    /**
     * Releases each parsed child and nulls its field. Fields that were never parsed stay null and
     * are skipped, and a second call finds nothing left to release.
     */
    @Override
    public final void onRelease() {
        if (this.animLevel != null) {
            this.animLevel.release();
            this.animLevel = null;
        }
        if (this.animOne != null) {
            this.animOne.release();
            this.animOne = null;
        }
        if (this.bulletEnabled != null) {
            this.bulletEnabled.release();
            this.bulletEnabled = null;
        }
        if (this.childMax != null) {
            this.childMax.release();
            this.childMax = null;
        }
        if (this.childPref != null) {
            this.childPref.release();
            this.childPref = null;
        }
        if (this.direction != null) {
            this.direction.release();
            this.direction = null;
        }
        if (this.hierBranch != null) {
            this.hierBranch.release();
            this.hierBranch = null;
        }
        if (this.orgChart != null) {
            this.orgChart.release();
            this.orgChart = null;
        }
        if (this.resizeHandles != null) {
            this.resizeHandles.release();
            this.resizeHandles = null;
        }
    }

    /**
     * The constructor is private, so this is the only way to get an instance. The record is filled
     * from the node before it is returned.
     */
    public static DiagramLayoutProperties parse(XmlNode xmlNode, ValueHolder2 ctx) {
        DiagramLayoutProperties props = new DiagramLayoutProperties(xmlNode);
        props.readSeries(ctx);
        return props;
    }

    /**
     * Each match stores the parsed result in its field and returns true. If an element name
     * repeats, the later element replaces the earlier field value.
     */
    @Override
    public final boolean readCategory(XmlNode xmlNode, ValueHolder2 ctx) {
        if (xmlNode.equalsString("dgm:animLvl")) {
            this.animLevel = AlgorithmNode.parse(xmlNode, ctx);
            return true;
        }
        if (xmlNode.equalsString("dgm:animOne")) {
            this.animOne = ShapeNode.parse(xmlNode, ctx);
            return true;
        }
        if (xmlNode.equalsString("dgm:bulletEnabled")) {
            this.bulletEnabled = TextNode.parse(xmlNode, ctx);
            return true;
        }
        if (xmlNode.equalsString("dgm:chMax")) {
            this.childMax = ChildMaxNode.parse(xmlNode, ctx);
            return true;
        }
        if (xmlNode.equalsString("dgm:chPref")) {
            this.childPref = RuleNode.parse(xmlNode, ctx);
            return true;
        }
        if (xmlNode.equalsString("dgm:dir")) {
            this.direction = ChildNode.parse(xmlNode, ctx);
            return true;
        }
        if (xmlNode.equalsString("dgm:hierBranch")) {
            this.hierBranch = HierBranch.parse(xmlNode, ctx);
            return true;
        }
        if (xmlNode.equalsString("dgm:orgChart")) {
            this.orgChart = OrgChart.parse(xmlNode, ctx);
            return true;
        }
        // Unlike the other children, resizeHandles is parsed without the context.
        if (xmlNode.equalsString("dgm:resizeHandles")) {
            this.resizeHandles = ValueParam.parse(xmlNode);
            return true;
        }
        // Unmatched elements are left to the base class, and its result is returned unchanged.
        return super.readCategory(xmlNode, ctx);
    }
}

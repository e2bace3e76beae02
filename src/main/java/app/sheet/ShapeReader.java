/*
 * Reads a shape element's property children and links the shape to the matching placeholder shape
 * from its part's ancestors. parseShape fills spPr (or grpSpPr for groups), style and blipFill. It
 * then walks up getParent until a parent holds a shape that matches the placeholder. That shape is
 * parsed by a new ShapeReader, which repeats the walk from its own part, so the readers form a
 * chain through parent.
 */
package app.sheet;

public final class ShapeReader extends ShapeProperties6 {
    @Override
    public final void dispose() {
    }

    public final void parseShape(BasePart basePart, XmlNode shapeElement, XmlNode placeholder) {
        this.element = shapeElement;
        // A null element skips the child lookups but still runs the ancestor walk.
        if (this.element != null) {
            TextBuffer3 tagName = this.element.copyValue();
            this.spPr = this.element.findChild(tagName, "spPr", 0);
            if (this.spPr == null) {
                this.spPr = this.element.findChild(tagName, "grpSpPr", 0);
            }
            this.style = this.element.findChild(tagName, "style", 0);
            this.blipFill = this.element.findChild(tagName, "blipFill", 0);
            XmlNode alternateContent;
            TextBuffer3 mcPrefix = new TextBuffer3("mc");
            // Applies only when there is no direct blipFill: the Choice branch's blipFill becomes
            // blipFill, and the Fallback branch's goes to extra.
            if (this.blipFill == null && (alternateContent = this.element.findChild(mcPrefix, "AlternateContent", 0)) != null) {
                XmlNode choice = alternateContent.findChild(mcPrefix, "Choice", 0);
                if (choice != null) {
                    this.blipFill = choice.findChild(tagName, "blipFill", 0);
                }
                XmlNode fallback = alternateContent.findChild(mcPrefix, "Fallback", 0);
                if (fallback != null) {
                    this.extra = fallback.findChild(tagName, "blipFill", 0);
                }
            }
            mcPrefix.release();
            if (tagName != null) {
                tagName.release();
            }
        }
        // Each parent from getParent comes back retained, so the parents are gathered here and
        // released together after the walk, including the one whose shape was kept.
        ObjectList newEmptyList = CurrencySymbols.newEmptyList();
        while (basePart != null) {
            BasePart parent = basePart.getParent();
            if (parent != null) {
                CurrencySymbols.addItem(newEmptyList, parent, false);
                XmlNode inheritedShape = parent.findShape(placeholder);
                if (inheritedShape != null) {
                    ShapeReader inheritedReader = new ShapeReader();
                    inheritedReader.parseShape(parent, inheritedShape, placeholder);
                    this.parent = inheritedReader;
                    break;
                }
            }
            basePart = parent;
        }
        CurrencySymbols.releaseAll(newEmptyList);
        if (newEmptyList != null) {
            newEmptyList.release();
        }
    }
}

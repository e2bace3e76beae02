/*
 * Claims one fixed attribute name and one fixed child name as handled without storing them, and
 * defers everything else to ExtensibleElement, returning its result. These overrides are not
 * final, so subclasses may extend the matching further.
 */
package app.sheet;

class ChartTypeGroupB extends ExtensibleElement {
   public ChartTypeGroupB(XmlNode node) {
      super(node);
   }

   @Override
   public void releaseFields() {
   }

   @Override
   public boolean readValue(TextValue attribute, ValueHolder2 context) {
      boolean handled;
      if(attribute.equalsString("xxx")) {
         handled = true;
      } else {
         handled = super.readValue(attribute, context);
      }

      return handled;
   }

   @Override
   public boolean readCategory(XmlNode node, ValueHolder2 context) {
      boolean handled;
      if(node.equalsString("xxx:xxx")) {
         handled = true;
      } else {
         handled = super.readCategory(node, context);
      }

      return handled;
   }
}

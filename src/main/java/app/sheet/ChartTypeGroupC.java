/*
 * Claims one fixed attribute name and one fixed child name as handled, storing nothing. All other
 * names are passed to ExtensibleElement, whose answer is returned. Both overrides are final, so
 * subclasses cannot change this matching.
 */
package app.sheet;

class ChartTypeGroupC extends ExtensibleElement {
   public ChartTypeGroupC(XmlNode node) {
      super(node);
   }

   @Override
   public void releaseFields() {
   }

   @Override
   public final boolean readValue(TextValue attribute, ValueHolder2 context) {
      boolean handled;
      if(attribute.equalsString("xxx")) {
         handled = true;
      } else {
         handled = super.readValue(attribute, context);
      }

      return handled;
   }

   @Override
   public final boolean readCategory(XmlNode node, ValueHolder2 context) {
      boolean handled;
      if(node.equalsString("xxx:xxx")) {
         handled = true;
      } else {
         handled = super.readCategory(node, context);
      }

      return handled;
   }
}

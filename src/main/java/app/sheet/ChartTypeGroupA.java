/*
 * Extends ExtensibleElement by claiming one fixed attribute name and one fixed child name as
 * handled, storing nothing for them. Every other attribute or child goes to the superclass, whose
 * result is returned. Both overrides are final here.
 */
package app.sheet;

class ChartTypeGroupA extends ExtensibleElement {
   public ChartTypeGroupA(XmlNode node) {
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

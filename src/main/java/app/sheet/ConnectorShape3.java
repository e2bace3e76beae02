/*
 * Builds a connector-shape node from an XML element by scanning its direct children once. It keeps
 * the locks, start connection, end connection and extension list it finds, and builds each with
 * its own factory and the shared context. Children with other names are ignored. dispose releases
 * each stored part and clears its field, so calling it a second time finds only nulls.
 */
package app.sheet;

final class ConnectorShape3 extends DrawingObjectBase {
   private PassthroughRecord connectionLocks = null;
   private PassthroughRecord endConnection = null;
   private ExtensionList3 extensionList = null;
   private PassthroughRecord startConnection = null;

   private ConnectorShape3(XmlNode element) {
      super(element);
   }

   @Override
   public final void dispose() {
      if(this.connectionLocks != null) {
         this.connectionLocks.release();
         this.connectionLocks = null;
      }

      if(this.endConnection != null) {
         this.endConnection.release();
         this.endConnection = null;
      }

      if(this.extensionList != null) {
         this.extensionList.release();
         this.extensionList = null;
      }

      if(this.startConnection != null) {
         this.startConnection.release();
         this.startConnection = null;
      }

   }

   /**
    * The constructor is private, so instances come only from this method. If a child name appears
    * twice, the later child replaces the field value set by the earlier one.
    */
   public static ConnectorShape3 parse(XmlNode element, ValueHolder2 context) {
      ConnectorShape3 connector = new ConnectorShape3(element);
      ObjectList children = element.children;
      int size = CurrencySymbols.sizeOrZero(children);

      for(int index = 0; index < size; ++index) {
         XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(children, index);
         if(child.equalsString("xdr:cxnSpLocks")) {
            connector.connectionLocks = BaseLineElement.create(child, context);
         } else if(child.equalsString("xdr:endCxn")) {
            connector.endConnection = LineSpacing.create(child, context);
         } else if(child.equalsString("xdr:extLst")) {
            connector.extensionList = ExtensionList3.create(child, context);
         } else if(child.equalsString("xdr:stCxn")) {
            connector.startConnection = ColorPresetChoice.parse(child, context);
         }
      }

      return connector;
   }
}

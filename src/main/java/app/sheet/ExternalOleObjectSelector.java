package app.sheet;

final class ExternalOleObjectSelector extends WrapperRecord {

   public ExternalOleObjectSelector() {
   }

   // Instance 0 holds uncompressed storage, any other instance compressed storage
   @Override
   public final boolean matches(ByteArrayStream stream, ShapeTable table) {
      if(super.props.instance == 0) {
         super.child = new UncompressedOleObjectStg();
      } else {
         super.child = new CompressedOleObjectStg();
      }

      return true;
   }
}

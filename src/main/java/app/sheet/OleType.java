/*
 * Maps codes 0 to 2 to embedding kinds through a scan over values() in fromValue.
 */
package app.sheet;

public enum OleType {
   ExOle_Embedded(0),
   ExOle_Link(1),
   ExOle_Control(2);

   final int value;

   private OleType(int value) {
      this.value = value;
   }

   public static OleType fromValue(int value) {
      // Any other code returns ExOle_Embedded, the same constant as code 0.
      OleType result = ExOle_Embedded;
      OleType[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         OleType oleType = all[index];
         if(oleType.value == value) {
            result = oleType;
            break;
         }
      }

      return result;
   }
}

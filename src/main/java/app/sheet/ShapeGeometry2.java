/*
 * Maps codes 0 to 6 to shape outline constants, which fromValue resolves through a linear scan
 * over values().
 */
package app.sheet;

public enum ShapeGeometry2 {
   PA_Rectangle(0),
   PA_RoundedRectangle(1),
   PA_Beveled(2),
   PA_Oval(3),
   PA_Octagon(4),
   PA_Cross(5),
   PA_Plaque(6);

   final int value;

   private ShapeGeometry2(int value) {
      this.value = value;
   }

   public static ShapeGeometry2 fromValue(int value) {
      // Unmatched codes, for example 7, return PA_Rectangle, as code 0 does.
      ShapeGeometry2 result = PA_Rectangle;
      ShapeGeometry2[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         ShapeGeometry2 shapeGeometry2 = all[index];
         if(shapeGeometry2.value == value) {
            result = shapeGeometry2;
            break;
         }
      }

      return result;
   }
}

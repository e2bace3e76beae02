/*
 * Maps integer codes to embedded object subtypes; fromValue checks each constant's value in
 * declaration order and returns the first equal one.
 */
package app.sheet;

public enum OleSubType {
   ExOleSub_Default(0),
   ExOleSub_Clipart(1),
   ExOleSub_WordDoc(2),
   ExOleSub_Excel(3),
   ExOleSub_Graph(4),
   ExOleSub_OrgChart(5),
   ExOleSub_Equation(6),
   ExOleSub_WordArt(7),
   ExOleSub_Sound(8),
   ExOleSub_Project(12),
   ExOleSub_NoteIt(13),
   ExOleSub_ExcelChart(14),
   ExOleSub_MediaPlayer(15),
   ExOleSub_WordPad(16),
   ExOleSub_Visio(17),
   ExOleSub_WordODF(18),
   ExOleSub_ExcelODF(19),
   ExOleSub_PPTODF(20);

   final int value;

   private OleSubType(int value) {
      this.value = value;
   }

   public static OleSubType fromValue(int value) {
      // Unlisted codes, including the gap from 9 to 11 and anything above 20, return
      // ExOleSub_Default, so fromValue(10) gives the same result as fromValue(0).
      OleSubType result = ExOleSub_Default;
      OleSubType[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         OleSubType oleSubType = all[index];
         if(oleSubType.value == value) {
            result = oleSubType;
            break;
         }
      }

      return result;
   }
}

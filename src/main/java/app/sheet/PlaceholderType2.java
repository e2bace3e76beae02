/*
 * Maps contiguous codes 0 to 26 to placeholder constants; fromValue walks all 27 constants in
 * order, so one lookup can take up to 27 comparisons and builds a fresh values() array.
 */
package app.sheet;

public enum PlaceholderType2 {
   PT_None(0),
   PT_MasterTitle(1),
   PT_MasterBody(2),
   PT_MasterCenterTitle(3),
   PT_MasterSubTitle(4),
   PT_MasterNotesSlideImage(5),
   PT_MasterNotesBody(6),
   PT_MasterDate(7),
   PT_MasterSlideNumber(8),
   PT_MasterFooter(9),
   PT_MasterHeader(10),
   PT_NotesSlideImage(11),
   PT_NotesBody(12),
   PT_Title(13),
   PT_Body(14),
   PT_CenterTitle(15),
   PT_SubTitle(16),
   PT_VerticalTitle(17),
   PT_VerticalBody(18),
   PT_Object(19),
   PT_Graph(20),
   PT_Table(21),
   PT_ClipArt(22),
   PT_OrgChart(23),
   PT_Media(24),
   PT_VerticalObject(25),
   PT_Picture(26);

   /**
    * Code compared in fromValue; it is package-private, so other classes in app.sheet can read it.
    */
   final int value;

   private PlaceholderType2(int value) {
      this.value = value;
   }

   public static PlaceholderType2 fromValue(int value) {
      // Codes outside 0 to 26 return PT_None, the same result as code 0; fromValue(14) returns
      // PT_Body.
      PlaceholderType2 result = PT_None;
      PlaceholderType2[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         PlaceholderType2 placeholderType2 = all[index];
         if(placeholderType2.value == value) {
            result = placeholderType2;
            break;
         }
      }

      return result;
   }
}

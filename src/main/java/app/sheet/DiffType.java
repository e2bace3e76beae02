/*
 * Maps integer codes to diff kinds; the codes skip several numbers, and fromValue resolves a code
 * by comparing it with each constant's value in turn.
 */
package app.sheet;

public enum DiffType {
   Diff_DocDiff(0),
   Diff_SlideDiff(2),
   Diff_MainMasterDiff(3),
   Diff_SlideListDiff(4),
   Diff_MasterListDiff(5),
   Diff_ShapeListDiff(6),
   Diff_ShapeDiff(7),
   Diff_TextDiff(9),
   Diff_NotesDiff(10),
   Diff_SlideShowDiff(11),
   Diff_HeaderFooterDiff(12),
   Diff_NamedShowDiff(14),
   Diff_NamedShowListDiff(15),
   Diff_RecolorInfoDiff(18),
   Diff_ExternalObjectDiff(19),
   Diff_TableListDiff(21),
   Diff_TableDiff(22),
   Diff_InteractiveInfoDiff(23);

   final int value;

   private DiffType(int value) {
      this.value = value;
   }

   public static DiffType fromValue(int value) {
      // Codes in the gaps, such as 1, 8 or 13, match nothing and return Diff_DocDiff, so the
      // caller cannot tell them from code 0.
      DiffType result = Diff_DocDiff;
      DiffType[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         DiffType diffType = all[index];
         if(diffType.value == value) {
            result = diffType;
            break;
         }
      }

      return result;
   }
}

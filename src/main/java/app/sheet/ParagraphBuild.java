/*
 * Maps codes 0 to 3 to paragraph build modes; fromValue returns the constant whose value equals
 * the argument.
 */
package app.sheet;

public enum ParagraphBuild {
   TLPB_AllAtOnce(0),
   TLPB_BuildByNthLevel(1),
   TLPB_CustomBuild(2),
   TLPB_AsAWhole(3);

   final int value;

   private ParagraphBuild(int value) {
      this.value = value;
   }

   public static ParagraphBuild fromValue(int value) {
      // For example, fromValue(2) gives TLPB_CustomBuild, while fromValue(4) falls back to
      // TLPB_AllAtOnce.
      ParagraphBuild result = TLPB_AllAtOnce;
      ParagraphBuild[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         ParagraphBuild paragraphBuild = all[index];
         if(paragraphBuild.value == value) {
            result = paragraphBuild;
            break;
         }
      }

      return result;
   }
}

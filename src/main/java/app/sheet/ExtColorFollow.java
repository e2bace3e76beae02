/*
 * Maps codes 0 to 2 to color-follow settings; fromValue returns the constant with a matching
 * value.
 */
package app.sheet;

public enum ExtColorFollow {
   ExColor_FollowNone(0),
   ExColor_FollowScheme(1),
   ExColor_FollowTextAndBackground(2);

   final int value;

   private ExtColorFollow(int value) {
      this.value = value;
   }

   public static ExtColorFollow fromValue(int value) {
      // A code such as 3, or a negative code, returns ExColor_FollowNone instead of failing.
      ExtColorFollow result = ExColor_FollowNone;
      ExtColorFollow[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         ExtColorFollow extColorFollow = all[index];
         if(extColorFollow.value == value) {
            result = extColorFollow;
            break;
         }
      }

      return result;
   }
}

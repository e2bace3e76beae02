/*
 * Maps integer codes to build-type constants through a linear scan in fromValue, with
 * BT_FollowMaster serving both as code 254 and as the fallback.
 */
package app.sheet;

public enum BuildType {
   BT_FollowMaster(254),
   BT_NoBuild(0),
   BT_OneBuild(1),
   BT_Level1Build(2),
   BT_Level2Build(3),
   BT_Level3Build(4),
   BT_Level4Build(5),
   BT_Level5Build(6),
   BT_GraphBySeries(7),
   BT_GraphByCategory(8),
   BT_GraphByElementInSeries(9),
   BT_GraphByElementInCategory(10);

   final int value;

   private BuildType(int value) {
      this.value = value;
   }

   public static BuildType fromValue(int value) {
      // fromValue(3) returns BT_Level2Build; fromValue(11) matches no constant and returns
      // BT_FollowMaster.
      BuildType result = BT_FollowMaster;
      BuildType[] all;
      int count = (all = values()).length;

      for(int index = 0; index < count; ++index) {
         BuildType buildType = all[index];
         if(buildType.value == value) {
            result = buildType;
            break;
         }
      }

      return result;
   }
}

/*
 * Holds plain settings values, with no stream code. mode and kind start at the DEFAULT constants
 * of TransitionType and SpeedLevels, target at TEO_None, index at 0, and all three flags false.
 */
package app.sheet;

public final class SettingsRecord extends RefCountedObject {
   public int mode;
   public TransitionDirection target;
   public int kind;
   public int index;
   public boolean enabled;
   public boolean visible;
   public boolean locked;

   public SettingsRecord() {
      this.mode = TransitionType.DEFAULT;
      this.target = TransitionDirection.TEO_None;
      this.kind = SpeedLevels.DEFAULT;
      this.index = 0;
      this.enabled = false;
      this.visible = false;
      this.locked = false;
   }

   @Override
   public final void dispose() {
   }
}

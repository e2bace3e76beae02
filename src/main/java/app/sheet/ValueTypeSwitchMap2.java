package app.sheet;

final class ValueTypeSwitchMap2 {
  // Indexed by (data bar mode - 1); gives the case used to place the bar axis.
  static final int[] modeCases = new int[PatternIds.values().length];

  static {
    // Modes beyond the third map to 0, which matches no case.
    modeCases[0] = 1;
    modeCases[1] = 2;
    modeCases[2] = 3;
  }
}

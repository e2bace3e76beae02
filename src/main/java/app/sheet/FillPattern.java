/*
 * Fill patterns whose integer codes equal each constant's ordinal, listed in alphabetical order of
 * name.
 */
package app.sheet;

public enum FillPattern {
  _dspt_clear(0),
  _dspt_diagCross(1),
  _dspt_diagStripe(2),
  _dspt_horzCross(3),
  _dspt_horzStripe(4),
  _dspt_nil(5),
  _dspt_pct10(6),
  _dspt_pct12(7),
  _dspt_pct15(8),
  _dspt_pct20(9),
  _dspt_pct25(10),
  _dspt_pct30(11),
  _dspt_pct35(12),
  _dspt_pct37(13),
  _dspt_pct40(14),
  _dspt_pct45(15),
  _dspt_pct5(16),
  _dspt_pct50(17),
  _dspt_pct55(18),
  _dspt_pct60(19),
  _dspt_pct62(20),
  _dspt_pct65(21),
  _dspt_pct70(22),
  _dspt_pct75(23),
  _dspt_pct80(24),
  _dspt_pct85(25),
  _dspt_pct87(26),
  _dspt_pct90(27),
  _dspt_pct95(28),
  _dspt_reverseDiagStripe(29),
  _dspt_solid(30),
  _dspt_thinDiagCross(31),
  _dspt_thinDiagStripe(32),
  _dspt_thinHorzCross(33),
  _dspt_thinHorzStripe(34),
  _dspt_thinReverseDiagStripe(35),
  _dspt_thinVertStripe(36),
  _dspt_vertStripe(37);
  
  public static FillPattern fromCode(int code) {
    // fromCode scans the constants one by one, and an unknown code falls back to _dspt_clear. So
    // fromCode(30) gives _dspt_solid and fromCode(99) gives _dspt_clear.
    FillPattern result = _dspt_clear;
    for (FillPattern val : FillPattern.values()) { 
      if (val.code == code) {
        result = val;
        break;
      }
    }
    return result;
  }
  
  final int code;

  private FillPattern(int code) {
    this.code = code;
  }
}

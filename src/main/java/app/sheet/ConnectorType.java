/*
 * Maps the thirteen connector kinds to the integer codes 0 to 12 and converts a stored code back
 * to its constant.
 */
package app.sheet;

public enum ConnectorType
{
  _ct_straight(0),  _ct_curved(1),  _ct_elbow(2),  _ct_connector_1(3),  _ct_curved_2(4),  _ct_curved_3(5),  _ct_curved_4(6),  _ct_curved_5(7),  _ct_bent_2(8),  _ct_bent_3(9),  _ct_bent_4(10),  _ct_bent_5(11),  _ct_unknown(12);
  
  final int code;
  
    private ConnectorType(int value)
    {
        code = value;
    }
  
  public static ConnectorType fromValue(int code)
  {
    // An unmatched code falls back to _ct_straight, not _ct_unknown: fromValue(12) gives
    // _ct_unknown, while fromValue(13) or fromValue(-1) gives _ct_straight.
    ConnectorType result = _ct_straight;
    for (ConnectorType candidate : values()) {
      if (candidate.code == code)
      {
        result = candidate;
        break;
      }
    }
    return result;
  }
}

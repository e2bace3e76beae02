/*
 * List styles none, bulleted and numbered, with codes 0 to 2. fromCode maps an unknown code to
 * _pls_none.
 */
package app.sheet;

public enum ListStyle {
  _pls_none(0),
  _pls_bulleted(1),
  _pls_numbered(2);
  
  public static ListStyle fromCode(int code) {
    ListStyle result = _pls_none;
    for (ListStyle val : ListStyle.values()) { 
      if (val.code == code) {
        result = val;
        break;
      }
    }
    return result;
  }

  final int code;

  private ListStyle(int code) {
    this.code = code;
  }
}

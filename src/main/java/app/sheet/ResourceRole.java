/*
 * Maps the single-bit flags 1, 2, 4 and 8 to resource roles.
 */
package app.sheet;

public enum ResourceRole {

  OR_Content      (1),
  OR_Thumbnail    (2),
  OR_Icon         (4),
  OR_DocPrint     (8);

  final int flag;

  private ResourceRole(int flag) {
    this.flag = flag;
  }

  /**
   * Compares the whole value for equality, so a combined flag such as 3 matches no role and falls
   * back to OR_Content.
   */
  public static ResourceRole fromFlag(int flag) {
    ResourceRole result = OR_Content;
    ResourceRole[] values = values();
    int length = values.length;
    for (int i = 0; i < length; i++) {
      ResourceRole value = values[i];
      if (value.flag == flag) {
        result = value;
        break;
      }
    }
    return result;
  }

}

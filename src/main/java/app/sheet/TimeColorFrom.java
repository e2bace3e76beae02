/*
 * Chooses the child record type for a color value from a peeked type word: 0 builds a
 * WideIntTriple, 2 builds a FlagsRecord2, and any other value makes matches return false.
 */
package app.sheet;

final class TimeColorFrom extends OptionalChildRecord {

  public TimeColorFrom() {
  }

  @Override
  public final boolean matches(ByteArrayStream stream, ShapeTable shapes) {
    int initial_pos = stream.position;
    boolean success_flag = false;

    IntValueAtom atom = new IntValueAtom();
    success_flag = atom.read(stream, shapes);
    // If the atom read fails, the switch may still set child, but success_flag stays false and
    // false is returned.
    switch (atom.value) {
    case 0:
      child = new WideIntTriple();
      break;
    case 2:
      child = new FlagsRecord2();
      break;
    default:
      success_flag = false;
    }//end switch

    boolean retval = false;
    if (success_flag) {
      // Only peeks at the type value; the stream is rewound.
      stream.position = initial_pos;
      retval = true;
    }
    atom.release();

    return retval;
  }

}

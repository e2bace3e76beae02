/*
 * Chooses the child record type for a color value from a peeked type word: 0 gives an IntTriple, 1
 * gives a DocumentOptionsAtom and 2 gives a FlagsRecord2, while other values make matches return
 * false. The stream is put back only on success.
 */
package app.sheet;

final class TimeColorTo extends OptionalChildRecord {

  public TimeColorTo() {
  }

  @Override
  public final boolean matches(ByteArrayStream stream, ShapeTable shapes) {
    int initial_pos = stream.position;
    boolean success_flag = false;

    IntValueAtom atom = new IntValueAtom();
    success_flag = atom.read(stream, shapes);
    switch (atom.value) {
    case 0:
      child = new IntTriple();
      break;
    case 1:
      child = new DocumentOptionsAtom();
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

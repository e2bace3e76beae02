/*
 * Chooses the record class for one programmable tag from the header's record type: binary tags get
 * ProgBinaryTagContainer, string tags ChainedRule, and any other type makes matches fail.
 */
package app.sheet;

final class ProgTagFactory extends WrapperRecord {
  public ProgTagFactory() {
  }

  @Override
  public final boolean matches(ByteArrayStream bb, ShapeTable table) {
    boolean ok = true;

    switch (RecordType2.fromCode(props.recordType)) {
    case RT_ProgBinaryTag:
      child = new ProgBinaryTagContainer();
      break;
    case RT_ProgStringTag:
      child = new ChainedRule();
      break;
    default:
      ok = false;
      break;
    }

    return ok;
  }
}

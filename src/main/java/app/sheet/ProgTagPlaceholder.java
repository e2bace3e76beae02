/*
 * Wrapper whose child ProgBinaryTagContainer assigns directly, so matches accepts any header.
 */
package app.sheet;

final class ProgTagPlaceholder extends WrapperRecord {
  public ProgTagPlaceholder() {
  }

  @Override
  public final boolean matches(ByteArrayStream bb, ShapeTable table) {
    return true;
  }
}

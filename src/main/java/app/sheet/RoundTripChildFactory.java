/*
 * Builds the child record for a round-trip wrapper from the header type already stored in props.
 * Theme types get a ThemeAtom and colour-mapping types get a ColorMappingAtom. Any other type sets
 * no child and returns false.
 */
package app.sheet;

final class RoundTripChildFactory
  extends WrapperRecord
{
  public RoundTripChildFactory() {}
  
  @Override
  public final boolean matches(ByteArrayStream paramByteArrayStream, ShapeTable paramShapeTable)
  {
    boolean bool = true;
    switch (RecordType2.fromCode(this.props.recordType))
    {
    case RT_RoundTripTheme12Atom: 
      this.child = new ThemeAtom();
      break;
    case RT_RoundTripColorMapping12Atom: 
      this.child = new ColorMappingAtom();
      break;
    default: 
      bool = false;
    }
    return bool;
  }
}

/*
 * Chooses which child record to create from the record type in props. The child that matches is
 * the one that parses the record body.
 */
package app.sheet;

final class RecordFactory2 extends WrapperRecord
{
  public RecordFactory2(){}
  public final boolean matches(ByteArrayStream p_byteStream,ShapeTable shapeDataObject)
  {
    boolean success=true;
    // Five known round-trip record types get their own classes. Any other type becomes a
    // RawTextAtom built from the version, instance and type, so unknown records still have a
    // holder. The result is always true.
    switch(RecordType2.fromCode(props.recordType))
    {
      case RT_ProgTags:
      child = new ProgTagsContainer();
    break;
      case RT_RoundTripNewPlaceholderId12Atom:
      child = new NewPlaceholderIdAtom();
    break;
      case RT_RoundTripShapeId12Atom:
      child = new ShapeIdAtom();
    break;
      case RT_RoundTripHFPlaceholder12Atom:
      child = new HFPlaceholderAtom();
    break;
      case RT_RoundTripShapeCheckSumForCL12Atom:
      child = new ShapeCheckSumAtom();
    break;
      default:
      child = new RawTextAtom(props.version,props.instance,props.recordType);
    }
    return success;
  }
}

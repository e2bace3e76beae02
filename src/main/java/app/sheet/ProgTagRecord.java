/*
 * Chooses the child record type from the header's record type: ChainedRule, BinaryTagRecord2, or
 * for any other type a RawTextAtom built from the header fields. It always returns true.
 */
package app.sheet;

final class ProgTagRecord extends WrapperRecord {
    public ProgTagRecord()
    {
        super();
    }
    
    @Override
	public final boolean matches(ByteArrayStream c, ShapeTable colorContext)
    {
        switch (RecordType2.byValue(props.recordType)) {
            case RT_ProgStringTag:
                child = new ChainedRule();
                break;
            case RT_ProgBinaryTag:
                child = new BinaryTagRecord2();
                break;
                
            default:
                child = new RawTextAtom(props.version, props.instance, props.recordType);
                break;
        }
        return true;
    }
    
}

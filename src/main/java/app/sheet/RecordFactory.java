/*
 * Wrapper that reads a record type before its body and picks the child class from it. acceptsWith
 * reads the type, aligns to 2, then hands on to WrapperRecord; matches reads nothing and creates
 * ShortRecord3 for type 0, FormulaRecord for type 1, and otherwise a RawTextAtom that keeps the
 * version, instance and type.
 */
package app.sheet;

final class RecordFactory extends WrapperRecord
{
    public RecordFactory()
    {}
    
    @Override
    public final boolean acceptsWith(ByteArrayStream input, IdCounter context)
    {
        boolean result = true;
        this.props.recordType = CurrencySymbols.readChar(input);
        input.alignTo(2);
        result = super.acceptsWith(input, context);
        return result;
    }
    
    @Override
    public final boolean matches(ByteArrayStream input, ShapeTable converter)
    {
        boolean result = true;
        switch (this.props.recordType)
        {
            case 0:
                this.child = new ShortRecord3();
                break;
            case 1:
                this.child = new FormulaRecord();
                break;
            default:
                this.child = new RawTextAtom(this.props.version, this.props.instance, this.props.recordType);
        }
        return result;
    }
}

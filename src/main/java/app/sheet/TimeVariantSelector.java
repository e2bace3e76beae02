/*
 * Reads the variant type byte with a temporary TimeVariant and picks the matching value node as
 * child.
 */
package app.sheet;

final class TimeVariantSelector extends WrapperRecord
{
	public TimeVariantSelector()
	{
	}

	@Override
	public final boolean matches( ByteArrayStream stream, ShapeTable table )
	{
		// read the variant type byte first to decide which concrete node follows
		TimeVariant variant = new TimeVariant(TextVariantType.TL_TVT_Int);
		// The temporary variant gets this record's header, and its acceptsWith consumes the type
		// byte, leaving the stream just past it.
		variant.setHeader( props );
		boolean status = variant.acceptsWith( stream, table );
		switch( variant.type )
		{
		case TL_TVT_Bool:
			this.child = new BoolValueNode();
			break;
		case TL_TVT_Int:
			this.child = new IntValueNode2();
			break;
		case TL_TVT_Float:
			this.child = new FloatValueNode();
			break;
		case TL_TVT_String:
			this.child = new PassthroughNode2();
			break;
		// An unknown type returns false and leaves child unchanged; the temporary variant is
		// disposed on every path.
		default:
			status = false;
			break;
		}
		
		variant.dispose();
		return( status );
	}
}

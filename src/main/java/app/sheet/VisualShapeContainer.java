/*
 * Finds out which shape atom should read the record by first parsing the leading shape type with a
 * temporary base record. A chart element gets a ChartElementAtom, and every other type gets a
 * ShapeAtom2.
 */
package app.sheet;

final 
	class VisualShapeContainer extends
		WrapperRecord
{// class VisualShapeContainer

public VisualShapeContainer()
	{super();
	}// VisualShapeContainer construct

@Override
public final boolean matches(ByteArrayStream pBuffer, ShapeTable pRegistry)
	{boolean bOkay = false;
	ShapeRecord7 lpMy = new ShapeRecord7((byte) 0, (char) 0, (char) RecordType2.RT_VisualShapeAtom.typeCode, VisualElementType.TL_TVET_Shape);
	lpMy.setContext(this.props);
	bOkay = lpMy.acceptsWith(pBuffer, pRegistry);
	if (lpMy.shapeType == VisualElementType.TL_TVET_ChartElement)
		{this.child = new ChartElementAtom();
		}
	else
		{this.child = new ShapeAtom2();
		}
	// The probe is released here, and the wrapper then rewinds the stream so that the chosen child
	// rereads the body from its start.
	lpMy.release();
	return bOkay;
	}// matches override

}// class VisualShapeContainer definition

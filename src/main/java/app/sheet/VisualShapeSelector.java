/*
 * Reads the record once with a temporary ElementAtom to learn its element type. It then picks a
 * SoundAtom for sound, a VisualShapeContainer for shapes, or returns false for any other type.
 */
package app.sheet;

final 
	class VisualShapeSelector extends
		WrapperRecord
{// class VisualShapeSelector

public VisualShapeSelector()
	{super();
	}// VisualShapeSelector construct

@Override
public final boolean matches(ByteArrayStream pBuffer, ShapeTable pRegistry)
	{boolean bOkay = true;
	ElementAtom lpMy = new ElementAtom(VisualElementType.TL_TVET_Shape, TimelineElementType.TL_ET_ShapeType);
	lpMy.setContext(this.props);
	bOkay = lpMy.acceptsWith(pBuffer, pRegistry);
	switch (lpMy.elementType)
		{default: { bOkay = false; }	break;
		case TL_ET_SoundType: { this.child = new SoundAtom(); }		break;
		case TL_ET_ShapeType: { this.child = new VisualShapeContainer(); }	break;
		}
	lpMy.release();
	return bOkay;
	}// matches override

}// class VisualShapeSelector definition

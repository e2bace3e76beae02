/*
 * Defines an audio element atom whose data1 and data2 are fixed at -1. Both start at -1 and are
 * set back to -1 just before each write, so any values read from the stream are never written back
 * out.
 */
package app.sheet;

final 
	class SoundAtom extends
		ElementAtom
{// class SoundAtom

public SoundAtom()
	{super(VisualElementType.TL_TVET_Audio, TimelineElementType.TL_ET_SoundType);
	this.data1 = -1;
	this.data2 = -1;
	}// SoundAtom construct

@Override
public final boolean acceptsWith(ByteArrayStream pBuffer, IdCounter pRegistry)
	{boolean bOkay = super.acceptsWith(pBuffer, pRegistry);
	return bOkay;
	}// acceptsWith override

@Override
public final int getMode()
	{int p = super.getMode();
	return p;
	}// getMode override

@Override
public final boolean isEligibleWith(BufferStream pBuffer, IdCounter pRegistry)
	{this.data1 = -1;
	this.data2 = -1;
	return super.isEligibleWith(pBuffer, pRegistry);
	}// isEligibleWith override

}// class SoundAtom definition

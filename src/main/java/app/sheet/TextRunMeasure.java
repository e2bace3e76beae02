/*
 * Holds the label, width, height and depth of one text run, all measured once in the constructor
 * with the shared graphics state.
 */
package app.sheet;

/**
 * Measure of a text run
 */
public final class TextRunMeasure extends Measure
{
	/**
	 * Run text
	 */
	private String text;

	/**
	 * Measure
	 */
	private float width;
	private float ascent,descent;

	@Override
	public final boolean isEmpty()
	{
		return true;
	}

	@Override
	public final String getLabel()
	{
		return text;
	}

	@Override
	public final float getWidth()
	{
		return width;
	}

	@Override
	public final float getHeight()
	{
		// The height is the negated ascent.
		return -ascent;
	}

	@Override
	public final float getDepth()
	{
		return descent;
	}

	/**
	 * Constructor
	 */
	public TextRunMeasure(RunProperties2 properties,String text)
	{
		TextRenderer g1=GraphicsUtils.stateCache();
		g1.drawRunNoAdjust(properties,properties.fontSize);
		this.ascent=g1.ascent;
		this.descent=g1.descent;
		this.text=text;
		// Ascent and descent come from the run set up at its plain font size. For subscript,
		// superscript or small caps the run is set up again, so only the width reflects that
		// adjusted setup.
		if(properties.isSubscript()||properties.isSuperscript()||properties.smallCaps)
			g1.drawRun(properties,properties.fontSize);
		this.width=g1.measureText(text);
	}
}

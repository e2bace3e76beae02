/*
 * Holds color settings for a picture layer: strength, an enabled switch, brightness, contrast,
 * saturation, recolor mode, scale and temperature, plus two IntFlag effect references that it
 * retains. duplicate creates a fresh instance under the same owner, and copyTo moves every value
 * into it. The two effects go through their setters, so the copy takes its own references.
 * readFrom and writeTo return true without touching the stream, so none of these values are
 * persisted here.
 */
package app.sheet;

public final class ColorAdjustment extends Layer {

	private double strength = 0.0;

	private boolean  enabled = false;

	private double brightness = 0.0;

	private double contrast = 0.0;

	private double saturation = 0.0;

	private RecolorType recolorMode = RecolorType._rt_no_recolor;

	private double scale = 0.0;

	private int temperature = 0;

	private IntFlag firstEffect = null;

	private IntFlag secondEffect = null;

	/**
	 * Defaults are a scale of 100.0 and a temperature of 6500. Everything else starts at zero or
	 * off, with no recolor and no effects.
	 */
	public ColorAdjustment(RefCountedObject owner)
	{
		 super(owner);

		this.strength = (0.0);

		this.enabled = (false);

		this.brightness = (0.0);

		this.contrast = (0.0);

		this.saturation = (0.0);

		this.recolorMode = RecolorType._rt_no_recolor;

		this.scale = (100.0);

		this.temperature = (6500);

		this.firstEffect = null;

		this.secondEffect = null;;
	}

	@Override
	public final void dispose()
	{
		if(this.firstEffect != null) {
			(this.firstEffect).release();

			this.firstEffect = null;
		}

		if(this.secondEffect != null) {
			(this.secondEffect).release();

			this.secondEffect = null;
		}
	}

	public final void setStrength(double value)
	{
		this.strength = value;
	}

	public final boolean isEnabled()
	{
		return this.enabled;
	}

	public final void setEnabled(boolean value)
	{
		this.enabled = value;
	}

	public final double getBrightness()
	{
		return this.brightness;
	}

	public final void setBrightness(double value)
	{
		this.brightness = value;
	}

	public final double getContrast()
	{
		return this.contrast;
	}

	public final void setContrast(double value)
	{
		this.contrast = value;
	}

	public final RecolorType getRecolorMode()
	{
		return this.recolorMode;
	}

	public final void setRecolorMode(RecolorType value)
	{
		this.recolorMode = value;
	}

	public final IntFlag getFirstEffect()
	{
		return this.firstEffect;
	}

	public final void setFirstEffect(IntFlag value)
	{
		// The reference held so far is released first, then the new value is retained. Passing
		// null simply clears the slot.
		if(this.firstEffect != null) {
			(this.firstEffect).release();

			this.firstEffect = null;
		}

		this.firstEffect = (IntFlag)(value == null ? null : value.retain());
	}

	public final IntFlag getSecondEffect()
	{
		return this.secondEffect;
	}

	public final void setSecondEffect(IntFlag value)
	{
		// The second effect follows the same release-then-retain sequence as the first.
		if(this.secondEffect != null) {
			(this.secondEffect).release();

			this.secondEffect = null;
		}

		this.secondEffect = (IntFlag)(value == null ? null : value.retain());
	}

	@Override
	public final Layer duplicate()
	{
		// The duplicate shares this layer's owner.
		ColorAdjustment adjustment = new ColorAdjustment(this.owner);

		this.copyTo(adjustment);

		return adjustment;
	}

	/**
	 * Behaves exactly like copyTo.
	 */
	public final void copyValuesTo(ColorAdjustment adjustment)
	{
		this.copyTo(adjustment);
	}

	public final void copyTo(ColorAdjustment adjustment)
	{
		adjustment.strength = this.strength;

		adjustment.enabled = this.enabled;

		adjustment.brightness = this.brightness;

		adjustment.contrast = this.contrast;

		adjustment.saturation = this.saturation;

		adjustment.recolorMode = this.recolorMode;

		adjustment.scale = this.scale;

		adjustment.temperature = this.temperature;

		// The setters release whatever the target held and retain the source's effects, so the
		// target owns its own references.
		adjustment.setFirstEffect(this.firstEffect);

		adjustment.setSecondEffect(this.secondEffect);
	}

	@Override
	public final int getKind()
	{
		// Always reports kind 0.
		return 0;
	}

	@Override
	public final boolean readFrom(BinaryReader reader, LinkedSource linked)
	{
		return true;
	}

	@Override
	public final boolean writeTo(AlignedReader writer, LinkedSource linked)
	{
		return true;
	}
}

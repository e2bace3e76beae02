/*
 * A layer holding an alpha effect type, amount and priority, which default to none, 0.0 and 0.
 * duplicate creates a new instance with the same owner and copyTo copies the three values. The
 * layer holds no references, so dispose has nothing to release. readFrom and writeTo return true
 * without touching the stream.
 */
package app.sheet;

public final class TransparencyEffect extends Layer {

	private ArtisticEffectType alphaType = ArtisticEffectType._aft_none;

	private double alphaAmount = 0.0;

	private int alphaPriority = 0;

	public TransparencyEffect(RefCountedObject owner)
	{
		 super(owner);

		this.alphaType = ArtisticEffectType._aft_none;

		this.alphaAmount = (0.0);

		this.alphaPriority = (0);
	}

	@Override
	public final void dispose()
	{
	}

	@Override
	public final Layer duplicate()
	{
		TransparencyEffect effect = new TransparencyEffect(this.owner);

		this.copyTo(effect);

		return effect;
	}

	public final void copyTo(TransparencyEffect effect)
	{
		effect.alphaType = this.alphaType;

		effect.alphaAmount = this.alphaAmount;

		effect.alphaPriority = this.alphaPriority;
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

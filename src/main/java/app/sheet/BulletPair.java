/*
 * Pairs one character style with one bullet paragraph. Each is retained on entry and released in
 * dispose, so the pair shares ownership of both with its callers.
 */
package app.sheet;

final class BulletPair extends RefCountedObject
{
	public BulletPair(CharacterStyle style, BulletParagraph2 bulletInfo)
	{
		format = (CharacterStyle) ((style == null) ? null : style.retain());
		this.bulletInfo = (BulletParagraph2) ((bulletInfo == null) ? null : bulletInfo.retain());
	}

	@Override
	public final void dispose()
	{
		if (format != null)
		{
			format.release();
			format = null;
		}
		if (bulletInfo != null)
		{
			bulletInfo.release();
			bulletInfo = null;
		}
	}

	public final CharacterStyle getFormat()
	{
		return format;
	}

	public final BulletParagraph2 getBulletInfo()
	{
		return bulletInfo;
	}

	public final void setBulletInfo(BulletParagraph2 bulletInfo)
	{
		// When the same object is passed again, nothing happens. Releasing it first and then
		// retaining it could drop its last reference in between.
		if (bulletInfo != this.bulletInfo)
		{
			if (this.bulletInfo != null)
			{
				this.bulletInfo.release();
				this.bulletInfo = null;
			}
			this.bulletInfo = (BulletParagraph2) ((bulletInfo == null) ? null
					: bulletInfo.retain());
		}
	}

	private CharacterStyle format = null;
	private BulletParagraph2 bulletInfo = null;
}

/*
 * Resolves bullet settings for a paragraph level and falls back through the parent chain when a
 * level does not define them. The list type decides whether a level has no bullet, a bullet or
 * numbering. When the superclass supplies no bullet character style, one is built from the text's
 * base style. Bullet styles exist only when hasBullet is set, and they are created as
 * BulletSettings. Reading consumes a leading flag byte, then the superclass data, then list data
 * if the flag was nonzero. Writing always emits a zero flag, and getRecordSize counts that one
 * extra byte.
 */
package app.sheet;

public final class BulletedParagraphProperties extends ParagraphBullets
{
	public BulletedParagraphProperties(BulletParagraph2 para)
	{
		super(para);
	}

	@Override
	public final void dispose()
	{

	}

	@Override
	public final ListStyle findBulletType(int i)
	{
		ListStyle result = ListStyle._pls_none;
		BulletType type;
		// Both none and undefined map to no list style. Any type other than bullet counts as
		// numbered.
		if (((type = getListType(i)) == BulletType._plt_none) || (type == BulletType._plt_undefined))
			result = ListStyle._pls_none;
		else if (type == BulletType._plt_bullet)
			result = ListStyle._pls_bulleted;
		else
			result = ListStyle._pls_numbered;
		return result;
	}

	public final BulletType getListType(int i)
	{
		BulletType type = BulletType._plt_undefined;
		// Bit 2 of flags controls whether this level's own settings are read. Without it the type
		// stays undefined and the parent decides.
		if ((flags & (1 << 2)) != 0)
		{
			BulletSettings settings = (BulletSettings) getBulletStyle(i);
			type = settings.bulletType;
		}
		// fall back to the parent's list type
		ParagraphBullets parent;
		if ((type == BulletType._plt_undefined) && ((parent = getParent()) != null))
			type = ((BulletedParagraphProperties) parent).getListType(i);
		return type;
	}

	@Override
	public final ParagraphProperties3 getBulletStyle(int i)
	{
		ParagraphProperties3 style = null;
		if (hasBullet)
			style = ensureBullets(i);
		return style;
	}

	@Override
	public final CharacterStyle getBulletProperty(int i, CharacterStyle base)
	{
		CharacterStyle result;
		// If the superclass yields no style, a new one is made. It inherits from the primary
		// source for sub- or superscript text and from the secondary source for italic text.
		// Otherwise it takes the bullet's named face, or the base text's font when no face is
		// named.
		if ((result = super.getBulletProperty(i, base)) == null)
		{
			result = new CharacterStyle();
			if (base.isSubscriptOrSuperscript())
			{
				CharacterStyle s3 = result;
				result.setInheritPrimary(true);
			} else if (base.isItalicOn())
			{
				CharacterStyle s3 = result;
				result.setInheritSecondary(true);
			} else
			{
				TextBuffer3 q = getBulletFontName(i);
				if (q == null)
					q = base.getFontValue();
				CharacterStyle s3 = result;
				result.setFontRef(q);
			}

			// The size scale and the background colour are copied from the base in all three
			// branches.
			result.setRelativeSize(base.getFontScale());
			result.setBackgroundInt(base.getBackgroundColor());
		}
		// Underline is cleared on every path, including for a style the superclass returned.
		result.setUnderline(UnderlineStyle._dus_none);
		return result;
	}

	/** The face that the bullet of level i names, here or in a parent; null when it takes the text's. */
	private TextBuffer3 getBulletFontName(int i)
	{
		// Only levels with bit 2 set are asked for a font. A level with no name defers to its
		// parent, and the recursion ends with null at a format that has no parent.
		FontSpec font = (flags & (1 << 2)) != 0 ? ((BulletSettings) getBulletStyle(i)).getBulletFont(new FontSpec()) : null;
		TextBuffer3 name = font == null ? null : font.getName();
		ParagraphBullets parent;
		if ((name == null) && ((parent = getParent()) != null))
			name = ((BulletedParagraphProperties) parent).getBulletFontName(i);
		return name;
	}

	@Override
	public final ParagraphProperties3 createBulletStyle()
	{
		return new BulletSettings();
	}

	@Override
	public final int getRecordSize(LinkedSource stream)
	{
		int i;
		i = super.getRecordSize(stream) + 1;
		return i;
	}

	@Override
	public final void readFrom(byte[] bs, IntHolder cursor, LinkedSource stream)
	{
		// leading byte tells whether list data follows
		int i = (bs[cursor.value] != 0) ? 1 : 0;
		if (cursor != null)
			cursor.value += 1;
		super.readFrom(bs, cursor, stream);
		// With a zero flag, the cursor already sits after the superclass data, so nothing more is
		// consumed.
		if (i == 0)
		{
			int a = cursor.value;
			if (cursor != null)
				cursor.value = a;
			return;
		}
		// A nonzero flag means list data follows; it is skipped, not kept.
		ListParagraphProperties.skipListData(bs, cursor);
	}

	@Override
	public final void writeTo(byte[] bs, IntHolder cursor, LinkedSource stream)
	{
		// A zero flag is always written, so reading this output back takes the no-list path.
		bs[cursor.value] = 0;
		if (cursor != null)
			cursor.value += 1;
		super.writeTo(bs, cursor, stream);
	}

	@Override
	public final ParagraphBullets lookupParent(ParagraphProperties4 properties)
	{
		return new BulletedParagraphProperties((BulletParagraph2) properties);
	}
}

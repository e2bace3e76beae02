/*
 * An indexed list of BulletPair entries, each pairing a character style with bullet paragraph
 * information. The getters clamp indexes past the end to the last entry. insertEntry wraps the two
 * objects in a new pair and then releases its own reference to that pair. createCopy builds a new
 * list from the parent wrappers of each entry's parts, and sameAs compares two lists entry by
 * entry.
 */
package app.sheet;

final class ParagraphBulletList extends ReferenceHolder2
{
	public ParagraphBulletList(boolean containsRef, boolean clonesItself)
	{
		super(containsRef, false);
	}

	@Override
	public final void dispose()
	{

	}

	public final CharacterStyle getFormat(int i)
	{
		int count = CurrencySymbols.sizeOf(storage);
		// Only the upper end is clamped: index 5 on three entries reads entry 2. Negative indexes
		// are passed through unchanged.
		if (i >= count)
			i = count - 1;
		RefCountedObject item;
		return ((BulletPair) (item = CurrencySymbols.itemAtRaw(storage, i))).getFormat();
	}

	public final BulletParagraph2 getBulletInfo(int i)
	{
		int count = CurrencySymbols.sizeOf(storage);
		if (i >= count)
			i = count - 1;
		RefCountedObject item;
		return ((BulletPair) (item = CurrencySymbols.itemAtRaw(storage, i))).getBulletInfo();
	}

	public final void setBulletInfo(int i, BulletParagraph2 bulletInfo)
	{
		// Unlike the getters, this method does not clamp the index.
		RefCountedObject item;
		((BulletPair) (item = CurrencySymbols.itemAtRaw(storage, i))).setBulletInfo(bulletInfo);
	}

	public final void insertEntry(int i, CharacterStyle format, BulletParagraph2 bulletInfo)
	{
		BulletPair pair = new BulletPair(format, bulletInfo);
		CurrencySymbols.insertItem(storage, i, pair);
		pair.release();
	}

	@Override
	public final ReferenceHolder2 createCopy(DocumentEditor map)
	{
		ParagraphBulletList copy = new ParagraphBulletList(ready,
				false);
		ParagraphBulletList self = this;
		BulletPair pair;
		CharacterStyle style;
		BulletParagraph2 info;
		int count = CurrencySymbols.sizeOf(storage);
		for (int i = 0; i < count; i++)
		{
			if ((pair = (BulletPair) CurrencySymbols.itemAtRaw(storage, i)) != null)
			{
				((ShapeWrapper) (style = (CharacterStyle) pair.getFormat().getParentWrapper())).setChild(map);
				((ShapeWrapper) (info = (BulletParagraph2) pair.getBulletInfo().getParentWrapper())).setChild(map);
				copy.insertEntry(i, style, info);
				// The local wrapper references are released after insertEntry, because the new
				// pair retains its own.
				if (style != null)
					style.release();
				if (info != null)
					info.release();
			}
		}
		return copy;
	}

	@Override
	public final boolean sameAs(ReferenceHolder2 other)
	{
		ParagraphBulletList otherList = (ParagraphBulletList) other;
		ParagraphBulletList self = this;
		int i, count = CurrencySymbols.sizeOf(storage), count2 = CurrencySymbols.sizeOf(other.storage);
		// Lists of different sizes are unequal. Otherwise entries are compared in order, styles
		// first and bullet info only when the styles match, stopping at the first mismatch.
		boolean result = (count == count2);
		for (i = 0; ((result) && (i < count)); i++)
		{
			if ((result = getFormat(i).isSameStyle(otherList.getFormat(i))))
				result = getBulletInfo(i).matchesBullet(otherList.getBulletInfo(i));
		}
		return result;
	}
}

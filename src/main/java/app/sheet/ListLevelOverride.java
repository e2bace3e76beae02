/*
 * Holds a numbering registry reference, a name and numId text, and a level-override node.
 * hasLevelOverride caches whether that node has a w:lvlOverride child, and only setLevelOverride
 * refreshes that cache. dispose releases name and numId, which the setters retain; the node and
 * the registry are only referenced.
 */
package app.sheet;

public final class ListLevelOverride extends RefCountedObject
	{
		private TextBuffer3 name = null;
		private TextBuffer3 numId = null;
		private boolean hasOverride = false;
		private XmlNode lvlOverride = null;
		private ContentRegistry numbering = null;

		@Override
		public final void dispose()
		{
			if (numId != null)
			{
				numId.release();
				numId = null;
			}
			if (name != null)
			{
				name.release();
				name = null;
			}
		}

		public ListLevelOverride(ContentRegistry numbering)
		{
			this.numbering = numbering;
			this.name = null;
			this.hasOverride = false;
			this.lvlOverride = null;
			this.numId = null;
		}

		public final void setLevelOverride(XmlNode value)
		{
			lvlOverride = value;
			checkOverride();
		}

		public final void setName(TextBuffer3 value)
		{
			// Setting the same buffer again changes nothing. Otherwise the old buffer is released
			// and the new one retained, and null clears the field.
			if (value != name)
			{
				if (name != null)
				{
					name.release();
					name = null;
				}
				name = value == null ? null : (TextBuffer3)value.retain();
			}
		}

		public final void setNumId(TextBuffer3 value)
		{
			if (value != numId)
			{
				if (numId != null)
				{
					numId.release();
					numId = null;
				}
				numId = value == null ? null : (TextBuffer3)value.retain();
			}
		}

		public final ContentRegistry getNumbering()
		{
			return numbering;
		}
		public final TextBuffer3 getName()
		{
			return name;
		}
		public final TextBuffer3 getNumId()
		{
			return numId;
		}
		public final XmlNode getLevelOverride()
		{
			return lvlOverride;
		}
		public final boolean hasLevelOverride()
		{
			return hasOverride;
		}

		/**
		 * lvlOverride must be non-null here, because findChild is called on it directly.
		 */
		private void checkOverride()
		{
			hasOverride = false;
			XmlNode node = lvlOverride.findChild("w:lvlOverride",  0);
			if (node != null)
			{
				hasOverride = true;
			}
		}
	}

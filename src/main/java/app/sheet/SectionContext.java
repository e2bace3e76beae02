/*
 * A block container that also owns the section's SectionProperties. addElement gives each element
 * to the base class first, and keeps an element the base class refuses only if it is a sectPr.
 * Otherwise getSection builds the properties lazily from the sectPr child of layout. Either way,
 * ensureLoaded(false) runs once, when the properties are created.
 */
package app.sheet;

public final class SectionContext extends BlockContainer
	{
		private SectionProperties sectionProps;
		public	WordDocument sectionStyle;
		public XmlDeclaration pending;

		@Override
		public final void dispose()
		{
			if (sectionProps != null)
			{
				sectionProps.release();
				sectionProps = null;
			}

			if (pending != null)
			{
				pending.release();
				pending = null;
			}
		}

		public SectionContext()
		{
			this.sectionStyle = null;
			this.pending = null;
			this.sectionProps = null;
		}

		@Override
		public final boolean addElement(XmlNode e)
		{
            boolean ok = false;
			TextBuffer3 wrPrefix = getText();
			if (!super.addElement(e))
			{
                // A refused element must be a ShapeProps, or this cast throws ClassCastException.
                if (((ShapeProps)e).matchesQualified(wrPrefix, "sectPr"))
                {
                    // Only the first sectPr is kept, and a later one still makes the call return
                    // true.
                    if (sectionProps == null)
                    {
                        sectionProps = new SectionProperties(this);
                        sectionProps.properties = e;
                        sectionProps.ensureLoaded(false);
                    }
                }
                else
                {
                    return ok;
                }
			}

            ok = true;
            return ok;
		}

		private void ensureSection()
		{
			if(sectionProps == null)
			{
				sectionProps = new SectionProperties(this);
				TextBuffer3 wrPrefix = getText();
				sectionProps.properties = layout.findChild(wrPrefix, "sectPr",  0);
				sectionProps.ensureLoaded(false);
			}
		}

        public final SectionProperties getSection()
        {
            ensureSection();
            return sectionProps;
        }

        @Override
        public final app.sheet.Paragraph createLayoutNode(IntHolder bg)
        {
            return null;
        }
	}

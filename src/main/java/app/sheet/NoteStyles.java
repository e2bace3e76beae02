/*
 * Groups a section reference with a pending declaration, a reference id and a settings writer.
 * dispose releases and nulls the last three; the section itself is not released.
 */
package app.sheet;

final class NoteStyles extends BlockContainer
{
	public XmlDeclaration pending;
	public TextBuffer3 refId;
	public RelationshipWriter settings;

	@Override
	public final void dispose()
	{
		if (refId != null)
		{
			refId.release();
			refId = null;
		}

		if (settings != null)
		{
			settings.release();
			settings = null;
		}

		if (pending != null)
		{
			pending.release();
			pending = null;
		}
	}

	public SectionContext section;

	public NoteStyles(SectionContext section)
	{
		this.section = section;
		this.pending = null;
		this.refId = null;
		this.settings = null;
	}
}

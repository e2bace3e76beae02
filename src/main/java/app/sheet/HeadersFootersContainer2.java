/*
 * Wraps a single StyleTextProp9Container that the constructor always creates, so unlike the
 * optional children elsewhere it is parsed, counted and passed to out on every call. getMode and
 * matchAt use the child without a null check, so they must run before releaseChildren.
 */
package app.sheet;

final class HeadersFootersContainer2 extends RangeMatcher3
{
	public StyleTextProp9Container headersFooters = null;

	// ----------------------------------------------------------------------
	
	public HeadersFootersContainer2()
	{
		headersFooters = new StyleTextProp9Container();
	}

	@Override
	public final void releaseChildren()
	{
		if (headersFooters != null) {
			headersFooters.release();
			headersFooters = null;
		}
	}

	@Override
	public final boolean acceptsWith(ByteArrayStream stream, IdCounter idCounter)
	{
		ShapeTable shapes = (ShapeTable) idCounter;
		boolean flag = super.acceptsWith(stream, shapes);
		if (flag) {
			secondary.readFrom(stream);
		}
		flag = flag && headersFooters.canApply(stream, shapes);
		return flag;
	}

	@Override
	public final int getMode()
	{
		return super.getMode() + headersFooters.getMode();
	}

	@Override
	public final boolean matchAt(BufferStream out, ShapeTable shapes)
	{
		return super.matchAt(out, shapes) && headersFooters.rejectsWith(out, shapes);
	}
}

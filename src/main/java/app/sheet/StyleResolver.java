/*
 * Wraps a block container and resolves the layout for a child, trying its own BookmarkAwareVisitor
 * first. It falls back to the parent container when the visitor gives nothing.
 */
package app.sheet;

final class StyleResolver extends ElementNode2
{
	public BookmarkAwareVisitor resolver = null;

	public StyleResolver(final BlockContainer parent) {
		super(parent);
		this.resolver = new BookmarkAwareVisitor(this);
	}

	@Override
	public final void dispose() {
		if (this.resolver != null) {
			this.resolver.release();
			this.resolver = null;
		}
	}

	@Override
	public final Paragraph createChildLayout(final ShapeBase child, final IntHolder hr) {
		Paragraph p = null;
		// Only a null child is offered to the resolver. Any other child, or a null result, goes to
		// the parent container.
		if (child == null) {
			p = this.resolver.createChildLayout(null, hr);
		}
		if (p == null) {
			p = this.parent.createChildLayout(this, hr);
		}
		return p;
	}
}

package app.sheet;

/**
 * Wraps a ShapeNode3 target that a slide shows, with whether it is visible and whether it is
 * editable (the slide's own rather than its layout's or master's). The parent is taken from the
 * target's parent.
 */
public final class ShapeCopier extends ReferencedNode {
	public boolean visible = false;
	public boolean editable = false;
	
	public ShapeCopier(ShapeNode3 connection, boolean visible, boolean editable) {
		super(connection.parent);
		setTarget(connection);
		this.visible = visible;
		this.editable = editable;
	}

	@Override
	final public void m() {

	}
	
	/**
	 * Whether the target shape holds text of its own, more than its paragraph marks.
	 */
	public final boolean hasText() {
		boolean hasText = false;
		if (this.target instanceof ConnectorShape) {
			LayoutNode3 layout = ((ConnectorShape) this.target).pathStyle;
			if (layout != null && layout.content != null && layout.content.document != null) {
				TextBuffer3 text = layout.content.document.collectText(false);
				hasText = text.toString().trim().length() > 0;
				text.release();
			}
		}
		return hasText;
	}

	/**
	 * True only when the target has a placeholder index, is a ConnectorShape, and has a parent
	 * that is flipped.
	 */
	public final boolean isInGroup() {
		boolean isInGroup = false;
		if ( this.target.hasPlaceholderIndex() && (this.target instanceof ConnectorShape) ) {
			ConnectorShape conn = (ConnectorShape)this.target;
			ConnectorShape parent = conn.getParentShape();
			if ( parent != null ) isInGroup = parent.isFlipped();
		}
		return isInGroup;
	}

	/**
	 * The target must be a ConnectorShape. The parent is copied when one exists; otherwise the
	 * connector itself is copied.
	 */
	public final LayoutNode3 copyContent() {
		LayoutNode3 processed = null;
		ConnectorShape conn = (ConnectorShape)this.target;
		if ( this.isInGroup() ) {
			ConnectorShape parent = conn.getParentShape();
			processed = parent.setHidden(true);
		} else {
			ConnectorShape parent = conn.getParentShape();
			if ( parent != null ) {
				processed = parent.setHidden(true);
			} else {
				processed = conn.setHidden(true);
			}
		}
		// The copy is taken before the node returned by setHidden is released. It only shows the
		// prompt, so it is taken without updates that would write it back to the shape.
		LayoutNode3 duplicate = (LayoutNode3)processed.wrapInNewNodeNoUpdate(processed.parent);
		if ( processed != null ) processed.release();
		// Outside a group, the copy's text is cleared from the first cursor to the end, and the
		// ruler of the remaining paragraph is restyled.
		if ( !this.isInGroup() ) { 
			// clear the copied text unless the shape sits in a group
			BulletParagraph paras = duplicate.content;
			Cursor start = paras.getLineAt(0);
			Cursor end = paras.getLineAt(0);
			// The previous flag state is kept so it can be restored once the edit is done.
			boolean oldEnableState = paras.setEnabled( true );
			end.moveToEnd();
			paras.deleteRange(start, end);
			TextRunRecord3 paragraph = start.findParagraph(null);
			if ( null != paragraph ) {
				CharacterStyle style = new CharacterStyle();
				style.setColor(0x898989FF);
				paragraph.applyRuler(style, false);
				style.release();
			}
			paras.setEnabled(oldEnableState);
			if ( start != null ) start.release();
			if ( end != null ) end.release();
		}
		return duplicate;
	}

	
}

package app.sheet;

/**
 * Wraps a ShapeNode3 target together with two deletion flags. The parent is taken from the
 * target's parent.
 */
public final class ShapeCopier extends ReferencedNode {
	public boolean markPeerDeleted = false;
	public boolean markNextDeleted = false;
	
	public ShapeCopier(ShapeNode3 connection, boolean bMarkPeerDeleted, boolean bMarkNextDeleted) {
		super(connection.parent);
		setTarget(connection);
		this.markPeerDeleted = bMarkPeerDeleted;
		this.markNextDeleted = bMarkNextDeleted;
	}

	@Override
	final public void m() {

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
		// The copy is taken before the node returned by setHidden is released.
		LayoutNode3 duplicate = (LayoutNode3)processed.wrapInNewNode(processed.parent);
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

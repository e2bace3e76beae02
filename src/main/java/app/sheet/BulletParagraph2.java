package app.sheet;

public final class BulletParagraph2 extends ParagraphProperties4 {

	/**
	 * Initializes a new instance of the BulletParagraph2 class.
	 */
	public BulletParagraph2() {
	}

	/**
	 * Initializes a new instance of the BulletParagraph2 class.
	 * 
	 * @param pOwner
	 *            the owner
	 */
	public BulletParagraph2(RefCountedObject pOwner) {
		super(pOwner);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final ParagraphBullets createNumbering() {
		return new BulletedParagraphProperties(this);
	}

	@Override
	public final ParagraphProperties4 newInstance() {
		return new BulletParagraph2();
	}

	@Override
	public final void onListStyleChanged(ListStyle oldValue) {
		// The previous suspension state is kept and restored at the end, so a caller that was
		// already suspended stays suspended.
		boolean _wasSuspended = evaluateBool(true);
		ParagraphProperties3 lpLevelProps = getStyleLevelProps();
		((BulletSettings) lpLevelProps).setStyle(oldValue);
		adjustIndent(oldValue);
		DocumentEditor lpEditor = getBaseObject();
		// The editor may be absent, and refresh runs only when one is attached.
		if (lpEditor != null)
			lpEditor.updateLayout();
		evaluateBool(_wasSuspended);
	}

	@Override
	public final void copyFrom(ParagraphProperties4 lpFrom, boolean bPartial) {
		super.copyFrom(lpFrom, bPartial);
		// This runs after the base copy, so the indent follows the copied list style.
		adjustIndent(this.getListStyle());
		inheritBulletFrom(lpFrom, bPartial);
	}

	private void adjustIndent(ListStyle eStyle) {
		if (eStyle != ListStyle._pls_none && this.getFirstLineIndent() == 0.0d)
			setIndent(0.5d); // if there is no indent for the first line, set
								// it to something real
		else if (eStyle == ListStyle._pls_none)
			setIndent(0.0d);
	}

	private void inheritBulletFrom(ParagraphProperties4 pFrom, boolean bPartial) {
		// Unless bPartial is set, go on only when the source has flag 0x8 set.
		if (!bPartial && (pFrom.getFlags() & 8) == 0)
			return;

		// Take the bullet type from the next numbered paragraph and hand it on
		// to the previous ones; without a next one, take it from the previous
		// one.
		if (child instanceof ParagraphNode) {
			ParagraphNode lpTP = (ParagraphNode) child;
			ParagraphProperties3 lpLevelProps = getLevelProps();
			if (lpLevelProps instanceof BulletSettings) {
				BulletSettings pProps = (BulletSettings) lpLevelProps;
				ParagraphNode lpNext = lpTP.getNextNumbered();
				if (lpNext != null) {
					ParagraphProperties4 pPeerProps = lpNext.getParagraphProperties();
					if (pPeerProps != null) {
						ParagraphProperties3 lpPeerLevelProps = pPeerProps.getLevelProps();
						if (lpPeerLevelProps instanceof BulletSettings) {
							BulletSettings pPeer = (BulletSettings) lpPeerLevelProps;
							pProps.bulletType = pPeer.bulletType;
							ParagraphNode lpPrev = lpTP.getNextSibling();
							// The walk reaches every previous numbered paragraph and gives each
							// this paragraph's type. Peers without BulletSettings are skipped, but
							// the walk goes on.
							while (lpPrev != null) {
								pPeerProps = lpPrev.getParagraphProperties();
								if (pPeerProps != null) {
									lpPeerLevelProps = pPeerProps.getLevelProps();
									if (lpPeerLevelProps instanceof BulletSettings) {
										pPeer = (BulletSettings) lpPeerLevelProps;
										pProps = (BulletSettings) lpLevelProps;
										pPeer.bulletType = pProps.bulletType;
									}
								}
								lpPrev = lpPrev.getNextSibling();
							}
						}
					}
				} else {
					// Can't use the lpNext logic, use the lpPrev
					ParagraphNode lpPrev = lpTP.getNextSibling();
					if (lpPrev != null) {
						ParagraphProperties4 pPeerProps = lpPrev.getParagraphProperties();
						if (pPeerProps != null) {
							ParagraphProperties3 lpPeerLevelProps = pPeerProps.getLevelProps();
							if (lpPeerLevelProps instanceof BulletSettings) {
								BulletSettings pPeer = (BulletSettings) lpPeerLevelProps;
								pProps.bulletType = pPeer.bulletType;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final int getRecordSize(LinkedSource pMap) {
		// One extra byte holds the border and background marker that precedes the base record.
		return 1 + super.getRecordSize(pMap);
	}

	@Override
	public final void readFrom(byte[] pBuf, IntHolder pIndex, LinkedSource pMap) {
		// pIndex is read here before any null check, so it must be non-null. A non-zero marker
		// means border and background data follow the base record.
		boolean bHasBorderAndBackground = pBuf[pIndex.value] != 0;
		if (pIndex != null)
			++pIndex.value;

		super.readFrom(pBuf, pIndex, pMap);

		if (!bHasBorderAndBackground) {
			int i = pIndex.value;
			if (pIndex != null) {
				pIndex.value = i;
			}
			return;
		}

		FlaggedNode.readBorderAndBackground(pBuf, pIndex, pMap);
	}

	@Override
	public final void writeTo(byte[] pBuf, IntHolder pIndex, LinkedSource pMap) {
		// The marker is always written as 0, so no border or background data is written, though
		// readFrom still accepts it.
		pBuf[pIndex.value] = 0;
		if (pIndex != null)
			++pIndex.value;

		super.writeTo(pBuf, pIndex, pMap);
	}

	/**
	 * True when other gives its paragraphs the same bullet: the same list style and level, and
	 * the same first-line and left indents.
	 */
	public final boolean matchesBullet(BulletParagraph2 other) {
		return getListStyle() == other.getListStyle() && this.level == other.level
				&& getFirstLineIndent() == other.getFirstLineIndent() && getLeftIndent() == other.getLeftIndent();
	}

	@Override
	public final boolean canCopyFrom(ParagraphProperties4 pCopiedStyle) {
		// Copying is allowed only between paragraphs with the same list style.
		if (getListStyle() != pCopiedStyle.getListStyle())
			return false;
		return true;
	}

	@Override
	public final double getIndentWidth() {
		double dIndentWidth = super.getIndentWidth();
		// Negative widths count as 0.
		if (dIndentWidth < 0.0d)
			dIndentWidth = 0.0D;
		return dIndentWidth;
	}

	@Override
	public final double getLeftIndent() {
		double dLeftIndent = super.getLeftIndent();
		if (dLeftIndent < 0.0) {
			double dIndentWidth = getIndentWidth();
			// A negative left indent is limited to the indent width, so -1.0 with a width of 0.5
			// gives -0.5.
			if (-dLeftIndent > dIndentWidth)
				dLeftIndent = -dIndentWidth;
		}
		return dLeftIndent;
	}
}

/*
 * A hyperlink that adds a target text and a Guid held in tabStops. copyLink duplicates the base
 * link, the target and, for specific-slide links, the Guid. getLinkIndex finds the slide in a
 * ShapeGroup3 whose shape style matches the Guid.
 */
package app.sheet;

public final class HyperlinkInfo extends Hyperlink2 {

	private Guid tabStops = null;
	private TextBuffer3 linkTarget = null;

	public HyperlinkInfo() {
		super();
		this.tabStops = null;
		this.linkTarget = null;
	}
	
	@Override
	public final void m() {
		
		if ( null != this.tabStops ) { this.tabStops.release(); this.tabStops = null; }
		if ( null != this.linkTarget ) { this.linkTarget.release(); this.linkTarget = null; }
	}

	/**
	 * The Guid is created here on first use and then overwritten by each call, so this link owns
	 * its own object rather than holding id.
	 */
	public final void addTabStops(Guid id) {
		if ( null == this.tabStops ) {
			this.tabStops = new Guid();
		}
		id.copyTo(this.tabStops); 
	}

	public final TextBuffer3 getLinkTarget() {
		return this.linkTarget;
	}
	
	public final void setLinkTarget(TextBuffer3 target) {
		// The previous target is released first, so the field never holds two references.
		if ( null != linkTarget ) {
			linkTarget.release();
			linkTarget = null;
		}
		this.linkTarget = CurrencySymbols.copyOrDefault(target, true, TriState._invalid_bool);
	}

	@Override
	final public Hyperlink2 copyLink() {
		HyperlinkInfo newItem = new HyperlinkInfo();
		super.copyLinkTo(newItem);
		if ( this.linkTarget != null ) {
			newItem.linkTarget = CurrencySymbols.copyOrDefault(this.linkTarget, false, TriState._invalid_bool);
		}
		// Only links of the specific-slide type copy the Guid; for every other type, the copy's
		// tabStops stays null.
		switch (hyperlinkType) {
		case _hyperlink_specific_slide: {
			if ( null != this.tabStops ) {
				newItem.tabStops = new Guid();
				this.tabStops.copyTo(newItem.tabStops);
			}
			break;
		}
		default:
			break;
		}
		return newItem;
	}

	@Override
	final public int getLinkIndex(ShapeGroup3 target) {
		// Gives -1 when no slide's shape style matches.
		return target.indexOfMatching(this.tabStops);
	}

}

/*
 * Holds the a:tblBg part of a table style. readCategory keeps an a:fillRef child as a
 * FillReference and an a:effectRef child as an EffectReference, and passes other names to
 * EffectNode. fillRef is public and effectRef is private; releaseMembers releases and nulls
 * whichever of the two is set.
 */
package app.sheet;

final class TableBackground extends EffectNode {

	public FillReference fillRef = null;
	private EffectReference effectRef = null;

	private TableBackground(XmlNode xmlnode) {
		super(xmlnode);
		this.fillRef = null;
		this.effectRef = null;
	}

	@Override
	public final void releaseMembers() {
		if (null != this.fillRef) {
			this.fillRef.release();
			this.fillRef = null;
		}
		if (null != this.effectRef) {
			this.effectRef.release();
			this.effectRef = null;
		}
	}

	public static TableBackground parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		TableBackground tablebackground;
		(tablebackground = new TableBackground(xmlnode)).readSeries(parsecontext);
		return tablebackground;
	}

	@Override
	public final boolean readCategory(XmlNode xmlnode, ValueHolder2 parsecontext) {
		boolean flag = true;
		// A second a:fillRef or a:effectRef replaces the first, so only the last of each is kept.
		// Both are built with parse, so they are fully read before this method returns.
		if (xmlnode.equalsString("a:fillRef"))
			this.fillRef = FillReference.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:effectRef"))
			this.effectRef = EffectReference.parse(xmlnode, parsecontext);
		else
			flag = super.readCategory(xmlnode, parsecontext);
		return flag;
	}

}

/*
 * Shared base for the cell border nodes. readCategory keeps an a:ln child in ln and an a:lnRef
 * child in lnRef, and releaseMembers releases and clears both.
 */
package app.sheet;

class LineStyleBase extends EffectNode {

	public LineProperties ln = null;
	public LineReference lnRef = null;

	public LineStyleBase(XmlNode xmlnode) {
		super(xmlnode);
		this.ln = null;
		this.lnRef = null;
	}

	@Override
	public void releaseMembers() {
		if (null != this.ln) {
			this.ln.release();
			this.ln = null;
		}
		if (null != this.lnRef) {
			this.lnRef.release();
			this.lnRef = null;
		}
	}

	@Override
	public final boolean readCategory(XmlNode xmlnode, ValueHolder2 parsecontext) {
		boolean flag = true;
		// A repeated a:ln or a:lnRef replaces the earlier field value, so only the last one is
		// kept. Any other name is left to EffectNode.readCategory, and its answer is returned.
		if (xmlnode.equalsString("a:ln"))
			this.ln = LineProperties.create(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:lnRef"))
			this.lnRef = LineReference.parse(xmlnode, parsecontext);
		else
			flag = super.readCategory(xmlnode, parsecontext);
		return flag;
	}

}

package app.sheet;

/**
 * a dgm:constr element
 */
final class ConstraintDef extends PassthroughRecord {

	/**
	 * fact attr
	 */
	private TextBuffer3 fact;

	/**
	 * for attr
	 */
	private TextBuffer3 forAxis;

	/**
	 * attr
	 */
	private TextBuffer3 forName;

	/**
	 * attr
	 */
	private TextBuffer3 op;

	/**
	 * attr
	 */
	private TextBuffer3 ptType;

	/**
	 * attr
	 */
	private TextBuffer3 refFor;

	/**
	 * attr
	 */
	private TextBuffer3 refForName;

	/**
	 * attr
	 */
	private TextBuffer3 refPtType;

	/**
	 * attr
	 */
	private TextBuffer3 refType;

	/**
	 * attr
	 */
	private TextBuffer3 type;

	/**
	 * val attr
	 */
	private TextBuffer3 value;

	/**
	 * child
	 */
	private ExtensionList extLst;

	/**
	 * constructor
	 * @param node from the dgm:constr element
	 */
	private ConstraintDef( final XmlNode node ) {
		super(node);
		// Every attribute stays null when the element leaves it out.
		this.fact = null;
		this.forAxis = null;
		this.forName = null;
		this.op = null;
		this.ptType = null;
		this.refFor = null;
		this.refForName = null;
		this.refPtType = null;
		this.refType = null;
		this.type = null;
		this.value = null;
		this.extLst = null;
	}

	/**
	 * free our resources
	 */
	@Override public final void freeResources() {
		// Each field is nulled after release, so calling freeResources again does no further
		// release.
		if ( this.fact != null ) {
			this.fact.release();
			this.fact = null;
		}
		if ( this.forAxis != null ) {
			this.forAxis.release();
			this.forAxis = null;
		}
		if ( this.forName != null ) {
			this.forName.release();
			this.forName = null;
		}
		if ( this.op != null ) {
			this.op.release();
			this.op = null;
		}
		if ( this.ptType != null ) {
			this.ptType.release();
			this.ptType = null;
		}
		if ( this.refFor != null ) {
			this.refFor.release();
			this.refFor = null;
		}
		if ( this.refForName != null ) {
			this.refForName.release();
			this.refForName = null;
		}
		if ( this.refPtType != null ) {
			this.refPtType.release();
			this.refPtType = null;
		}
		if ( this.refType != null ) {
			this.refType.release();
			this.refType = null;
		}
		if ( this.type != null ) {
			this.type.release();
			this.type = null;
		}
		if ( this.value != null ) {
			this.value.release();
			this.value = null;
		}
		if ( this.extLst != null ) {
			this.extLst.release();
			this.extLst = null;
		}
	}

	/**
	 * Parse the element
	 * @param node from the xml file
	 * @param errors accumulate errors here
	 * @return a new handler
	 */
	public static ConstraintDef parse( final XmlNode node, final ValueHolder2 errors ) {
		ConstraintDef result = new ConstraintDef(node);
		result.readSeries(errors);
		return result;
	}

	/**
	 * dispatch an attr
	 * @param att wraps the attribute
	 * @param errors accumulate errors
	 * @return true if attribute handled
	 */
	@Override public final boolean readValue( final TextValue att, final ValueHolder2 errors ) {
		boolean result;
		// Eleven attribute names map one to one onto fields and are kept as raw text; nothing is
		// converted or checked here, and any other name goes on to the base class.
		if ( att.equalsString("fact") ) {
			this.fact = att.getText(true);
			result = true;
		} else if ( att.equalsString("for") ) {
			this.forAxis = att.getText(true);
			result = true;
		} else if ( att.equalsString("forName") ) {
			this.forName = att.getText(true);
			result = true;
		} else if ( att.equalsString("op") ) {
			this.op = att.getText(true);
			result = true;
		} else if ( att.equalsString("ptType") ) {
			this.ptType = att.getText(true);
			result = true;
		} else if ( att.equalsString("refFor") ) {
			this.refFor = att.getText(true);
			result = true;
		} else if ( att.equalsString("refForName") ) {
			this.refForName = att.getText(true);
			result = true;
		} else if ( att.equalsString("refPtType") ) {
			this.refPtType = att.getText(true);
			result = true;
		} else if ( att.equalsString("refType") ) {
			this.refType = att.getText(true);
			result = true;
		} else if ( att.equalsString("type") ) {
			this.type = att.getText(true);
			result = true;
		} else if ( att.equalsString("val") ) {
			this.value = att.getText(true);
			result = true;
		} else result = super.readValue(att, errors);
		return result;
	}

	/**
	 * dispatch an element child
	 * @param child wraps the child element
	 * @param errors accumulate errors
	 * @return true if child handled
	 */
	@Override public final boolean readCategory( final XmlNode child, final ValueHolder2 errors ) {
		boolean result;
		// extLst is the only child kept here; a second one replaces the earlier reference, and
		// other children go to the base class.
		if ( child.equalsString("dgm:extLst") ) {
			this.extLst = ExtensionList.parse(child);
			result = true;
		} else result = super.readCategory(child, errors);
		return result;
	}

}

package app.sheet;

/**
 * Row-level properties read from a <w:trPr> node inside the table row.
 */
final class TableRowProperties extends PropertiesBase {
	
	/**
	 * @brief Parent object which refers to this object.
	 */
	private Table2 table = null;
	
	/**
	 * @brief Contains conditional support flags.
	 */
	private CnfStyle cnfStyle = null;
	
	/**
	 * @brief Property justification.
	 */
	private TextBuffer3 justification = null;
	
	/**
	 * @brief Value of <w:cantSplit>.
	 */
	private boolean cantSplit = false;
	
	public TableRowProperties(Table2 table){
		this.table = table;
		cnfStyle = null;
		justification = null;
		cantSplit = false;
	}
	
	@Override
	public final void cleanup(){
		// release cnfStyle object
		if(cnfStyle != null){
			cnfStyle.release();
			cnfStyle = null;
		}
		// release justification object
		if(justification != null){
			justification.release();
			justification = null;
		}
	}
	
	/**
	 * @see PropertiesBase#ensureProperties() 
	 */
	@Override
	public final void ensureProperties(){
		if(properties == null){
			TextBuffer3 ns = createValue();
			// The namespace comes from createValue(), and the element is found or added under the
			// row's node.
			properties = table.layout.getOrAddChild(ns, "trPr", false, 0);
		}
	}
	
	@Override
	public final void load(){
		// Without a parent table nothing is read, and all fields keep their defaults.
		if(table != null){
			// get row properties element
			this.ensureProperties();
			
			// read cnf style properties
			XmlNode node;
			if((node = properties.findChild("w:cnfStyle", 0)) != null){
				cnfStyle = new CnfStyle(node);
			}
			
			// read justification
			if((node = properties.findChild("w:jc", 0)) != null){
				ObjectHolder4 holder = new ObjectHolder4();
				node.readAttribute("w:val", holder);
				justification = (TextBuffer3)holder.detach();
			}
			
			// read <w:cantSplit>
			if((node = properties.findChild("w:cantSplit", 0)) != null){
				// cantSplit stays false when <w:cantSplit> is absent.
				cantSplit = node.getFlag("w:val", true);
			}
		}
	}
	
	/**
	 * Returns cnf style property.
	 */
	public final TextBuffer3 getCnfStyle(){
		XmlNode node;
		TextBuffer3 value = null;
		
		// read value
		if((node = properties.findChild("w:cnfStyle", 0)) != null){
			ObjectHolder4 holder = new ObjectHolder4();
			node.readAttribute("w:val", holder);
			value = (TextBuffer3)holder.detach();
		}
		
		return value;
	}
	
	/**
	 * Returns rule used for the row height.
	 * @return This value depends upon LineRuleKind enumerator
	 * @see LineRuleKind
	 */
	public final int getRowHeightRule(){
		// With no <w:trHeight> the rule is AUTO. A missing or empty hRule counts as AT_LEAST. An
		// unrecognised value keeps AUTO.
		int rule = LineRuleKind.AUTO;
		XmlNode node;
		
		// get element if it exists
		if((node = properties.findChild("w:trHeight", 0)) != null){
			ObjectHolder4 holder = new ObjectHolder4();
			node.readAttribute("w:hRule", holder);
			TextBuffer3 text = (TextBuffer3)holder.detach();
			
			// Block that calculates the row rule
			if(CurrencySymbols.isEmpty(text) || CurrencySymbols.equalsText(text, "atLeast"))
				rule = LineRuleKind.AT_LEAST;
			else if(CurrencySymbols.equalsText(text, "exact"))
				rule = LineRuleKind.EXACT;
			else if(CurrencySymbols.equalsText(text, "auto"))
				rule = LineRuleKind.AUTO;
			
			if(text != null)
				text.release();
		}
		return rule;
	}
	
	/**
	 * Returns height of the row
	 */
	public final double getRowHeight() {
		double height = 0.0;
		XmlNode node;
		
		// get the element if it exist
		if((node = properties.findChild("w:trHeight", 0)) != null){
			ObjectHolder4 holder = new ObjectHolder4();
			node.readAttribute("w:val", holder);
			TextBuffer3 text = (TextBuffer3)holder.detach();
			
			// Only the low 16 bits of the value are kept before dividing. 1440 twentieths of a
			// point make an inch, so 720 gives 0.5.
			if(!CurrencySymbols.isEmpty(text)){
				// convert the value of w:trHeight from twentieths of a point to inches
				height = ((short)text.toInt()) / 1440.0;
			}
			
			if(text != null)
				text.release();
		}
		
		return height;
	}
	
	/**
	 * Rebuild format
	 */
	public final DefaultFormat buildFormat(){
		// ensureLoaded(false) reads the fields before the conditional style and justification are
		// applied.
		ensureLoaded(false);
		
		DefaultFormat format = new DefaultFormat();
		
		// rebuild properties
		if(cnfStyle != null)
			cnfStyle.rebuild();
		
		format.applyJustification(justification);
		
		return format;
	}
};

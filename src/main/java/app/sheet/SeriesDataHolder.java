package app.sheet;

/**
 * A container that holds the declaration node of a data series with pointers to the name, category and value caches
 * nodes.
 *
 */
class SeriesDataHolder extends RefCountedObject {

	public TextBuffer3 valueRef = null;
	public TextBuffer3 categoryRef = null;
	
	public XmlNode seriesNode = null;
	
	private ObjectList valueCache = null;
	private ObjectList categoryCache = null;

	/***
	 * Stores the series node; the strings and caches start out empty.
	 * 
	 * @param data_seriesNode
	 *            the series node.
	 */
	public SeriesDataHolder(XmlNode data_seriesNode) {
		super();
		valueRef = null;
		categoryRef = null;
		// The node is stored without retain, and dispose does not release it.
		seriesNode = data_seriesNode;
		valueCache = null;
		categoryCache = null;
	}

	/***
	 * Releases the held strings and caches. The series node is left unchanged.
	 */
	@Override
	public void dispose() {
		if (valueRef!=null){
			valueRef.release();
			valueRef = null;
		}
		
		if (categoryRef!=null){
			categoryRef.release();
			categoryRef = null;
		}
		
		
		if (valueCache != null) {
			valueCache.release();
			valueCache = null;
		}

		if (categoryCache != null) {
			categoryCache.release();
			categoryCache = null;
		}
	}

	/**
	 * Attributes go to readValue and child elements to readCategory, each in document order.
	 */
	public final void readSeries(ValueHolder2 target) {
		int count = 0;
		
		ObjectList attributes = this.seriesNode.attributes;
		count = CurrencySymbols.sizeOrZero((NodeArray)attributes);
		for (int i = 0; i < count; i++) {
			TextValue attr = (TextValue) CurrencySymbols.elementAt(attributes, i);
			this.readValue(attr, target);
		}
		
		ObjectList series = this.seriesNode.children;
		if (!CurrencySymbols.isNullOrEmpty((NodeArray)series)) { 
			count = CurrencySymbols.sizeOrZero((NodeArray)series);
			for (int i = 0; i < count; i++) {
				XmlNode categ = (XmlNode) CurrencySymbols.elementAt(series, i);
				this.readCategory(categ, target);
			}
		}
	}

	/***
	 * Copies the text of the series node into the category reference.
	 */
	public final void readCategoryRef() {
		categoryRef = this.seriesNode.getText(true);
	}

	/**
	 * A value with a val attribute sets valueRef. Any other value is collected in valueCache,
	 * which is created on first use.
	 */
	public boolean readValue(TextValue value, ValueHolder2 target) {
		if (value.equalsString("val")){
			valueRef =  value.getText(true);
		} else {
			valueCache = (valueCache == null) ? new ObjectList() : valueCache;
			CurrencySymbols.addItem(valueCache,value,false);
		}
		return true;
	}

	/**
	 * Categories are appended in document order; the cache is created on first use.
	 */
	public boolean readCategory(XmlNode category, ValueHolder2 target) {
		categoryCache = (categoryCache == null) ? new ObjectList() : categoryCache;
		CurrencySymbols.addItem(categoryCache,category,false);
		return true;
	}

}

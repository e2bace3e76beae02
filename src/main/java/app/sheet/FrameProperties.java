package app.sheet;

/**
 * Holds the attributes of <w:framePr> as raw text. The numeric getters convert on each call.
 */
final class FrameProperties extends PropertiesBase {

	/**
	 * @brief Owning paragraph properties.
	 */
	private ParagraphProperties2 owner = null;
	
	/**
	 * @brief Value of w:anchorLock.
	 */
	private boolean  anchorLock = false;
	/**
	 * @brief Value of w:dropCap.
	 */
	private TextBuffer3 dropCap = null;
	/**
	 * @brief Specifies the height of the frame
	 */
	private TextBuffer3 height = null;
	/**
	 * @brief Enumeration
	 */
	private TextBuffer3 hAnchor = null;
	/**
	 * @brief Enumeration 
	 */
	private TextBuffer3 hRule = null;
	/**
	 * @brief Value of w:hSpace.
	 */
	private TextBuffer3 hSpace = null;
	/**
	 * @brief Value of w:lines.
	 */
	private TextBuffer3 lines = null;
	/**
	 * @brief Enumeration
	 */
	private TextBuffer3 vAnchor = null;
	/**
	 * @brief Value of w:vSpace.
	 */
	private TextBuffer3 vSpace = null;
	/**
	 * Specifies frame width
	 */
	private TextBuffer3 widthValue = null;
	/**
	 * @brief Enumeration
	 */
	private TextBuffer3 wrap = null;
	/**
	 * @brief Horizontal location of frame
	 */
	private TextBuffer3 x = null;
	/**
	 * @brief Enumeration
	 */
	private TextBuffer3 xAlign = null;
	/**
	 * @brief Vertical location of the frame
	 */
	private TextBuffer3 y = null;
	/**
	 * @brief Enumeration
	 */
	private TextBuffer3 yAlign = null;
	
	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	public FrameProperties(ParagraphProperties2 owner){
		this.owner = owner;
		anchorLock = false;
		dropCap = null;
		height = null;
		hAnchor = null;
		hRule = null;
		hSpace = null;
		lines = null;
		vAnchor = null;
		vSpace = null;
		widthValue = null;
		wrap = null;
		x = null;
		xAlign = null;
		y = null;
		yAlign = null;
	}
	
	/**
	 * @see RefCountedObject#cleanup()
	 */
	@Override
	public final void cleanup(){
		// release dropCap object
		if(dropCap != null){
			dropCap.release();
			dropCap = null;
		}
		
		// release height object
		if(height != null){
			height.release();
			height = null;
		}
		
		// release hAnchor object
		if(hAnchor != null){
			hAnchor.release();
			hAnchor = null;
		}
		
		// release hRule object
		if(hRule != null){
			hRule.release();			
			hRule = null;
		}
		
		// release hSpace object
		if(hSpace != null){
			hSpace.release();			
			hSpace = null;
		}
		
		// release lines object
		if(lines != null){
			lines.release();			
			lines = null;
		}
		
		// release vAnchor object
		if(vAnchor != null){
			vAnchor.release();
			vAnchor = null;
		}
		
		// release vSpace object
		if(vSpace != null){
			vSpace.release();
			vSpace = null;
		}
		
		// release widthValue object
		if(widthValue != null){
			widthValue.release();
			widthValue = null;
		}
		
		// release wrap object
		if(wrap != null){
			wrap.release();			
			wrap = null;
		}
		
		// release x object
		if(x != null){
			x.release();
			x = null;
		}
		
		// release xAlign object
		if(xAlign != null){
			xAlign.release();			
			xAlign = null;
		}
		
		// release y object
		if(y != null){
			y.release();
			y = null;
		}
		
		// release yAlign object
		if(yAlign != null){
			yAlign.release();			
			yAlign = null;
		}
	}
	
	/**
	 * @return anchor lock
	 */
	public final boolean isAnchorLock(){
		return anchorLock;
	}
	
	/**
	 * @return dropCap
	 */
	public final TextBuffer3 getDropCap(){
		return dropCap;
	}
	
	/**
	 * @return height
	 */
	public final short getHeight(){
		// Returns 0 when the attribute is missing. The parsed value is cut to 16 bits; the other
		// short getters behave the same way.
		short value = 0;
		if(height != null)
			value = (short)height.toInt();
		
		return value;
	}	
	
	/**
	 * @return hAnchor
	 */
	public final TextBuffer3 getHAnchor(){
		return hAnchor;
	}
	
	/**
	 * @return hRule
	 */
	public final TextBuffer3 getHRule(){
		return hRule;
	}
	
	/**
	 * @return hSpace
	 */
	public final short getHSpace(){
		short value = 0;
		if(hSpace != null)
			value = (short)hSpace.toInt();
		
		return value;
	}
	
	/**
	 * @return lines
	 */
	public final int getLines(){
		// Defaults to 1 when lines is unset. Unlike the short getters, this value is not cut to 16
		// bits.
		int value = 1;
		if(lines != null)
			value = lines.toInt();
		
		return value;
	}
	
	/**
	 * @return vAnchor
	 */
	public final TextBuffer3 getVAnchor(){
		return vAnchor;
	}
	
	/**
	 * @return vSpace
	 */
	public final short getVSpace(){
		short value = 0;
		if(vSpace != null)
			value = (short)vSpace.toInt();
		
		return value;
	}
	
	/**
	 * Stores the frame width in ref when it is set.
	 * @return true if the width is set
	 */
	public final boolean readWidth(ShortHolder ref){
		// ref is left untouched when no width is set, so callers can tell "unset" from a width of
		// 0.
		boolean f = false;
		if(widthValue != null){
			ref.value = (short)widthValue.toInt();
			f = true;
		}
		return f;
	}

	/**
	 * @return wrap
	 */
	public final TextBuffer3 getWrap(){
		return wrap;
	}
	
	/**
	 * @return x
	 */
	public final short getX(){
		short value = 0;
		if(x != null)
			value = (short)x.toInt();
		
		return value;
	}
	
	/**
	 * @return xAlign
	 */
	public final TextBuffer3 getXAlign(){
		return xAlign;
	}
	
	/**
	 * @return y
	 */
	public final short getY(){
		short value = 0;
		if(y != null)
			value = (short)y.toInt();
		
		return value;
	}
	
	/**
	 * @return yAlign
	 */
	public final TextBuffer3 getYAlign(){
		return yAlign;
	}
	
	/**
	 * @see PropertiesBase#ensureProperties()
	 */
	@Override
	public final void ensureProperties(){
		if(properties == null){
			owner.ensureProperties();
			// The owner's properties are ensured first because <w:framePr> is added under them.
			properties = owner.properties.getOrAddChild("w:framePr", false);
		}
	}
	
	@Override
	public final TextBuffer3 createValue(){
		// The namespace is the owner's, so frame attributes use the same prefix as the paragraph
		// properties.
		return owner.createValue();
	}
	
	public final void readFrameProperties(XmlNode element){
		// One holder is reused for every attribute and released once at the end.
		ObjectHolder4 holder = new ObjectHolder4();
		TextBuffer3 ns = this.owner.createValue();
		
		// anchorLock is read by its qualified name and defaults to false. The other attributes are
		// resolved through the owner's namespace.
		this.anchorLock = element.getFlag("w:anchorLock", false);
		
		element.readAttribute(ns, "dropCap", holder);
		dropCap = holder.takeText();
		
		element.readAttribute(ns, "h", holder);
		height = holder.takeText();
		
		element.readAttribute(ns, "hAnchor", holder);
		hAnchor = holder.takeText();
		
		element.readAttribute(ns, "hRule", holder);
		hRule = holder.takeText();
		
		element.readAttribute(ns, "hSpace", holder);
		hSpace = holder.takeText();
		
		element.readAttribute(ns, "lines", holder);
		lines = holder.takeText();
		
		element.readAttribute(ns, "vAnchor", holder);
		vAnchor = holder.takeText();
		
		element.readAttribute(ns, "vSpace", holder);
		vSpace = holder.takeText();
		
		// The "w" attribute holds the frame width and is stored in widthValue.
		element.readAttribute(ns, "w", holder);
		widthValue = holder.takeText();
		
		element.readAttribute(ns, "wrap", holder);
		wrap = holder.takeText();
		
		element.readAttribute(ns, "x", holder);
		x = holder.takeText();
		
		element.readAttribute(ns, "xAlign", holder);
		xAlign = holder.takeText();
		
		element.readAttribute(ns, "y", holder);
		y = holder.takeText();
		
		element.readAttribute(ns, "yAlign", holder);
		yAlign = holder.takeText();
		
		// Storing the element here means ensureProperties() will not add another <w:framePr>
		// afterwards.
		this.properties = element;		
		holder.release();
	}
};

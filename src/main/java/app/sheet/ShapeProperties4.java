package app.sheet;

/**
 * Character defaults, style id and border records. cleanup() releases whatever is assigned to
 * these fields, so this object owns them.
 */
public final class ShapeProperties4 extends RefCountedObject {

	/**
	 * @brief Character defaults
	 */
	public ShapeFormatRecord charDefaults = null;
	/**
	 * @brief Character style identifier.
	 */
	public TextBuffer3 styleId = null;
	/**
	 * @brief Top border 
	 */
	public ChildListRecord topBorder = null;
	/**
	 * @brief Bottom border
	 */
	public ChildListRecord bottomBorder = null;
	/**
	 * @brief Side border
	 */
	public ChildListRecord sideBorder = null;
	
	/**
	 * Constructor
	 */
	public ShapeProperties4(){
		// charDefaults is always created here. The other fields stay null until a caller assigns
		// them.
		charDefaults = new ShapeFormatRecord();
		styleId = null;
		topBorder = null;
		bottomBorder = null;
		sideBorder = null;
	}
	
	@Override
	public final void cleanup(){
		// release character defaults
		if(charDefaults != null){
			charDefaults.release();
			charDefaults = null;
		}
		
		// release style Id
		if(styleId != null){
			styleId.release();
			styleId = null;
		}
		
		// release top border object
		if(topBorder != null){
			topBorder.release();
			topBorder = null;
		}
		
		// release bottom border object
		if(bottomBorder != null){
			bottomBorder.release();
			bottomBorder = null;
		}
		
		// release sideBorder object
		if(sideBorder != null){
			sideBorder.release();
			sideBorder = null;
		}
	}
}

package app.sheet;

/**
 * Latin typefaces of the major and minor fonts read from a theme part.
 */
final class ThemeFonts extends RefCountedObject {
	
	/**
	 * @brief Theme part.
	 */
	private XmlDeclaration themePart = null;
	/**
	 * @brief Minor font type face.
	 */
	public TextBuffer3 minorTypeface = null;
	/**
	 * @brief Major font type face.
	 */
	public TextBuffer3 majorTypeface = null;
	
	public ThemeFonts(XmlDeclaration part){
		// The part is retained here and released in cleanup().
		this.themePart = (XmlDeclaration)(part == null ? null: part.retain());
		minorTypeface = null;
		majorTypeface = null;
	}
	
	@Override
	public final void cleanup(){
		// release themePart object
		if(themePart != null){
			themePart.release();
			themePart = null;
		}
		
		// release minorTypeface
		if(minorTypeface != null){
			minorTypeface.release();
			minorTypeface = null;
		}
		
		// release majorTypeFace
		if(majorTypeface != null){
			majorTypeface.release();
			majorTypeface = null;
		}
	}
	
	public final void readFonts(){
		XmlDeclaration theme = themePart;
		// Requires a non-null theme part. standaloneAttr is used as the root element.
		XmlNode root = theme.standaloneAttr;
		TextBuffer3 ns = root.prefix();
		XmlNode themeElements;
		XmlNode fontScheme;
		
		// load themes elements
		if((themeElements = root.findChild(ns, "themeElements", 0)) != null){
			// look for font scheme
			if((fontScheme = themeElements.findChild(ns, "fontScheme", 0)) != null){
				// If any level on the path is missing, the matching typeface stays null.
				XmlNode font;
				XmlNode latin;
				
				// section for major font
				if((font = fontScheme.findChild(ns, "majorFont", 0)) != null){
					if((latin = font.findChild(ns, "latin", 0)) != null){
						majorTypeface = latin.getAttribute("typeface");
					}
				}
				
				// section for minor font
				if((font = fontScheme.findChild(ns, "minorFont", 0)) != null){
					if((latin = font.findChild(ns, "latin", 0)) != null){
						minorTypeface = latin.getAttribute("typeface");
					}
				}
			}
		}
		
		if(ns != null)
			ns.release();
		
	}
};

/*
 * Carries a declaration's characters, default version 1.0 and encoding UTF-8 texts, and the two
 * XmlNode roots encodingAttr and standaloneAttr that DeclarationHandler fills from those
 * characters. writeTo serializes encodingAttr and then standaloneAttr, and dispose releases the
 * owned references.
 */
package app.sheet;

public final class XmlDeclaration extends RefCountedObject
{
    public char[] chars;
    public int length;
    public TextBuffer3 version;
    public TextBuffer3 encoding;
    public XmlNode encodingAttr;
    public XmlNode standaloneAttr;
    
    public XmlDeclaration() {
        this.chars = null;
        this.length = 0;
        this.version = null;
        this.encoding = null;
        this.encodingAttr = null;
        this.standaloneAttr = null;
        this.length = 0;
        this.chars = null;
        this.version = CurrencySymbols.stringOrEmpty("1.0", false);
        this.encoding = CurrencySymbols.stringOrEmpty("UTF-8", false);
        // Both constructors create the two roots, which writeTo and DeclarationHandler use without
        // null checks; after dispose they are null.
        this.encodingAttr = new XmlNode(null, 0, false, true);
        this.standaloneAttr = new XmlNode(null, 0, false, false);
    }
    
    public XmlDeclaration(final TextBuffer3 text) {
        this.chars = null;
        this.length = 0;
        this.version = null;
        this.encoding = null;
        this.encodingAttr = null;
        this.standaloneAttr = null;
        // text must be non-null because copyTo is called on it directly; the array has exactly its
        // length.
        this.length = CurrencySymbols.lengthOrZero(text);
        this.chars = new char[this.length];
        text.copyTo(this.chars);
        this.version = CurrencySymbols.stringOrEmpty("1.0", false);
        this.encoding = CurrencySymbols.stringOrEmpty("UTF-8", false);
        this.encodingAttr = new XmlNode(null, 0, false, true);
        this.standaloneAttr = new XmlNode(null, 0, false, false);
    }
    
    @Override
    public final void dispose() {
        this.chars = null;
        if (this.encoding != null) {
            this.encoding.release();
            this.encoding = null;
        }
        if (this.version != null) {
            this.version.release();
            this.version = null;
        }
        if (this.encodingAttr != null) {
            this.encodingAttr.release();
            this.encodingAttr = null;
        }
        if (this.standaloneAttr != null) {
            this.standaloneAttr.release();
            this.standaloneAttr = null;
        }
    }
    
    public final boolean writeTo(final AlignedReader alignedReader, final TriState triState) {
        // The encoding field is not read here; encodingAttr gets a new UTF-8 encoding attribute on
        // each call, and writing stops after the first serialization that fails.
        this.encodingAttr.setAttribute("encoding", new TextBuffer3("UTF-8"));
        return this.encodingAttr.accepts(alignedReader, triState) && this.standaloneAttr.accepts(alignedReader, triState);
    }
}

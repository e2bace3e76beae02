/*
 * Holds a part name and content type as counted text plus the XML element written for them;
 * dispose releases both texts but leaves the element field as it is.
 */
package app.sheet;

public final class ContentOverride extends RefCountedObject
{
    public TextBuffer3 partName;
    public TextBuffer3 contentType;
    public XmlNode element;
    
    
    public ContentOverride() {
        this.partName = null;
        this.contentType = null;
        this.element = null;
    }
    
    @Override
    public final void dispose() {
        if (this.partName != null) {
            this.partName.release();
            this.partName = null;
        }
        if (this.contentType != null) {
            this.contentType.release();
            this.contentType = null;
        }
    }
}

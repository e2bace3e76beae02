/*
 * Holds a shape's geometry and properties, both retained in the constructor, plus an optional
 * effect set later. dispose releases all three.
 */
package app.sheet;

public final class ShapeFormat extends RefCountedObject
{
    public XmlDeclaration geometry;
    public ContentOverride properties;
    public RelationshipsPart effect;

    public ShapeFormat(XmlDeclaration matrix, ContentOverride fill)
    {
        geometry = (XmlDeclaration)(matrix == null ? null : matrix.retain());
        properties = (ContentOverride)(fill == null ? null : fill.retain());
        effect = null;
    }

    @Override
    public final void dispose()
    {
        if (geometry != null)
        {
            geometry.release();
            geometry = null;
        }
        if (properties != null)
        {
            properties.release();
            properties = null;
        }
        if (effect != null)
        {
            effect.release();
            effect = null;
        }
    }

    /**
     * Releases the current effect before taking the new one. The new effect is retained, so the
     * caller keeps its own reference, and null leaves the effect cleared.
     */
    public final void setEffect(RelationshipsPart object)
    {
        if ((effect != null) && (effect != null))
        {
            effect.release();
            effect = null;
        }
        if (object != null)
        {
            effect = (RelationshipsPart)(object == null ? null : object.retain());
        }
    }
}

/*
 * Maps whichever of the four bullet elements findByNames locates onto a ListStyle value, which it
 * stores in the given holder.
 */
package app.sheet;

class BulletTypeReader extends ElementList {
    public int flags = 0;
    
    public BulletTypeReader()
    {
        flags = 0;
    }
    
    @Override
    public void onRelease()
    {
    }
    
    public final boolean readBulletType(ListHolder bulletType)
    {
        boolean result = false;
        // Preset so the holder reads as no list when none of the four elements is present and
        // false is returned.
        bulletType.listType = ListStyle._pls_none;
        XmlNode bulletElement;
        // findByNames returns the matched node or null, and true is returned for any match,
        // including a:buNone.
        if ((bulletElement = findByNames("a:buNone", "a:buChar", "a:buBlip", "a:buAutoNum")) != null) {
            result = true;
            if (bulletElement.equalsString("a:buNone")) {
                bulletType.listType = ListStyle._pls_none;
            } else if (bulletElement.equalsString("a:buChar")
                    || bulletElement.equalsString("a:buBlip")) {
                bulletType.listType = ListStyle._pls_bulleted;
            } else if (bulletElement.equalsString("a:buAutoNum")) {
                bulletType.listType = ListStyle._pls_numbered;
            }
        }

        return result;
    }
}

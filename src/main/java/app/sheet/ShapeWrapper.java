package app.sheet;

/**
 * Wraps a child that may itself be a ShapeWrapper. The lookups below recurse through such chains.
 */
class ShapeWrapper extends RefCountedObject
{
    public ShapeWrapper(RefCountedObject refcountedobject)
    {
        // flags is a 16-bit char, matching the 2-byte record that readFrom and writeTo handle.
        flags = '\0';
        child = null;
        child = refcountedobject;
    }

    /**
     * Releases nothing, so the child is never released through this wrapper.
     */
    @Override
    public void dispose()
    {
    }

    // Unwrap nested ShapeWrapper, DocumentEditor or DocNode to get inner object
    public RefCountedObject getInnerObject()
    {
        RefCountedObject refcountedobject = child;
        if(child instanceof DocumentEditor)
            refcountedobject = ((DocumentEditor)child).getOwner();
        else
        if(child instanceof ShapeWrapper)
            refcountedobject = ((ShapeWrapper)child).getInnerObject();
        else
        if(child instanceof DocNode)
            refcountedobject = ((DocNode)child).findBlockOwner();
        return refcountedobject;
    }

    // Traverse wrapper chain to find the DocumentEditor
    public DocumentEditor getBaseObject()
    {
        DocumentEditor documenteditor = null;
        if(child instanceof DocumentEditor)
            documenteditor = (DocumentEditor)child;
        else
        if(child instanceof ShapeWrapper)
            documenteditor = ((ShapeWrapper)child).getBaseObject();
        else
        if(child instanceof DocNode)
            documenteditor = ((DocNode)child).findRoot();
        else
        if(child instanceof ChartFormat)
            documenteditor = ((ChartFormat)child).getSlide();
        return documenteditor;
    }

    // Get current font from base editor, or null
    public ShapeProperties5 getBaseStyle()
    {
        ShapeProperties5 shapeproperties = null;
        DocumentEditor editor;
        if((editor = getBaseObject()) != null)
            shapeproperties = editor.getSelf();
        return shapeproperties;
    }

    public DocNode getRootSheet()
    {
        DocNode worksheet = null;
        // Null when the innermost child is not a DocNode (a style's properties end at the style).
        if(child instanceof ShapeWrapper)
            worksheet = ((ShapeWrapper)child).getRootSheet();
        else
        if(child instanceof DocNode)
            worksheet = (DocNode)child;
        return worksheet;
    }

    public DocNode getParentSheet()
    {
        // Looks only at the direct child. Returns null when that child is not a DocNode.
        DocNode worksheet = null;
        if(child instanceof DocNode)
        {
            DocNode worksheet1;
            worksheet = (worksheet1 = (DocNode)child).parent;
        }
        return worksheet;
    }

    public RefCountedObject getChild()
    {
        return child;
    }

    public void setChild(RefCountedObject refcountedobject)
    {
        child = refcountedobject;
    }

    public char getFlags()
    {
        return flags;
    }

    public void setFlags(char c)
    {
        flags = c;
    }

    public void addFlags(char c)
    {
        flags |= c;
    }

    public void removeFlags(char c)
    {
        flags &= ~c;
    }

    public ShapeWrapper getParentWrapper()
    {
        return null;
    }

    // Copy flags and child reference to target ShapeWrapper
    public void copyTo(ShapeWrapper target)
    {
        target.setFlags(flags);
        // The target shares the same child object, and no reference is taken for it.
        target.setChild(child);
    }

    // Passes the flag to the base style; true when there is no base style
    public boolean evaluateBool(boolean flag)
    {
        boolean flag1 = true;
        ShapeProperties5 shapeproperties;
        if((shapeproperties = getBaseStyle()) != null)
            flag1 = shapeproperties.setEnabled(flag);
        return flag1;
    }

    public int getRecordSize(LinkedSource linkedsource)
    {
        // Always 2 bytes, the size readFrom and writeTo use for flags.
        return 2;
    }

    // Reads flags as a little-endian 2-byte value
    public void readFrom(byte abyte0[], IntHolder widthptr, LinkedSource linkedsource)
    {
        IntHolder widthptr1 = widthptr;
        // Low byte first, so bytes 0x34 then 0x12 give flags 0x1234.
        flags = (char)((abyte0[widthptr.value] & 0xff) + ((abyte0[widthptr.value + 1] & 0xff) << 8));
        if(widthptr != null)
        {
            IntHolder widthptr2 = widthptr;
            int i = widthptr.value + 2;
            IntHolder widthptr3 = widthptr;
            widthptr.value = i;
        }
    }

    // Writes flags as a little-endian 2-byte value
    public void writeTo(byte abyte0[], IntHolder widthptr, LinkedSource linkedsource)
    {
        IntHolder widthptr1 = widthptr;
        abyte0[widthptr.value] = (byte)flags;
        IntHolder widthptr2 = widthptr;
        // The short cast sign-extends, but & 0xff keeps only the high byte. For example, 0x8001
        // writes 0x01 and then 0x80.
        abyte0[widthptr.value + 1] = (byte)((short)flags >>> 8 & 0xff);
        if(widthptr != null)
        {
            IntHolder widthptr3 = widthptr;
            int i = widthptr.value + 2;
            IntHolder widthptr4 = widthptr;
            widthptr.value = i;
        }
    }

    // Object or wrapper wrapped by this node
    public RefCountedObject child;

    // Bitfield flags for wrapper state
    public char flags;
}

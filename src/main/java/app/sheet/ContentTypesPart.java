/*
 * Keeps a content-types part in memory: three single override slots, two lists named defaults and
 * overrides, and the XML document they are written into. addOverride, addDefault and
 * removeOverride all change the XML tree through the document's standaloneAttr node, so
 * xmlDocument must be set before they are called; the constructor leaves it null. Lookups and
 * removals check the defaults list, then the overrides list, then the three slots in turn.
 * nextPartName numbers names until one is free within the list chosen by content type.
 */
package app.sheet;

public class ContentTypesPart extends RefCountedObject
{
    public ContentOverride primaryOverride;
    public TextBuffer3 extensionName;
    public TextBuffer3 contentTypeName;
    public ContentOverride secondaryOverride;
    public ContentOverride tertiaryOverride;
    public ObjectList defaults;
    public ObjectList overrides;
    public XmlDeclaration xmlDocument;
    
    
    public ContentTypesPart(final OpcPackage opcPackage) {
        this.primaryOverride = null;
        this.extensionName = null;
        this.contentTypeName = null;
        this.secondaryOverride = null;
        this.tertiaryOverride = null;
        this.xmlDocument = null;
        // Both lists start empty; every other field stays null until a caller sets it.
        this.defaults = CurrencySymbols.newEmptyList();
        this.overrides = CurrencySymbols.newEmptyList();
    }
    
    @Override
    public void dispose() {
        if (this.primaryOverride != null) {
            this.primaryOverride.release();
            this.primaryOverride = null;
        }
        if (this.extensionName != null) {
            this.extensionName.release();
            this.extensionName = null;
        }
        if (this.contentTypeName != null) {
            this.contentTypeName.release();
            this.contentTypeName = null;
        }
        if (this.secondaryOverride != null) {
            this.secondaryOverride.release();
            this.secondaryOverride = null;
        }
        if (this.tertiaryOverride != null) {
            this.tertiaryOverride.release();
            this.tertiaryOverride = null;
        }
        // Each list's entries are released before the list itself.
        CurrencySymbols.releaseAll(this.defaults);
        if (this.defaults != null) {
            this.defaults.release();
            this.defaults = null;
        }
        CurrencySymbols.releaseAll(this.overrides);
        if (this.overrides != null) {
            this.overrides.release();
            this.overrides = null;
        }
        if (this.xmlDocument != null) {
            this.xmlDocument.release();
            this.xmlDocument = null;
        }
    }
    
    /**
     * Returns the primary slot's part name, or null when that slot is empty; the text is handed
     * back without a retain.
     */
    public final TextBuffer3 getPartName() {
        TextBuffer3 partName = null;
        if (this.primaryOverride != null) {
            partName = this.primaryOverride.partName;
        }
        return partName;
    }
    
    /**
     * Appends an Override child under standaloneAttr and stores it in the entry, which
     * removeOverride later uses to detach it.
     */
    public final void writeOverride(final ContentOverride element) {
        element.element = this.xmlDocument.standaloneAttr.createChild("Override", false);
        element.element.setAttribute("PartName", element.partName);
        element.element.setAttribute("ContentType", element.contentType);
    }
    
    /**
     * Adds a Default element unless one with an equal Extension attribute exists. On a match the
     * scan stops and that element's ContentType is read and released without comparison, so an
     * existing extension keeps its old content type. Only the XML changes; no entry goes into the
     * defaults list.
     */
    public final void addDefault(final TextBuffer3 textBuffer3, final TextBuffer3 textBuffer4) {
        final ObjectList defaultElements = CurrencySymbols.newEmptyList();
        this.xmlDocument.standaloneAttr.collectChildren("Default", defaultElements);
        boolean isEqualTo = false;
        final ObjectHolder4 objectHolder4 = new ObjectHolder4();
        for (int size_or_zero = CurrencySymbols.sizeOrZero((NodeArray)defaultElements), i = 0; i < size_or_zero; ++i) {
            final XmlNode xmlElement = (XmlNode)CurrencySymbols.itemAtRaw(defaultElements, i);
            xmlElement.readAttribute("Extension", objectHolder4);
            final TextBuffer3 text = objectHolder4.takeText();
            isEqualTo = CurrencySymbols.isEqualTo(text, textBuffer3);
            if (text != null) {
                text.release();
            }
            if (isEqualTo) {
                xmlElement.readAttribute("ContentType", objectHolder4);
                final TextBuffer3 text2 = objectHolder4.takeText();
                if (text2 != null) {
                    text2.release();
                    break;
                }
                break;
            }
        }
        // isEqualTo holds the last comparison, true only if the loop broke on a match; an empty
        // list leaves it false.
        if (!isEqualTo) {
            final XmlNode defaultElement = this.xmlDocument.standaloneAttr.createChild("Default", false, 0);
            defaultElement.setAttribute("Extension", textBuffer3);
            defaultElement.setAttribute("ContentType", textBuffer4);
        }
        CurrencySymbols.releaseAll(defaultElements);
        if (defaultElements != null) {
            defaultElements.release();
        }
        objectHolder4.release();
    }
    
    /**
     * Retains both texts, files the entry in the defaults list and writes its XML at once. A null
     * part name is allowed, but textBuffer4 must not be null because retain is called on it
     * directly.
     */
    public void addOverride(final TextBuffer3 textBuffer3, final TextBuffer3 textBuffer4) {
        final ContentOverride contentOverride = new ContentOverride();
        contentOverride.partName = (TextBuffer3)((textBuffer3 == null) ? null : textBuffer3.retain());
        contentOverride.contentType = (TextBuffer3)textBuffer4.retain();
        CurrencySymbols.addItem(this.defaults, contentOverride, false);
        this.writeOverride(contentOverride);
    }
    
    /**
     * Does nothing when no entry has an equal part name; otherwise detaches the entry's element,
     * then drops the entry from whichever list or slot holds it.
     */
    public final void removeOverride(final TextBuffer3 textBuffer3) {
        final ContentOverride override = this.findOverride(textBuffer3);
        if (override != null) {
            this.xmlDocument.standaloneAttr.removeChild(override.element);
            this.removeEntry(override);
        }
    }
    
    /**
     * Tries the defaults list, then overrides, then each slot by identity; only the first holder
     * found is cleared. Returns false if the entry is held nowhere.
     */
    public boolean removeEntry(final ContentOverride contentOverride) {
        boolean b;
        if (!(b = removeFromList(this.defaults, contentOverride))) {
            b = removeFromList(this.overrides, contentOverride);
        }
        if (!b) {
            if (this.primaryOverride == contentOverride) {
                if (this.primaryOverride != null) {
                    this.primaryOverride.release();
                    this.primaryOverride = null;
                }
                b = true;
            }
            else if (this.secondaryOverride == contentOverride) {
                if (this.secondaryOverride != null) {
                    this.secondaryOverride.release();
                    this.secondaryOverride = null;
                }
                b = true;
            }
            else if (this.tertiaryOverride == contentOverride) {
                if (this.tertiaryOverride != null) {
                    this.tertiaryOverride.release();
                    this.tertiaryOverride = null;
                }
                b = true;
            }
        }
        return b;
    }
    
    /**
     * Removes one occurrence, at the index indexOfItem reports; any other copy stays in the list.
     */
    public static boolean removeFromList(final ObjectList list, final ContentOverride contentOverride) {
        boolean b = false;
        final int indexOfItem = CurrencySymbols.indexOfItem(list, contentOverride);
        if (indexOfItem != -1) {
            CurrencySymbols.takeItem(list, indexOfItem, true);
            b = true;
        }
        return b;
    }
    
    /**
     * Same search order as removeEntry; returns null when no part name is equal.
     */
    public ContentOverride findOverride(final TextBuffer3 textBuffer3) {
        ContentOverride contentOverride;
        if ((contentOverride = findOverrideInList(this.defaults, textBuffer3)) == null) {
            contentOverride = findOverrideInList(this.overrides, textBuffer3);
        }
        if (contentOverride == null) {
            if (this.primaryOverride != null && CurrencySymbols.isEqualTo(this.primaryOverride.partName, textBuffer3)) {
                contentOverride = this.primaryOverride;
            }
            else if (this.secondaryOverride != null && CurrencySymbols.isEqualTo(this.secondaryOverride.partName, textBuffer3)) {
                contentOverride = this.secondaryOverride;
            }
            else if (this.tertiaryOverride != null && CurrencySymbols.isEqualTo(this.tertiaryOverride.partName, textBuffer3)) {
                contentOverride = this.tertiaryOverride;
            }
        }
        return contentOverride;
    }
    
    public static ContentOverride findOverrideInList(final NodeArray array, final TextBuffer3 textBuffer3) {
        ContentOverride contentOverride = null;
        for (int size_or_zero = CurrencySymbols.sizeOrZero(array), i = 0; i < size_or_zero; ++i) {
            final ContentOverride contentOverride2 = (ContentOverride)CurrencySymbols.itemAtRaw(array, i);
            if (CurrencySymbols.isEqualTo(contentOverride2.partName, textBuffer3)) {
                contentOverride = contentOverride2;
                break;
            }
        }
        return contentOverride;
    }
    
    /**
     * Theme content types are numbered against the overrides list, all others against defaults.
     */
    public TextBuffer3 nextPartName(final TextBuffer3 textBuffer3, final TextBuffer3 textBuffer4) {
        TextBuffer3 freePartName;
        if (CurrencySymbols.isEqualToString(textBuffer4, "application/vnd.openxmlformats-officedocument.theme+xml")) {
            freePartName = findFreePartName(textBuffer3, textBuffer4, this.overrides);
        }
        else {
            freePartName = findFreePartName(textBuffer3, textBuffer4, this.defaults);
        }
        return freePartName;
    }
    
    /**
     * Formats textBuffer3 with 1, 2, 3 and so on until no entry has both the same content type and
     * that name, and returns that name unreleased. Example: if same-type entries hold the names
     * for 1 and 2, those two are released and the one for 3 returned. Entries of other types never
     * block a number; the loop has no upper bound.
     */
    public static TextBuffer3 findFreePartName(final TextBuffer3 textBuffer3, final TextBuffer3 textBuffer4, final NodeArray array) {
        int i = 1;
        while (true) {
            final TextBuffer3 format = new TextBuffer3().format(textBuffer3, new Object[] { i });
            boolean b = true;
            for (int size_or_zero = CurrencySymbols.sizeOrZero(array), j = 0; j < size_or_zero; ++j) {
                final ContentOverride contentOverride = (ContentOverride)CurrencySymbols.itemAtRaw(array, j);
                if (CurrencySymbols.isSameText(contentOverride.contentType, textBuffer4) && CurrencySymbols.isEqualTo(contentOverride.partName, format)) {
                    b = false;
                    break;
                }
            }
            if (b) {
                return format;
            }
            ++i;
            if (format != null) {
                format.release();
            }
        }
    }
}

/*
 * Content-types part that adds Override elements to its XML and keeps a ContentOverride record for
 * each one in entries. Each record retains its own part name and content type buffers along with
 * the element it describes. onRelease releases the single entries and both lists. The two getters
 * return the partName field of partNameEntry and of contentTypeEntry, or null while these are
 * unset.
 */
package app.sheet;

final class ContentTypeOverride extends ContentTypesPart {
    public ContentOverride partNameEntry = null;
    public ObjectList entries = null;
    public ContentOverride contentTypeEntry = null;
    public ContentOverride pendingEntry = null;
    public ObjectList extraEntries = null;

    @Override
    public final void onRelease() {
        if (partNameEntry != null) {
            partNameEntry.release();
            partNameEntry = null;
        }

        CurrencySymbols.releaseAll(entries);
        if (entries != null) {
            entries.release();
            entries = null;
        }

        if (contentTypeEntry != null) {
            contentTypeEntry.release();
            contentTypeEntry = null;
        }

        if (pendingEntry != null) {
            pendingEntry.release();
            pendingEntry = null;
        }

        CurrencySymbols.releaseAll(extraEntries);
        if (extraEntries != null) {
            extraEntries.release();
            extraEntries = null;
        }
    }

    /**
     * Both lists exist from construction, so addOverride can append without a null check.
     */
    public ContentTypeOverride(WorkbookPart owner) {
        super(owner);
        partNameEntry = null;
        entries = CurrencySymbols.newEmptyList();
        contentTypeEntry = null;
        pendingEntry = null;
        extraEntries = CurrencySymbols.newEmptyList();
    }

    public final TextBuffer3 getContentType() {
        TextBuffer3 contentType = null;
        if (contentTypeEntry != null) {
            contentType = contentTypeEntry.partName;
        }

        return contentType;
    }

    public final TextBuffer3 getPartName3() {
        TextBuffer3 partName = null;
        if (partNameEntry != null) {
            partName = partNameEntry.partName;
        }

        return partName;
    }

    /**
     * Creates an Override child under the document's standaloneAttr, sets PartName and
     * ContentType, then records the same values in a new entry. The part name may be null and is
     * stored as null, but contentType must not be null because it is retained unconditionally.
     */
    @Override
    public final void addOverride(TextBuffer3 partName, TextBuffer3 contentType) {
        XmlNode override = xmlDocument.standaloneAttr.createChild("Override", false);
        override.setAttribute("PartName", partName);
        override.setAttribute("ContentType", contentType);
        ContentOverride entry = new ContentOverride();
        entry.partName = (TextBuffer3) (partName == null ? null : partName.retain());
        entry.contentType = (TextBuffer3) contentType.retain();
        entry.element = override;
        CurrencySymbols.addItem(entries, entry, false);
    }
}

package app.sheet;

/**
 * Where the pictures of a binary document's drawings come from: the drawing group record that
 * holds the blip store (OfficeArtBStoreContainer) and the stream that holds the pictures' data
 * (the PowerPoint Pictures stream, the Word document stream). A shape names a picture by its
 * place in the store, from 1 (pib, fillBlip); the pictures are read into the document's shape
 * options on first use.
 */
final class MediaEntry extends RefCountedObject {
    public ShapePropertiesRecord drawingGroup = null;
    public byte[] data = null;
    public int length = 0;

    public MediaEntry(ShapePropertiesRecord drawingGroup, byte[] data, int length) {
        this.drawingGroup = (ShapePropertiesRecord) (drawingGroup == null ? null : drawingGroup.retain());
        this.data = data;
        this.length = length;
    }

    @Override
    public void dispose() {
        if (this.drawingGroup != null) {
            this.drawingGroup.release();
            this.drawingGroup = null;
        }
        this.data = null;
    }

    /**
     * The picture record (a BLIP) at place blipId of the blip store, from 1, out of the pictures
     * that options holds for the document; they are read from the stream when it holds none yet.
     * Null when the store has no such picture or its data could not be read.
     */
    public ShapeRecord5 getPicture(EscherShapeOptions options, int blipId) {
        if (!options.textBody.hasEntries() && this.drawingGroup != null) {
            options.readRecords(this.data, this.length, this.drawingGroup);
        }
        return blipId > 0 ? options.textBody.get2(blipId - 1) : null;
    }
}

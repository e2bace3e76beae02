package app.sheet;

/**
 * Picture model.
 *
 */
public final class Picture2{

    /**
     * Cropping from the left side.
     */
    public int cropLeft;

    /**
     * Cropping from the top side.
     */
    public int cropTop;

    /**
     * Horizontal scaling.
     */
    public int scaleX;

    /**
     * Vertical scaling.
     */
    public int scaleY;

    /**
     * Picture format.
     */
    public ImageType format = ImageType._it_png;

    /**
     * Picture data.
     */
    public byte[] data;

    /**
     * Reset all properties.
     */
    public final void reset(){
        // A scale of 100 means unscaled, the same as the "picscalex" and "picscaley" defaults.
        this.scaleX = 100;
        this.scaleY = 100;
        this.cropLeft = 0;
        this.cropTop = 0;
        this.format = ImageType._it_png;
        // Releases the old bytes. Data stays null until new picture data is set.
        this.data = null;
    }
}

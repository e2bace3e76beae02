package app.sheet;

/**
 * Marker for no scaling
 */
public class NoScale extends RefCountedObject {

    /**
     * Get scale factor
     * @return scale factor, 0 by default
     */
    public double scale(double x) {
        // Always 0.0 whatever x is; it is not an identity scale.
        return 0.0;
    }
}

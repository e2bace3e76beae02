package app.sheet;

/**
 * Record with no fields of its own.
 */
public class BaseRecord extends OffsetBox {
    /**
     * Initializes a new instance of the {@link BaseRecord} class.
     */
    public BaseRecord() {
        super();
    }
    /**
     * Called on release; this record holds nothing to free.
     */
    @Override
    public void onRelease() {
    }
}

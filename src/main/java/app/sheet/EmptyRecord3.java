package app.sheet;

/**
 * Record with no fields of its own.
 */
public class EmptyRecord3 extends OffsetBox {
    /**
     * Initializes a new instance of the {@link EmptyRecord3} class.
     */
    public EmptyRecord3() {
        super();
    }
    /**
     * Called on release; this record holds nothing to free.
     */
    @Override
    public void onRelease() {
    }
}

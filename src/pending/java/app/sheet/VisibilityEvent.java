package app.sheet;

/**
 * Carries nothing beyond its VisibilityEventType.
 */
public class VisibilityEvent  extends Event {

    public VisibilityEvent(VisibilityEventType type) {
        super(type);
    }

}

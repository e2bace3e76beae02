/*
 * Colour popup event. show builds a SHOW event for a colour target with a transparency flag and
 * posts it on the shared EventBus.
 */
package app.sheet;

public class PopupEvent extends ValueHolder<PopupEventType> {
    /**
     * The bus instance is fetched once, when the class initialises.
     */
    private static EventBus eventBus = EventBus.getInstance();

    static {
        // Builds a DISMISS event during class initialisation; the object is neither kept nor
        // posted.
        new PopupEvent(PopupEventType.DISMISS, null, false);
    }

    public final ColourTarget target;
    public final boolean useTransparency;

    private PopupEvent(PopupEventType type, ColourTarget info, boolean transparency) {
        super(type);

        this.target = info;
        this.useTransparency = transparency;
    }

    public static void show(ColourTarget info, boolean transparency) {
        PopupEvent msg = new PopupEvent(PopupEventType.SHOW, info, transparency);
        eventBus.post(msg);
    }

    @Override
    public String toString() {
        StringBuilder res = describe();
        // Requires a non-null target, since name() is called on it.
        res.append("::eventType=").append(target.name());
        res.append("::useTransparency=").append(useTransparency);
        return res.toString();
    }
}

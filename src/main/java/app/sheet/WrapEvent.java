/*
 * Event carrying a wrap on or off flag for its EventType; toString appends the flag as doWrap.
 */
package app.sheet;

public class WrapEvent extends ValueHolder<EventType> {

    public final boolean wrap;

    public WrapEvent(EventType type, boolean wrap) {
        super(type);

        this.wrap = wrap;
    }

    @Override
    public String toString() {
        StringBuilder res = describe();
        res.append("::doWrap=").append(this.wrap);
        return res.toString();
    }
}

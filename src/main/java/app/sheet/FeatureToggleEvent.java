/*
 * Turns a view feature, such as the ruler or word count, on or off. toString appends the enabled
 * flag.
 */
package app.sheet;

public class FeatureToggleEvent extends ValueHolder<FeatureType> {
    public final boolean enabled;

    public FeatureToggleEvent(FeatureType type, boolean enabled) {
        super(type);

        this.enabled = enabled;
    }

    @Override
    public String toString() {
        StringBuilder res = describe();

        res.append("::enabled=").append(this.enabled);

        return res.toString();
    }

}

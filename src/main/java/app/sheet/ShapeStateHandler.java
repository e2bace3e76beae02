/*
 * An interface reporting active, selected and locked flags and scale, with change and reset calls.
 */
package app.sheet;

public interface ShapeStateHandler {
    public boolean isActive();
    public boolean isSelected();
    public boolean isLocked();
    public float getScale();
    public void notifyChanged();
    public void reset();
}

/*
 * A path shape that adds no state of its own. buildPath replaces the child list with geometry
 * computed for the "ellipse" preset, and the other overrides just defer to PathShape.
 */
package app.sheet;

public final class EllipseShape extends PathShape {
    public EllipseShape(RefCountedObject parent, TextBuffer3 name) {
        super(parent, name);
    }

    @Override
    public final void onDispose() {
    }

    @Override
    public final void applyChanges(ConnectorShape shape, int propertyFlags) {
        super.applyChanges(shape, propertyFlags);
    }

    @Override
    public final ShapeNode3 createInstance() {
        return new EllipseShape(parent, owner);
    }

    @Override
    public final void copyPropertiesTo(ShapeNode3 target) {
        // The cast throws ClassCastException if the target is not an EllipseShape.
        super.copyPropertiesTo((EllipseShape) target);
    }

    @Override
    public final void copyPropertiesToRaw(ShapeNode3 target) {
        super.copyPropertiesToRaw((EllipseShape) target);
    }

    @Override
    public final void buildPath(boolean flipX) {
        super.childList = computeGeometry(new TextBuffer3("ellipse"), flipX);
    }
}

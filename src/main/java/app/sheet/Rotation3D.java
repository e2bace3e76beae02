/*
 * A 3D rotation layer holding x, y and z rotation angles and a field of view. computeCenters finds
 * the centre of the transformed bounds of the owning connector shape, or of its parent group when
 * the shape is connected. parseRotation recognises camera preset names. Binary reading and writing
 * read and write nothing and report success.
 */
package app.sheet;

public final class Rotation3D extends Layer
{
    public double rotX;
    public double rotY;
    public double rotZ;
    public double fieldOfView;

    public Rotation3D(RefCountedObject parent)
    {
        super(parent);

        TextRotation rotation = TextRotation._rt_no_rotation;
        rotX = 0.0;
        rotY = 0.0;
        rotZ = 0.0;
        fieldOfView = 0.0;

        // The values assigned last are the effective defaults: every rotation is 0 and the field
        // of view is 45.
        rotation = TextRotation._rt_no_rotation;
        rotX = 0.0;
        rotY = 0.0;
        rotZ = 0.0;
        fieldOfView = 45.0;
    }

    @Override
    public final void dispose()
    {
    }

    public final void computeCenters(DoubleHolder cx, DoubleHolder cy)
    {
        // The layer's owner must be a ConnectorShape; the cast fails for any other owner.
        ConnectorShape shape = (ConnectorShape)this.owner;
        DoubleHolder x1 = new DoubleHolder();
        DoubleHolder y1 = new DoubleHolder();
        DoubleHolder x2 = new DoubleHolder();
        DoubleHolder y2 = new DoubleHolder();
        // A shape in a connected group is centred on the group's bounds rather than its own.
        if (shape.hasConnectedParent())
        {
            CompositeNode group = (CompositeNode)shape.parent;
            group.fillTransformedBounds(x1, y1, x2, y2);
        }
        else
        {
            shape.fillTransformedBounds(x1, y1, x2, y2);
        }
        // Midpoint of the bounds: x1 10 and x2 30 give a centre x of 20, and y is computed the
        // same way.
        x1.value = x1.value + (x2.value - x1.value) / 2;
        cx.value = x1.value;
        y1.value = y1.value + (y2.value - y1.value) / 2;
        cy.value = y1.value;
    }

    public final void parseRotation(TextBuffer3 value)
    {
        // A null value returns at once, and a name outside the list falls through without effect.
        if (value == null) return;

        // The parsed camera preset is not kept.
        TextRotation rotation;
        if (CurrencySymbols.isEqualToString(value, "none"))
        {
            rotation = TextRotation._rt_no_rotation;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "orthographicFront"))
        {
            rotation = TextRotation._rt_free_rotation_parallel;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "perspectiveFront"))
        {
            rotation = TextRotation._rt_free_rotation_perspective;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "obliqueTopLeft"))
        {
            rotation = TextRotation._rt_oblique_top_left;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "obliqueTopRight"))
        {
            rotation = TextRotation._rt_oblique_top_right;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "obliqueBottomLeft"))
        {
            rotation = TextRotation._rt_oblique_bottom_left;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "obliqueBottomRight"))
        {
            rotation = TextRotation._rt_oblique_bottom_right;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "perspectiveHeroicExtremeRightFacing"))
        {
            rotation = TextRotation._rt_heroic_extreme_right_facing_perspective;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "perspectiveRelaxed"))
        {
            rotation = TextRotation._rt_perspective_relaxed;
            return;
        }
    }

    @Override
    public final int getKind()
    {
        // Always reports kind 0.
        return 0;
    }

    @Override
    public final boolean readFrom(BinaryReader reader, LinkedSource source)
    {
        // Consumes nothing from the reader and always succeeds.
        return true;
    }

    @Override
    public final boolean writeTo(AlignedReader checker, LinkedSource source)
    {
        // Writes nothing and always succeeds.
        return true;
    }
}

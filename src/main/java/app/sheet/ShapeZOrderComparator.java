/*
 * Orders floating shapes so that shapes laid out in a cell come first, then by ascending zOrder;
 * shapes in the same group with equal zOrder compare as 0.
 */
package app.sheet;

final class ShapeZOrderComparator extends ObjectComparator
{
    @Override
    public final int compare(RefCountedObject _d1, RefCountedObject _d2)
    {
        int result = 0;
        ShapeNode2 shape1 = (ShapeNode2)_d1;
        ShapeNode2 shape2 = (ShapeNode2)_d2;
        boolean isInCell1 = shape1.isLayoutInCell();
        boolean isInCell2 = shape2.isLayoutInCell();
        // The cell test wins over zOrder: an in-cell shape with zOrder 9 sorts before an
        // out-of-cell shape with zOrder 1.
        if (isInCell1 && !isInCell2) result = -1;
        else if (!isInCell1 && isInCell2) result = 1;
        else {
            int z1 = shape1.zOrder;
            int z2 = shape2.zOrder;
            if (z1 < z2) result = -1;
            else if (z1 > z2) result = 1;
        }
        return result;
    }
}

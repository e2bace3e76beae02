/*
 * Ties one handle of a ConnectorShape to the shape's raw bounds, which getRawBounds fills as four
 * values: the first and third form one axis pair, the second and fourth the other. onBind reports
 * the handle's two coordinates, chosen by the reversed and horizontal flags together with the
 * shape's flips. onMoved applies a dx, dy drag through the shape's handle methods and updates the
 * flips. It then optionally restores the earlier ratio and writes the bounds back.
 */
package app.sheet;

final class SegmentAdjuster
    extends ShapeBoundsBase
{
    private boolean horizontal = false;
    private boolean reversed = false;
    private boolean clamped = false;

    public SegmentAdjuster(ConnectorShape shape, boolean horizontal, boolean reversed, boolean clamped)
    {
        super(shape);
        this.horizontal = horizontal;
        this.reversed = reversed;
        this.clamped = clamped;
    } /* SegmentAdjuster() */

    @Override
    public final void onRelease()
    {
    }

    @Override
    public final int getKind()
    {
        // Each of the four flag combinations maps to its own LineStyles constant.
        return ((horizontal) ? ((reversed) ? LineStyles.HORIZONTAL_REVERSED : LineStyles.HORIZONTAL) : ((reversed) ? LineStyles.REVERSED : LineStyles.DEFAULT)); 
    } /* getKind() */

    @Override
    public final void onBind(DoubleHolder out1, DoubleHolder out2)
    {
        DoubleHolder h1 = new DoubleHolder(0);
        DoubleHolder h2 = new DoubleHolder(0);
        DoubleHolder h3 = new DoubleHolder(0);
        DoubleHolder h4 = new DoubleHolder(0);
        shape.getRawBounds(h1, h2, h3, h4);
        ConnectorShape sh;
        boolean flipH = (sh = shape).flipHorizontal;
        ConnectorShape sh1;
        boolean flipV = (sh1 = shape).flipVertical;
        double startValue;
        double endValue;
        // reversed decides the first-axis value and horizontal the second. When unflipped,
        // non-reversed takes the third bound and reversed the first, while horizontal takes the
        // second bound and non-horizontal the fourth; a flip on that axis swaps to the opposite
        // bound.
        if (horizontal)
        {
            if (reversed)
            {
                DoubleHolder pick;
                double v;
                if (flipH)
                {
                    pick = h3;
                    v = h3.value;
                }
                else
                {
                    pick = h1;
                    v = h1.value;
                }
                startValue = v;
                double w;
                if (flipV)
                {
                    pick = h4;
                    w = h4.value;
                }
                else
                {
                    pick = h2;
                    w = h2.value;
                }
                endValue = w;
            }
            else
            {
                DoubleHolder pick;
                double v;
                if (flipH)
                {
                    pick = h1;
                    v = h1.value;
                }
                else
                {
                    pick = h3;
                    v = h3.value;
                }
                startValue = v;
                double w;
                if (flipV)
                {
                    pick = h4;
                    w = h4.value;
                }
                else
                {
                    pick = h2;
                    w = h2.value;
                }
                endValue = w;
            }
        }
        else if (reversed)
        {
            DoubleHolder pick;
            double v;
            if (flipH)
            {
                pick = h3;
                v = h3.value;
            }
            else
            {
                pick = h1;
                v = h1.value;
            }
            startValue = v;
            double w;
            if (flipV)
            {
                pick = h2;
                w = h2.value;
            }
            else
            {
                pick = h4;
                w = h4.value;
            }
            endValue = w;
        }
        else
        {
            DoubleHolder pick;
            double v;
            if (flipH)
            {
                pick = h1;
                v = h1.value;
            }
            else
            {
                pick = h3;
                v = h3.value;
            }
            startValue = v;
            double w;
            if (flipV)
            {
                pick = h2;
                w = h2.value;
            }
            else
            {
                pick = h4;
                w = h4.value;
            }
            endValue = w;
        }
        {
            // Either output may be null and is then skipped.
            if (out1 != null)
            {
                double v1 = startValue;
                DoubleHolder pick = out1;
                out1.value = v1;
            }
        }
        if (out2 != null)
        {
            double v2 = endValue;
            DoubleHolder pick = out2;
            out2.value = v2;
        }
    }

    @Override
    public final void onMoved(double dx, double dy)
    {
        DoubleHolder h1 = new DoubleHolder(0);
        DoubleHolder h2 = new DoubleHolder(0);
        DoubleHolder h3 = new DoubleHolder(0);
        DoubleHolder h4 = new DoubleHolder(0);
        shape.getRawBounds(h1, h2, h3, h4);
        DoubleHolder h5 = h3;
        double startA = h3.value;
        DoubleHolder h6 = h1;
        double spanA = startA - h1.value;
        DoubleHolder h7 = h4;
        double startB = h4.value;
        DoubleHolder h8 = h2;
        // The ratio of the first-axis span to the second-axis span is taken before any handle
        // moves; equal second and fourth bounds make it infinite or NaN rather than throwing.
        double ratio = spanA / (startB - h2.value);
        ConnectorShape sh;
        boolean flipH = (sh = shape).flipHorizontal;
        ConnectorShape sh1;
        boolean flipV = (sh1 = shape).flipVertical;
        BoolFlag flipped = new BoolFlag(false);
        // reversed XOR the horizontal flip chooses which first-axis handle takes dx; e.g. reversed
        // and not flipped uses handleFirst.
        if ((reversed && !flipH) || (!reversed && flipH))
        {
            shape.handleFirst(dx, h1, h2, h3, h4, flipped);
        }
        else
        {
            shape.handleSecond(dx, h1, h2, h3, h4, flipped);
        }
        BoolFlag afterHorizontal = flipped;
        // When flipped reads true after the handle call, the horizontal flip is set to the inverse
        // of the value read at the start.
        if (flipped.value)
        {
            shape.setFlipHorizontal(!flipH);
        }
        // horizontal XOR the vertical flip likewise chooses the handle that takes dy.
        if ((horizontal && !flipV) || (!horizontal && flipV))
        {
            shape.handleThird(dy, h1, h2, h3, h4, flipped);
        }
        else
        {
            shape.handleFourth(dy, h1, h2, h3, h4, flipped);
        }
        BoolFlag afterVertical = flipped;
        if (flipped.value)
        {
            shape.setFlipVertical(!flipV);
        }
        if (clamped)
        {
            // keep the width-to-height ratio measured before the resize
            DoubleHolder h11 = h4;
            double startC = h4.value;
            DoubleHolder h12 = h2;
            // Example: bounds 0, 0, 40, 20 give a ratio of 2; if dy moves the fourth bound to 30,
            // the third becomes 2 * (30 - 0) + 0 = 60.
            double spanC = ratio * (startC - h2.value);
            DoubleHolder h13 = h1;
            double valueC = spanC + h1.value;
            DoubleHolder h14 = h3;
            h3.value = valueC;
        }
        ConnectorShape shape2 = shape;
        DoubleHolder h15 = h1;
        double x1 = h1.value;
        DoubleHolder h16 = h2;
        double x2 = h2.value;
        DoubleHolder h17 = h3;
        double x3 = h3.value;
        DoubleHolder h18 = h4;
        // The four values go back in the order getRawBounds produced them.
        shape2.setBounds(x1, x2, x3, h4.value);
    }
}

/*
 * Holds an optional start and end Offset, each created only when first set, read or copied in.
 * Getters and writeTo use 0.0 for a point that was never created, so an empty box reads and writes
 * as four zeros. The stream form is four doubles in the order start X, start Y, end X, end Y, and
 * readFrom and writeTo must keep that same order.
 */
package app.sheet;

public final class BoundingBox extends RefCountedObject
{
    private Offset startPoint = null;
    private Offset endPoint = null;

    public BoundingBox()
    {
        super();

        this.startPoint = null;
        this.endPoint = null;
    }

    /**
     * Releases both owned Offsets and clears the fields, so a later setter or readFrom starts
     * again with new ones.
     */
    @Override
    public final void releaseResources()
    {
        if (this.startPoint != null)
        {
            this.startPoint.release();
            this.startPoint = null;
        }

        if (this.endPoint != null)
        {
            this.endPoint.release();
            this.endPoint = null;
        }
    }

    public final double getStartX()
    {
        // An unset start point reads as 0.0 rather than failing.
        return this.startPoint != null ? this.startPoint.offsetX : 0.0;
    }

    public final double getStartY()
    {
        return this.startPoint != null ? this.startPoint.offsetY : 0.0;
    }

    public final double getEndX()
    {
        return this.endPoint != null ? this.endPoint.offsetX : 0.0;
    }

    public final double getEndY()
    {
        return this.endPoint != null ? this.endPoint.offsetY : 0.0;
    }

    /**
     * Reuses the existing Offset when there is one, so repeated calls change it in place instead
     * of making a new object.
     */
    public final void setStart(double pointX, double pointY)
    {
        this.startPoint = this.startPoint == null ? new Offset() : this.startPoint;
        this.startPoint.setOffset(pointX, pointY);
    }

    public final void setEnd(double pointX, double pointY)
    {
        this.endPoint = this.endPoint == null ? new Offset() : this.endPoint;
        this.endPoint.setOffset(pointX, pointY);
    }

    /**
     * Only points that are set here are copied. If this box has no end point, for example, the
     * clone's end point is left exactly as it was, not cleared.
     */
    public final void copyTo(BoundingBox clone)
    {
        if (this.startPoint != null)
        {
            clone.startPoint = clone.startPoint == null ? new Offset() : clone.startPoint;
            this.startPoint.copyTo(clone.startPoint);
        }

        if (this.endPoint != null)
        {
            clone.endPoint = clone.endPoint == null ? new Offset() : clone.endPoint;
            this.endPoint.copyTo(clone.endPoint);
        }
    }

    /**
     * Reads the four values before creating any Offset, then always returns true; this code never
     * signals a short read.
     */
    public final boolean readFrom(BinaryReader reader)
    {
        double startPointX = CurrencySymbols.readDouble(reader);
        double startPointY = CurrencySymbols.readDouble(reader);
        double endPointX = CurrencySymbols.readDouble(reader);
        double endPointY = CurrencySymbols.readDouble(reader);

        this.startPoint = this.startPoint == null ? new Offset() : this.startPoint;
        this.endPoint = this.endPoint == null ? new Offset() : this.endPoint;

        this.startPoint.setOffset(startPointX, startPointY);
        this.endPoint.setOffset(endPointX, endPointY);

        return true;
    }

    public final boolean writeTo(AlignedReader writer)
    {
        double startPointX = this.startPoint != null ? this.startPoint.offsetX : 0.0;
        double startPointY = this.startPoint != null ? this.startPoint.offsetY : 0.0;
        double endPointX = this.endPoint != null ? this.endPoint.offsetX : 0.0;
        double endPointY = this.endPoint != null ? this.endPoint.offsetY : 0.0;

        // The && chain stops at the first write that fails, so no further values are written and
        // false is returned.
        boolean result = CurrencySymbols.writeDouble(writer, startPointX);
        result = result && CurrencySymbols.writeDouble(writer, startPointY);
        result = result && CurrencySymbols.writeDouble(writer, endPointX);
        result = result && CurrencySymbols.writeDouble(writer, endPointY);

        return result;
    }
}

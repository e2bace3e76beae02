/*
 * Holds a three-state flag and an x/y position. The flag starts unset, and setTrue or setFalse
 * sets it together with the position. isSet reports whether either setter has run, and isTrue
 * whether the last call was setTrue. The constructor ignores its shape argument.
 */
package app.sheet;

public class PointState extends RefCountedObject
{
    private TriState flagState = TriState._invalid_bool;
    public int posX = 0;
    public int posY = 0;

    public PointState(ShapeRecord8 pShape)
    {
        this.flagState = TriState._invalid_bool;
        this.posX = 0;
        this.posY = 0;
    }

    @Override
    public void dispose()
    {
    }

    public final boolean isSet()
    {
        boolean bIsSet = false;
        if (TriState._invalid_bool != this.flagState)
        {
            bIsSet = true;
        }
        return bIsSet;
    }

    public final boolean isTrue()
    {
        boolean bIsTrue = false;
        if (TriState._true == this.flagState)
        {
            bIsTrue = true;
        }
        return bIsTrue;
    }

    public final void setTrue(int x, int y)
    {
        this.flagState = TriState._true;
        this.posX = x;
        this.posY = y;
    }

    public final void setFalse(int x, int y)
    {
        this.flagState = TriState._false;
        this.posX = x;
        this.posY = y;
    }
}

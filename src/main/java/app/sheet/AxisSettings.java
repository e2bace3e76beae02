/*
 * Holds axis settings under reference counting; the constructor sets both bounds to -256 and
 * precision to 15, and leaves the lookup table null.
 */
package app.sheet;

final class AxisSettings extends RefCountedObject
{
    public int lowBound = 0;
    public int highBound = 0;
    public LookupTable table = null;
    public int kind = 0;
    public int precision = 0;

    @Override
    public void onRelease() {
    }

    public AxisSettings()
    {
        lowBound = -256;
        highBound = -256;
        table = null;
        kind = 0;
        precision = 15;
    }

};

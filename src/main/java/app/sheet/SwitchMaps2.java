package app.sheet;

/* Maps each CellKind constant (1-based) to its case in CellTask.apply(). */
final class SwitchMaps2
{
    /**
     * One slot per CellKind constant; slots past the sixth stay 0 and reach the default case.
     */
    static final int[] cellKind = new int[CellKind.values().length];

    static
    {
        cellKind[0] = 1;
        cellKind[1] = 2;
        cellKind[2] = 3;
        cellKind[3] = 4;
        cellKind[4] = 5;
        cellKind[5] = 6;
    }
}

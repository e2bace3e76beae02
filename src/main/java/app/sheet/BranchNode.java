package app.sheet;

/**
 * The operand of a memory-area token of a binary formula (PtgMemArea): four unused bytes and cce,
 * the size in bytes of the sub-expression tokens that follow the token. The token's extra data
 * (the rectangles of the area) sits after the formula's tokens and is read by BranchRecord.
 */
public final class BranchNode extends RefCountedObject
{
    /** Size in bytes of the sub-expression that follows the token. */
    public char cce = 0;

    public BranchNode()
    {
    }

    /**
     * Reads the operand at data[position] and moves position past it (6 bytes).
     */
    public final void readFrom(byte[] data, IntHolder position)
    {
        int pos = position.value + 4;
        this.cce = (char)((data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8));
        position.value = pos + 2;
    }
}

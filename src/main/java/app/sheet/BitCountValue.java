/*
 * A RecordNode carrying a bit count: attach copies the count from another node, and canAttach also
 * requires the two counts to be equal.
 */
package app.sheet;

final class BitCountValue extends RecordNode
{
    public BitCountValue()
    {
        // This runs after the field initializer, so every new instance holds 64, not 0.
        bitCount = 64;
    }

	@Override
    public final RecordNode newInstance()
    {
        return new BitCountValue();
    }

	@Override
    public final void attach(RecordNode b)
    {
        super.attach(b);

        BitCountValue cb = (BitCountValue)b;
        bitCount = cb.bitCount;
    }

	@Override
    public final boolean canAttach(RecordNode b)
    {
        boolean val = super.canAttach(b);

        BitCountValue cb = (BitCountValue)b;
        return val && (bitCount == cb.bitCount);
    }

//
// data members
//
    public int bitCount = 0;
}

/*
 * Pairs an integer rank with a double key, compared by ValueRankComparator.
 */
package app.sheet;

final class ValueRank extends RefCountedObject 
{
    public int rank = 0;
    public double key = 0;

    @Override
    public void onRelease() {

    }

    public ValueRank(int rank, double key) {
        this.rank = rank;
        this.key = key;
    }
}

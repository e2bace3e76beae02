/*
 * Compares two ValueRank items by key only, ignoring rank: keys 5 and 3 give -1, so 5 sorts first,
 * and equal or NaN keys give 0.
 */
package app.sheet;

final class ValueRankComparator extends ObjectComparator {

    // Orders by descending key.
    @Override
    public int compare(RefCountedObject element0, RefCountedObject _element1)
    {
        ValueRank vr0 = (ValueRank)element0, vr1 = (ValueRank)_element1;

        if (vr0.key < vr1.key)
            return 1;
        else if (vr0.key > vr1.key)
            return -1;
        return 0;
    }

}

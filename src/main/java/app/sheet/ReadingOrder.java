/*
 * Enumerates the three reading orders with codes 0, 1 and 2. fromCode finds the matching constant
 * by scanning values().
 */
package app.sheet;

public enum ReadingOrder
{
    READING_ORDER_CONTEXT(0), READING_ORDER_LTR(1), READING_ORDER_RTL(2);

    final int code;

    private ReadingOrder(int code)
    {
        this.code = code;
    }

    public static ReadingOrder fromCode(int code)
    {
        // READING_ORDER_CONTEXT is the fallback, so an unmatched code such as 3 reads the same as
        // 0.
        ReadingOrder result = ReadingOrder.READING_ORDER_CONTEXT;
        ReadingOrder[] all = ReadingOrder.values();
        int length = all.length;

        for (int i = 0; i < length; ++i)
        {
            ReadingOrder item;
            item = all[i];
            if (item.code == code)
            {
                result = item;
                break;
            }
        }
        return result;
    }
}

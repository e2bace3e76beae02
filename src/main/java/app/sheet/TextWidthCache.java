/*
 * Memoises text range widths in a fixed table of 2048 chained buckets. measureWidth hashes the
 * range together with pixelHeight, searches that bucket's chain for an exact match, and on a miss
 * asks the renderer and stores the scaled result. Once 2048 entries exist, entries are recycled
 * instead of allocated, so memory stays bounded.
 */
package app.sheet;

public final class TextWidthCache
{
    /**
     * Bucket heads, indexed by the low 11 bits of the key, so the range length in the upper bits
     * does not affect the bucket.
     */
    private PropertyNode[] entries = new PropertyNode[2048];
    /**
     * Number of entries created so far; it never exceeds 2048.
     */
    private int count;
    /**
     * Bucket at which the eviction scan begins.
     */
    private int evictIndex;

    public final float measureWidth(String text, int offset, int length, int pixelHeight, TextRenderer textRenderer)
    {
        int hash = hashKey(text, offset, length, pixelHeight);
        int bucket = hash & 0x7FF;
        PropertyNode node = this.entries[bucket];
        // A hit needs the same key, the same pixelHeight (kept in node.length) and the same
        // characters. length acts as an end index, so length - offset characters are compared,
        // starting at offset in text and at the stored offset node.kind in the cached text.
        while (node != null
                && (node.start != hash || node.length != pixelHeight
                        || !text.regionMatches(offset, node.text, node.kind, length - offset)))
        {
            node = node.next;
        }
        if (node == null)
        {
            // New or recycled entries are pushed onto the head of the chain. pixelHeight is not
            // passed to the renderer, so the stored value depends only on the characters.
            node = obtainEntry(text, offset, hash, pixelHeight);
            node.next = this.entries[bucket];
            this.entries[bucket] = node;
            // measured at size 14400, then scaled back by 1/14400
            node.scale = textRenderer.measureRangeScaled(text, offset, length, 14400.0F) * 6.9444446E-5F;
        }
        return node.scale;
    }

    // upper 16 bits: range length, lower 16 bits: folded hash of the characters
    private static int hashKey(String text, int offset, int length, int pixelHeight)
    {
        // Seeding with pixelHeight makes the same text at two heights hash differently. For offset
        // 2 and length 5, the loop reads characters 2, 3 and 4, and the upper half becomes 3.
        int hash = pixelHeight;
        for (int index = offset; index < length; index++)
        {
            hash = hash * 31 + text.charAt(index);
        }
        return (((hash ^ hash >> 16) ^ (hash ^ hash >> 16) >> 8) & 0xFFFF) | length - offset << 16;
    }

    private PropertyNode obtainEntry(String text, int offset, int hash, int pixelHeight)
    {
        PropertyNode node;
        // Below 2048 entries, a fresh node is allocated.
        if (this.count < 2048)
        {
            this.count++;
            node = new PropertyNode((byte) 0);
        }
        else
        {
            // cache full: reuse the head entry of the first non-empty bucket
            while ((node = this.entries[(this.evictIndex & 0x7FF)]) == null)
            {
                // evictIndex stays on the bucket it last took from, so the next eviction starts
                // its scan there.
                this.evictIndex += 1;
            }
            this.entries[(this.evictIndex & 0x7FF)] = node.next;
            node.next = null;
        }
        node.text = text;
        node.kind = offset;
        node.start = hash;
        node.length = pixelHeight;
        return node;
    }
}

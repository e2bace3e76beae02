package app.sheet;

/**
 * App shape tree
 */
public final class ShapeTree extends RefCountedObject {
    public FontRecord3 header = null;
    public int[] ints1 = null;
    public int[] ints2 = null;
    public ObjectList root = null;
    public int count = 0;
    public ObjectList list = null;
    public Element current = null;

    public ShapeTree() {
        header = null;
        ints1 = null;
        ints2 = null;
        root = null;
        count = 0;
        // list is the only collection created up front. header, ints1, ints2 and root stay null
        // until assigned.
        list = CurrencySymbols.newEmptyList();
        current = null;
    }

    @Override
    public final void dispose() {
        // Delete pointers
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
        ints1 = null;
        ints2 = null;
        // The items are released before the container, so every element drops the reference the
        // tree holds.
        CurrencySymbols.releaseAll(this.root);
        if (this.root != null) {
            this.root.release();
            this.root = null;
        }
        // As with root, the elements go first and then the list object itself.
        CurrencySymbols.releaseAll(this.list);
        if (this.list != null) {
            this.list.release();
            this.list = null;
        }
    }

    /**
     * Create new empty block with specified stream
     * @param stream Block stream
     * @return New empty block
     */
    public final PayloadElement newBlock(TextBuffer3 stream) {
        // Starts with a null payload and length 0 until setPayload fills it.
        final PayloadElement block = new PayloadElement((byte[]) null, 0, stream);
        // Adding the block to list is what lets findRecord and dispose reach it.
        CurrencySymbols.addItem(this.list, block, false);
        // The block also joins the root storage's tree of siblings, through which readers of the
        // written directory find it: a shorter name sorts first, equal lengths by name in upper case.
        Element at = this.current;
        if (at == null) {
            this.current = block;
        }
        while (at != null) {
            String name = String.valueOf(stream).toUpperCase();
            String atName = String.valueOf(at.stream).toUpperCase();
            boolean before = name.length() != atName.length() ? name.length() < atName.length() : name.compareTo(atName) < 0;
            if (before && at.left == null) {
                at.left = block;
            } else if (!before && at.right == null) {
                at.right = block;
            }
            at = before ? at.left : at.right;
            if (at == block) {
                at = null;
            }
        }
        return block;
    }

    /**
     * Find the first element whose path matches the given name
     * @param stream name to look for
     * @return matching element or null
     */
    public final Element findRecord(TextBuffer3 stream) {
        Element block = null;
        // Linear scan in insertion order. The first match wins, so a later element with the same
        // path is never returned.
        for (int i = 0, sz = CurrencySymbols.sizeOrZero(this.list); i < sz; ++i) {
            final Element item = (Element) CurrencySymbols.getItem(this.list, i);
            if (item.matches(stream)) {
                block = item;
                break;
            }
        }
        return block;
    }

    /**
     * Get the payload of the element matching the stream and set ints to its length
     * @param stream Stream
     * @param ints Receives the payload length
     * @return Payload or null
     */
    public final byte[] readBytes(TextBuffer3 stream, IntHolder ints) {
        byte[] rv = null;

        Element _this;
        if ((_this = this.findRecord(stream)) != null) {
            // A match that is not a PayloadElement yields null and leaves ints unchanged.
            if (_this instanceof PayloadElement) {
                {
                    // The array is returned without copying. It is null for a block from newBlock
                    // whose payload was never set.
                    rv = ((PayloadElement) _this).payload;
                    final int len = ((PayloadElement) _this).length;
                    ints.value = len;
                }
            }
        }

        return rv;
    }
}

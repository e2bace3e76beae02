package app.sheet;

public class MultiChildNode extends DocNode
{
    @Override
    public void releaseFields()
    {
        if (this.cachedData != null) {
            this.cachedData.release();
            this.cachedData = null;
        }
    }

    public boolean autoLayout;
    public BlockContainer cachedData;

    public final void propagateVisible(boolean state)
    {
        // With autoLayout on, an empty container gets one paragraph created on demand. Readers
        // going through childCount or childAt therefore never see zero children while autoLayout
        // is true.
        if (this.autoLayout && CurrencySymbols.sizeOrZero((NodeArray)this.children) == 0) {
            this.createNodeAt(0, state);
        }
    }

    public MultiChildNode()
    {
        this.autoLayout = false;
        this.cachedData = null;
        // Construction ends with autoLayout enabled and no cached data.
        this.autoLayout = true;
        this.cachedData = null;
    }

    @Override
    public final int childCount()
    {
        // Creates the default child first, so the count includes a paragraph that did not exist
        // before the call.
        this.ensureChildren();
        return super.childCount();
    }

    @Override
    public final DocNode childAt(int index)
    {
        this.ensureChildren();
        return super.childAt(index);
    }

    public void ensureChildren()
    {
        this.propagateVisible(true);
    }

    public final ParagraphNode createNode(int position)
    {
        return createNodeAt(position, true);
    }

    public final ParagraphNode createNodeAt(int index, boolean selected)
    {
        ParagraphNode node = new ParagraphNode(selected);
        ParagraphNode node1 = node;
        // After insertion the construction reference is released. The returned node is not owned
        // by the caller and must not be released by it.
        this.insertChild(node1, index);

        node1 = node;
        node1.release();

        return node;
    }

    private static RunProperties4 createLinkedProperties(DualLinkNode owner)
    {
        // Every RunProperties4 made here gets colour value 255. The temporary IntFlag is
        // released once it has been applied.
        RunProperties4 props = new RunProperties4(owner);

        IntFlag color = new IntFlag();
        color.value = 255;

        props.setColor(color);

        color.release();

        return props;
    }

    public final Timeline buildDefaultLayout(int insertIndex)
    {
        Timeline timeline = new Timeline();
        Timeline tl = timeline;

        DualLinkNode links = new DualLinkNode();

        // Each of the six slots gets its own RunProperties4. The local reference is dropped right
        // after assignment, so the DualLinkNode is left holding them.
        RunProperties4 first = createLinkedProperties(links);
        links.assignFirstLink(first);
        first.release();

        RunProperties4 second = createLinkedProperties(links);
        links.assignSecondLink(second);
        second.release();

        RunProperties4 third = createLinkedProperties(links);
        links.assignThirdLink(third);
        third.release();

        RunProperties4 fourth = createLinkedProperties(links);
        links.assignFourthLink(fourth);
        fourth.release();

        RunProperties4 left = createLinkedProperties(links);
        links.setLeft(left);
        left.release();

        RunProperties4 right = createLinkedProperties(links);
        links.setRight(right);
        right.release();

        TextFrame frame = new TextFrame();
        frame.setWrapping(links);
        tl.setModel(frame);
        frame.release();
        // The timeline is returned without a release. The caller still holds the construction
        // reference.
        this.insertChild(tl, insertIndex);
        return tl;
    }

    @Override
    public final int measureAt(int start, int count, ObjectList workspace)
    {
        int result = 0;
        int end = start + count;
        int total = this.childCount();

        // Stops once result reaches count or a child starts at or beyond end. Example: start 10,
        // count 5 gives end 15; a child at 8 of length 3 overlaps because 11 > 10, and a child at
        // 15 ends the loop. Only ParagraphNode children add to the result, a table that the range
        // covers whole, which leaves with its Word table, and a table that start lies in, through
        // the paragraph of its cell there.
        for (int i = 0; i < total && result < count; i++) {
            SingleChildNode node1 = (SingleChildNode)this.childAtIndex(i);
            SingleChildNode node = node1;
            int childStart = node1.startPosition();
            boolean overlaps = childStart + node.length() > start;

            if (overlaps) {
                if (childStart >= end) {
                    break;
                }
                if (node instanceof ParagraphNode) {
                    result += node.measureAt(start, count, workspace);
                } else if (node instanceof Timeline && childStart >= start && childStart + node.length() <= end - result) {
                    int length = node.length();
                    CurrencySymbols.addItem(workspace, this.takeChildAt(i--), false);
                    total--;
                    if (node.child != null) {
                        node.child.parent.removeChild(node.child);
                    }
                    this.updateLayout(childStart, -length, true, false);
                    result += length;
                } else if (node instanceof Timeline && childStart <= start) {
                    result += node.findParagraphAt(start, false, true).measureAt(start, count, workspace);
                }
            }
        }

        return result;
    }

    @Override
    public RefCountedObject getOwnerRef()
    {
        // Returns a retained reference that the caller releases, or null when nothing is cached.
        RefCountedObject o = (this.cachedData == null) ? null : this.cachedData.retain();
        return o;
    }
}

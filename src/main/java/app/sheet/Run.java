/*
 * Wraps a `w:r` element and builds, on first use, a list of `Run2` wrappers for every XML child
 * except `rPr`; run properties are loaded from `rPr` on first request as well. Size and offset
 * lookups add up the `Run2` content lengths, and `textAt` maps a character offset to a node and
 * that node's start. `insertText` and `appendText` write into an existing text node where they
 * can, and otherwise create a new `t` element. `splitRun` moves the trailing text nodes into a new
 * sibling `w:r`, placed right after this one both in the XML and in the parent's child list.
 * Qualified names use the namespace text from `inner.getText()`.
 */
package app.sheet;

// Run - handles w:r elements (runs of text)
public final class Run extends DelegatingNode {
    /**
     * Stays null until `getRunProperties` first asks for it.
     */
    private RunProperties3 runProperties = null;

    /**
     * Null means not yet built, while an empty list means built with no content.
     */
    public ObjectList content = null;

    public Run(ShapeBase parent) {
        super(parent);
        this.runProperties = null;
        this.content = null;
    }

    @Override
    public final void dispose() {
        if (this.runProperties != null) {
            this.runProperties.release();
            this.runProperties = null;
        }

        CurrencySymbols.releaseAll(this.content);
        if (this.content != null) {
            this.content.release();
            this.content = null;
        }
    }

    @Override
    public final int getSize() {
        int total = 0;
        // Building the content first means a size query parses the children if that has not
        // happened yet.
        this.buildContent();
        int len = CurrencySymbols.sizeOrZero(this.content);

        for (int i = 0; i < len; i++) {
            Run2 textNode = (Run2)CurrencySymbols.itemAt(this.content, i);
            int contentLen = textNode.getContentLength();
            total += contentLen;
        }

        return total;
    }

    private void ensureRunProperties() {
        if (this.runProperties == null) {
            TextBuffer3 ns = this.inner.getText();
            this.runProperties = new RunProperties3(this);
            // `properties` is null when the run has no `rPr` child, and `splitRun` checks for that
            // case.
            this.runProperties.properties = this.layout.findChild(ns, "rPr", 0);
            this.runProperties.ensureLoaded(false);
        }
    }

    public final RunProperties3 getRunProperties() {
        this.ensureRunProperties();
        return this.runProperties;
    }

    public final void buildContent() {
        // The list is built only once. With no layout element it stays empty.
        if (this.content == null) {
            this.content = CurrencySymbols.newEmptyList();
            if (this.layout != null) {
                TextBuffer3 ns = this.inner.getText();
                int len = CurrencySymbols.sizeOrZero(this.layout.children);

                for (int i = 0; i < len; i++) {
                    XmlNode el = (XmlNode)CurrencySymbols.itemAt(this.layout.children, i);
                    // `rPr` holds formatting, not content, so it is left out; every other child
                    // becomes a `Run2`.
                    if (!((ShapeProps)el).matchesQualified(ns, "rPr")) {
                        Run2 textNode = new Run2(this);
                        textNode.layout = el;
                        CurrencySymbols.addItem(this.content, textNode, false);
                    }
                }
            }
        }
    }

    public final ObjectList getContentList() {
        this.buildContent();
        return this.content;
    }

    /**
     * Example: for node lengths [3,4] and index 3, the first node gives next 3, which is not
     * greater than 3. The second gives 7, so it is returned with start 3. An index at or past the
     * end returns null, with `outStart` set to the total length.
     */
    public final Run2 textAt(int index, IntHolder outStart) {
        Run2 result = null;
        int total = 0;
        int stop = index;
        this.buildContent();
        int len = CurrencySymbols.sizeOrZero(this.content);

        for (int i = 0; i < len; i++) {
            Run2 current = (Run2)CurrencySymbols.itemAt(this.content, i);
            int next = total + current.getContentLength();
            if (next > stop) {
                result = current;
                break;
            }

            total = next;
        }

        // `outStart` is written on every path, so it must not be null.
        outStart.value = total;
        return result;
    }

    public final Run2 firstTextNode() {
        Run2 result = null;
        this.buildContent();
        int len = CurrencySymbols.sizeOrZero(this.content);

        for (int i = 0; i < len; i++) {
            Run2 current = (Run2)CurrencySymbols.itemAt(this.content, i);
            if (current.hasText()) {
                result = current;
                break;
            }
        }

        return result;
    }

    public final boolean isSimpleAt(int offset) {
        boolean simple = true;
        IntHolder relOffset = new IntHolder(0);
        Run2 textNode = this.textAt(offset, relOffset);
        // At the end of a run `textAt` finds nothing, so the character before the offset decides
        // instead.
        if ((textNode == null || !textNode.hasText()) && offset > 0) {
            textNode = this.textAt(offset - 1, relOffset);
        }

        if (textNode != null && (textNode.isFootnote() || textNode.isEndnote() || textNode.hasCommentRef())) {
            simple = false;
        }

        return simple;
    }

    public final Run2 insertText(TextBuffer3 str, int offset) {
        IntHolder relOffset = new IntHolder(0);
        Run2 textNode = this.textAt(offset, relOffset);
        int relPos = offset - relOffset.value;
        // The fallback makes an insert at the end of a text node extend that node. For a single
        // node of length 3 and offset 3, `textAt(2)` gives start 0, so `relPos` is 3.
        if ((textNode == null || !textNode.hasText()) && offset > 0) {
            textNode = this.textAt(offset - 1, relOffset);
            relPos = offset - relOffset.value;
        }

        if (textNode != null && textNode.hasText()) {
            textNode.insertAt(str, relPos);
        } else if (relPos == 0) {
            textNode = this.insertNewText(str);
        } else {
            textNode = this.appendNewText(str);
        }

        return textNode;
    }

    public final void appendText(TextBuffer3 str) {
        this.buildContent();
        Run2 last;
        if ((last = (Run2)CurrencySymbols.lastElement(this.content)) != null && last.hasText()) {
            last.append2(str);
        } else {
            this.appendNewText(str);
        }
    }

    private Run2 insertNewText(TextBuffer3 str) {
        TextBuffer3 ns = this.inner.getText();
        int index = 0;
        // `rPr` must be the first child of `w:r` in the document schema, so the new `t` goes right
        // after it, or at index 0 when there is none.
        XmlNode rPr = this.layout.findChild(ns, "rPr", 0);
        if (rPr != null) {
            int rPrIndex = this.layout.indexOfChild(rPr);
            index = rPrIndex + 1;
        }

        XmlNode tNode = this.layout.createChild(ns, "t", false, index);
        Run2 textNode;
        (textNode = new Run2(this)).layout = tNode;
        this.buildContent();
        // Index 0 in `content` matches the XML position, because `rPr` is never in `content`.
        CurrencySymbols.insertItemAt(this.content, textNode, 0, false);
        textNode.parsed = true;
        textNode.text2 = CurrencySymbols.newBuilder(str, true);
        textNode.syncText();
        return textNode;
    }

    private Run2 appendNewText(TextBuffer3 str) {
        TextBuffer3 ns = this.inner.getText();
        XmlNode tNode = this.layout.createChild(ns, "t", false);
        Run2 textNode;
        (textNode = new Run2(this)).layout = tNode;
        this.buildContent();
        CurrencySymbols.addItem(this.content, textNode, false);
        textNode.parsed = true;
        textNode.text2 = CurrencySymbols.newBuilder(str, true);
        textNode.syncText();
        return textNode;
    }

    public final Run splitRun(int offset, ShapeBase parent, ObjectList siblings) {
        TextBuffer3 ns = this.inner.getText();
        ObjectHolder4 parentNodePtr = new ObjectHolder4();
        int idx = parent.layout.findParentIndex(this.layout, parentNodePtr);
        XmlNode parentNode = (XmlNode)parentNodePtr.detach();
        IntHolder relOffset = new IntHolder(0);
        Run2 textNode = this.textAt(offset, relOffset);
        Run newRun;
        (newRun = new Run(parent)).layout = parentNode.createChild(ns, "r", false, idx + 1);
        RunProperties3 rProps = this.getRunProperties();
        int insertIdx = 0;
        if (rProps.properties != null) {
            XmlNode rPrClone = (XmlNode)rProps.properties.getParent();
            // When this run has properties, that node goes first in the new run, and `insertIdx` 1
            // keeps the moved text after it.
            newRun.layout.addChild(rPrClone, true);
            ++insertIdx;
        }

        // If the offset falls inside a text node, that node is split, and `textNode` becomes the
        // part starting at the offset. For node lengths [5] and offset 2, `split(2)` yields the
        // 3-character tail.
        if (relOffset.value < offset && textNode.hasText()) {
            textNode = textNode.split(offset - relOffset.value);
        }

        this.buildContent();
        newRun.buildContent();
        int idx2;
        if ((idx2 = CurrencySymbols.indexOfItem(this.content, textNode)) != -1) {
            int len = CurrencySymbols.sizeOf(this.content);
            // Moves the trailing text nodes, last first, to the front of the new run
            while (--len >= idx2) {
                // Nodes are taken from the end and always inserted at `insertIdx`, so they keep
                // their original order in the new run.
                Run2 nodeToMove = (Run2)CurrencySymbols.removeLastItem(this.content);
                CurrencySymbols.insertItemAt(newRun.content, nodeToMove, 0, false);
                nodeToMove.part = newRun;
                if (nodeToMove.layout != null) {
                    // The element is retained before `removeChild` detaches it from this run, so
                    // the move does not lose it.
                    nodeToMove.layout.retain();
                }

                newRun.layout.insertChild(nodeToMove.layout, insertIdx, true);
                this.layout.removeChild(nodeToMove.layout);
            }
        }

        // The new run is placed directly after this one in the parent's child list.
        CurrencySymbols.insertItemAt(siblings, newRun, CurrencySymbols.indexOfItem(siblings, this) + 1, false);
        return newRun;
    }

    public final Run2 addTextNode() {
        // The new node has no `layout`, so it is added to `content` only, with no XML element.
        Run2 textNode = new Run2(this);
        this.buildContent();
        CurrencySymbols.addItem(this.content, textNode, false);
        return textNode;
    }

    @Override
    public final void reset() {
        // `removeChild3` in `RevisionGroup` calls this before detaching a run's element.
        this.buildContent();
        int len = CurrencySymbols.sizeOrZero(this.content);

        for (int i = 0; i < len; i++) {
            Run2 current = (Run2)CurrencySymbols.itemAt(this.content, i);
            current.writeReference();
        }
    }
}

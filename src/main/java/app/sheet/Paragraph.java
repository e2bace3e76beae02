package app.sheet;

/**
 * A paragraph backed by an XML element (layout). Children are built lazily from the element and
 * kept in step with it: every child insert or removal also moves its XML node. Paragraph
 * properties and list state are read on first use.
 */
public final class Paragraph extends ElementNode2 {

    public ParagraphProperties2 properties2 = null;
    public ObjectList children = null;
    public boolean numbered = false; // true if part of a list
    public boolean bullet = false; // true if bullet list
    public int level = 0; // level in parent list
    public ListLevelOverride numbering = null;
    public String rsidR = null; // revision ids of the w:p element
    public String rsidRDefault = null;
    public String rsidP = null;
    public String rsidRPr = null;

    public Paragraph(BlockContainer container) {
        super(container);
        properties2 = null;
        children = null;
        numbered = false;
        bullet = false;
        level = 0;
        numbering = null;
    }

    @Override
    public final void release() {
        // Children are released before the list is dropped. properties2 is reset and cleared so
        // the paragraph no longer holds either.
        CurrencySymbols.releaseAll(children);
        if (children != null) {
            children.reset();
            children = null;
        }
        if (properties2 != null) {
            properties2.release();
            properties2 = null;
        }
    }

    /**
     * Reset the node properties (re-read from text).
     */
    public final void resetProperties() {
        if (properties2 != null) {
            properties2.release();
            properties2 = null;
        }
        // numbering is cleared as well, so it is resolved again together with the properties.
        numbering = null;
    }

    public final ValueNode addBookmarkStart(int offset, int id, TextBuffer3 name) {
        ValueNode parBookmark = new ValueNode(this, id, name);
        children = (children == null) ? new ObjectList() : children;
        CurrencySymbols.insertItemAt(children, parBookmark, offset, false);
        TextBuffer3 par = getText();
        // The new child is already in the list at offset, so the child at offset + 1 is the one
        // that followed it. Its XML index is where the new element must go. This call must come
        // after insertItemAt.
        int nodeOffset = computeInsertIndex(offset);
        XmlNode xml = layout.createChild(par, "bookmarkStart", false, nodeOffset);
        xml.setIntAttribute("w:id", id);
        xml.setAttribute("w:name", name);
        parBookmark.layout = xml;
        return parBookmark;
    }

    public final EmptyNode addBookmarkEnd(int offset, int id) {
        EmptyNode parBookmark = new EmptyNode(this, id);
        children = (children == null) ? new ObjectList() : children;
        CurrencySymbols.insertItemAt(children, parBookmark, offset, false);
        TextBuffer3 par = getText();
        int nodeOffset = computeInsertIndex(offset);
        XmlNode xml = layout.createChild(par, "bookmarkEnd", false, nodeOffset);
        xml.setIntAttribute("w:id", id);
        parBookmark.layout = xml;
        return parBookmark;
    }

    public final void removeMarkersById(int id) {
        int count = CurrencySymbols.sizeOrZero(children);
        // Iterates backwards because removeChild2 takes items out of the list, and lower indices
        // stay valid.
        for (int pos = count - 1; pos >= 0; pos--) {
            DelegatingNode dele = (DelegatingNode) CurrencySymbols.getItem(children, pos);
            if (dele instanceof IndexedNode2) {
                // Children of IndexedNode2 are matched by comparing getId() with id.
                if (((IndexedNode2) dele).getId() == id) {
                    removeChild2(dele);
                }
            }
        }
    }


    public final void applyStyle (CharacterStyle style, boolean flag) {
        ensureProperties();
        properties2.applyRunProperties(style, flag);
    }

    private void ensureChildren() {
        // An existing list, even an empty one, is never re-read. The list is set before reading
        // because readChildren adds to it. Without an element it stays empty.
        if (children != null) return;
        children = CurrencySymbols.newEmptyList();
        if (layout == null) return;
        readChildren(layout);
    }

    private void readChildren(XmlNode node) {
        TextBuffer3 par = getText();
        XmlNode container = node;
        ObjectList content = container.children;
        ObjectHolder4 ah = new ObjectHolder4();
        int count = CurrencySymbols.sizeOrZero(content);
        for (int offset = 0; offset < count; offset++) {
            XmlNode current = (XmlNode) CurrencySymbols.getItem(content, offset);
            DelegatingNode node2 = null;
            // Each recognised element becomes one child bound to its XML node. Elements not
            // listed, and pPr, proofErr and smartTag, leave node2 null and are skipped.
            if (current.matchesQualified(par, "r")) {
                node2 = new Run(this);
            } else if (current.matchesQualified(par, "hyperlink")) {
                StyleReferences link = new StyleReferences(this);
                node2 = link;
                current.readAttribute("r:id", ah);
                link.styleId = ah.takeText();
                current.readAttribute(par, "anchor", ah);
                link.basedOn = ah.takeText();
                current.readAttribute(par, "tooltip", ah);
                link.linkedStyle = ah.takeText();
            } else if (current.matchesQualified(par, "fldSimple")) {
                Hyperlink link = new Hyperlink(this);
                node2 = link;
                current.readAttribute(par, "instr", ah);
                link.target = ah.takeText();
            } else if (current.matchesQualified(par, "ins")) {
                node2 = new RevisionGroup(this, false);
            } else if (current.matchesQualified(par, "del")) {
                node2 = new RevisionGroup(this, true);
            } else if (current.matchesQualified(par, "commentRangeStart")) {
                node2 = new PositionedShape(this, true);
            } else if (current.matchesQualified(par, "commentRangeEnd")) {
                node2 = new PositionedShape(this, false);
            } else if (current.matchesQualified(par, "sdt")) {
                // A content control adds no child of its own. Its sdtContent children are read
                // into this paragraph's list, so lookups see them as direct children.
                XmlNode sdt = current.findChild(par, "sdtContent", 0);
                if (sdt != null) {
                    readChildren(sdt);
                }
            } else if (current.matchesQualified(par, "bookmarkStart")) {
                int id = current.getIntAttribute(par, "id");
                current.readAttribute(par, "name", ah);
                TextBuffer3 name = ah.takeText();
                // A bookmark start with an empty or missing name gets no child.
                if (!CurrencySymbols.isLengthZero(name)) {
                    node2 = new ValueNode(this, id, name);
                }
                if (name != null) {
                    name.reset();
                }
            } else if (current.matchesQualified(par, "bookmarkEnd")) {
                int id = current.getIntAttribute(par, "id");
                node2 = new EmptyNode(this, id);
            } else if (current.matchesQualified(par, "pPr")) {
            } else if (current.matchesQualified(par, "proofErr")) {
            } else if (current.matchesQualified(par, "smartTag")) {
            }
            if (node2 == null) continue;
            // Comment range markers take their index from the id attribute.
            if (node2 instanceof PositionedShape) {
                int index = current.getIntAttribute(par, "id");
                ((PositionedShape) node2).index = index;
            }
            node2.layout = current;
            CurrencySymbols.addItem(children, node2, false);
        }
        ah.release();
    }

    public final ParagraphProperties2 getParagraphProperties() {
        ensureProperties();
        return properties2;
    }

    private void ensureProperties() {
        // properties2 is assigned before load and resolveNumbering. resolveNumbering reads it, and
        // getPropertiesFor calls back into ensureProperties, which then returns early instead of
        // recursing.
        if (properties2 != null) return;
        TextBuffer3 par = getText();
        ParagraphProperties2 props = new ParagraphProperties2(this);
        properties2 = props;
        props.properties = layout.findChild(par, "pPr", 0);
        props.ensureLoaded(false);
        resolveNumbering();
    }

    private void resolveNumbering() {
        NumberingProperties numbers;
        StyleDefinition style;
        ParagraphProperties2 par;
        SectionContext context = createLayout();
        numbering = properties2.findNumberingDef(context.sectionStyle);
        // Direct numbering with a level reference wins over the style's numbering. This method
        // only sets numbered; it never clears it.
        if ((numbers = properties2.getNumbering()) != null) {
            if (numbers.levelRef != null) {
                numbered = true;
                level = numbers.getLevel();
                return;
            }
        }
        if ((style = getPropertiesFor(new IntHolder(0))) != null) {
            par = style.getParaProps();
            if (par != null) {
                numbers = par.getNumbering();
                if (numbers != null) {
                    numbered = true;
                    level = numbers.getLevel();
                }
            }
        }
    }

    /**
     * Returns the number of children.
     * @return child count.
     */
    public final int getChildCount() {
        ensureChildren();
        return CurrencySymbols.sizeOrZero(children);
    }

    /**
     * Returns the <i>n</i>th child, starting with 0.
     * A child can be of several different classes, e.g. 'Run',
     * 'RevisionGroup', 'RunGroup'...
     *
     * @param offset offset
     * @return child
     */
    public final DelegatingNode getChild(int offset) {
        ensureChildren();
        return (DelegatingNode) CurrencySymbols.itemAt(children, offset);
    }

    /**
     * Returns the number of Run elements found in this paragraph,
     * including those in run groups and in revisions that are not deleted.
     * @return number of Run elements
     */
    public final int getLength() {
        int size = 0;
        ensureChildren();

        int count = CurrencySymbols.sizeOrZero(children);
        for (int offset = 0; offset < count; offset++) {
            DelegatingNode nodeA = (DelegatingNode) CurrencySymbols.getItem(children, offset);
            // Counts runs, not characters. Runs in deleted revisions are not counted.
            if (nodeA instanceof RunGroup) {
                RunGroup group = (RunGroup) nodeA;
                size += group.getRunCount();
            } else if (nodeA instanceof RevisionGroup) {
                RevisionGroup group = (RevisionGroup) nodeA;
                if (!group.deleted) {
                    size += group.visibleLength();
                }
            } else if (nodeA instanceof Run) {
                size += 1;
            }
        }
        return size;
    }

    /**
     * @param offset offset
     * @return Run
     */
    public final Run getRunAt(int offset) {
        Run result = null;
        ensureChildren();

        int size = 0;
        int count = CurrencySymbols.sizeOrZero(children);
        // offset is a run index as counted by getLength. For example, with children [Run, RunGroup
        // of 3, Run], index 2 is the group's run 1.
        for (int offset2 = 0; offset2 < count; offset2++) {
            DelegatingNode nodeA = (DelegatingNode) CurrencySymbols.getItem(children, offset2);
            if (nodeA instanceof RunGroup) {
                RunGroup group = (RunGroup) nodeA;
                int diff = group.getRunCount();
                if (offset - size < diff) {
                    result = group.getRun(offset - size);
                    if (result != null) return result;
                }
                size += diff;
            } else if (nodeA instanceof RevisionGroup) {
                RevisionGroup group = (RevisionGroup) nodeA;
                if (!group.deleted) {
                    int diff = group.visibleLength();
                    if (offset - size < diff) {
                        result = group.runAt(offset - size);
                        if (result != null) return result;
                    }
                    size += diff;
                }
            } else if (nodeA instanceof Run) {
                // A bare Run counts as one. size is increased whether or not it matches.
                if (size++ == offset) {
                    return (Run) nodeA;
                }
            }
        }
        return result;
    }

    /**
     * Find the child at the given offset position, as well as its actual position.
     * offset in position, not in index: counting characters, instead of child elements.
     *
     * @param offset position
     * @param ratio out parameter, to be set to actual location of node
     * @return child node at given location
     * @see #findChild(int, IntHolder, DelegatingNode, boolean)
     */
    public final DelegatingNode findChildAt(int offset, IntHolder ratio) {
        return findChild(offset, ratio, null, true);
    }


    /**
     * Find the <i>n</i>th child at the given offset position, as well as its actual position.
     * offset in position, not in index: counting characters, instead of child elements.
     *
     * @param offset position
     * @param ratio out parameter, to be set to actual location of node (optional)
     * @param array start node (optional); the search returns a node after it
     * @param flag not used
     * @return child node at given location
     */
    public final DelegatingNode findChild(int offset, IntHolder ratio, DelegatingNode array, boolean flag) {
        DelegatingNode result = null;
        ensureChildren();
        int last = 0;
        int maxOffset = getChildCount();
        boolean flag2 = (array == null);
        // Offsets here count characters, not children. Children of IndexedNode2 add their length
        // but are never returned. A zero-length child matches when it sits exactly at the offset.
        // For example, with child lengths [3, 0, 5] and offset 3, the 0-length child is returned
        // with ratio 3; if that child is passed as array, the 5-length child is returned instead.
        for(int offset2 = 0; offset2< maxOffset; offset2++) {
            DelegatingNode nodeA = getChild(offset2);
            int size = nodeA.getSize();

            if (nodeA instanceof IndexedNode2) {
                last += size;
                continue;
            }
            if (last == offset || last + size > offset) {
                // While a start node is given, matches are skipped until that node has been
                // passed. This lets callers step past zero-length or unusable nodes at the same
                // position.
                if (flag2) {
                    if (ratio != null) {
                        ratio.value = last;
                    }
                    return nodeA;
                }
                if (nodeA == array) {
                    flag2 = true;
                }
            } else if (last > offset) {
                return result;
            }
            last += size;
        }
        return result;
    }

    /**
     * Find the Run at the given offset position, as well as its actual position.
     *
     * @param offset position
     * @param ratio out parameter to be set to the actual position of 'Run'
     * @param array start node
     * @return child 'Run' at given location
     */
    public final Run findRunAt(int offset, IntHolder ratio, DelegatingNode array) {
        Run run = null;
        // Zero-length non-run children and deleted revisions hold no run, so the search restarts
        // after them at the same offset.
        DelegatingNode nodeA = findChild(offset, ratio, array, true);
        if (nodeA != null) {
            if (nodeA instanceof Run) {
                run = (Run) nodeA;
            } else if (nodeA instanceof RunGroup) {
                IntHolder offset3 = new IntHolder(0);
                RunGroup group = (RunGroup) nodeA;
                run = group.findRunAt(offset - ratio.value, offset3);
                if (ratio != null) {
                    ratio.value = ratio.value + offset3.value;
                }
            } else if (nodeA instanceof RevisionGroup) {
                if (!((RevisionGroup) nodeA).deleted) {
                    IntHolder offset2 = new IntHolder(0);
                    RevisionGroup group = (RevisionGroup) nodeA;
                    run = group.runAtOffset(offset - ratio.value, offset2, null);
                    if (ratio != null) {
                        ratio.value = ratio.value + offset2.value;
                    }
                } else {
                    run = findRunAt(offset, ratio, nodeA);
                }
            } else {
                int size = nodeA.getSize();
                if (size == 0) {
                    run = findRunAt(offset, ratio, nodeA);
                }
            }
        }

        return run;

    }

    private RevisionGroup findRevision(int offset, IntHolder ratio, TriState deleted) {
        return findRevision(offset, ratio, null, deleted);
    }

    /**
     * Find the RevisionGroup at the given offset position, as well as its actual position.
     *
     * @param offset position
     * @param ratio out parameter to be set to the actual position of the group
     * @param array start node
     * @param deleted required deleted state, or _invalid_bool for any
     * @return group at given location, or null
     */
    public final RevisionGroup findRevision(int offset, IntHolder ratio, DelegatingNode array, TriState deleted) {
        RevisionGroup group = null;
        DelegatingNode nodeA = findChild(offset, ratio, array, true);
        if (nodeA != null) {
            // _invalid_bool accepts any group; otherwise the group's deleted flag must equal the
            // requested value.
            if (nodeA instanceof RevisionGroup && (deleted == TriState._invalid_bool
                    || ((RevisionGroup) nodeA).deleted == (deleted == TriState._true))) {
                group = (RevisionGroup) nodeA;
            } else if (nodeA.getSize() == 0) {
                group = findRevision(offset, ratio, nodeA, deleted);
            }
        }
        return group;
    }

    /**
     * Returns the index for the given <i>RunBase</i> child.
     * Only valid if <i>RunBase</i> is a child of this node; -1 otherwise.
     * @param item node
     * @return index for the node
     */
    public final int indexOfChild(DelegatingNode item) {
        int result = -1;
        ensureChildren();

        int length = 0;
        int max = getChildCount();
        for (int offset = 0; offset < max; offset++) {
            DelegatingNode nodeA = getChild(offset);
            if (nodeA == item) {
                result = length;
                return result;
            } else if (nodeA instanceof RunGroup) {
                RunGroup group = (RunGroup) nodeA;
                int pos = group.indexOfRun(item);
                if (pos != -1) {
                    result = length + pos;
                    return result;
                }
            } else if (nodeA instanceof RevisionGroup) {
                RevisionGroup group = (RevisionGroup) nodeA;
                int pos = group.offsetOfChild(item);
                if (pos != -1) {
                    result = length + pos;
                    return result;
                }
            }
            length += nodeA.getSize();
        }
        return result;
    }

    /**
     * Creates a new empty Run element at the given position, and adds it as a child.
     * @param offset offset
     * @return added run
     */
    public final Run insertRunAt(int offset) {
        Run child = new Run(this);
        children = (children == null) ? new ObjectList() : children;
        CurrencySymbols.insertItemAt(children, child, offset, false);
        TextBuffer3 par = getText();
        int nodeOffset = computeInsertIndex(offset);
        XmlNode xml = layout.createChild(par, "r", false, nodeOffset);
        child.layout = xml;
        return child;
    }

    /**
     * Returns the XML index of the child that follows the one just inserted at offset. If there is
     * no such child, or offset is Integer.MAX_VALUE, Integer.MAX_VALUE is returned.
     */
    private int computeInsertIndex(int offset) {
        int nodeOffset = Integer.MAX_VALUE;
        DelegatingNode node;
        if (offset != Integer.MAX_VALUE && (node = (DelegatingNode) CurrencySymbols.itemAt(children, offset + 1)) != null) {
            XmlNode xml = node.layout;
            int pos = layout.indexOfChild(xml);
            nodeOffset = pos;
        }
        return nodeOffset;
    }

    /**
     * @param node node
     * @return true if removed
     */
    public final boolean removeChild2(DelegatingNode node) {
        boolean result = false;
        int offset;
        // Only direct children are removed. Nested ones return false. The node's XML goes too.
        if ((offset = CurrencySymbols.indexOfObject(children, node)) != -1) {
            result = true;
            node.reset();
            layout.removeChild(node.layout);
            CurrencySymbols.takeItem(children, offset, true);
        }
        return result;
    }


    /**
     * Split 'Run' object at the given offset.
     * @param run 'Run' node
     * @param offset offset to split within
     * @return 'Run' at position after split
     */
    public final Run splitRunAt(Run run, int offset) {
        Run parResult = null;
        ObjectHolder4 ratio = new ObjectHolder4();
        ObjectList parts;
        int offs = indexOfRunIn(run, ratio);
        ShapeBase owner = (ShapeBase) ratio.value;
        if (offs != -1) {
            if (owner instanceof Paragraph) {
                Paragraph par = (Paragraph) owner;
                parts = par.children;
            } else if (owner instanceof RevisionGroup) {
                RevisionGroup group = (RevisionGroup) owner;
                parts = group.children;
            } else { // runGroup
                RunGroup group = (RunGroup) owner;
                parts = group.runs;
            }
            parResult = run.splitRun(offset, owner, parts);
        }
        return parResult;
    }

    /**
     * Split a 'Run' node before the given part.
     * @param run 'Run' node
     * @param part part
     * @return 'Run' split
     */
    public final Run splitRun(Run run, Run2 part) {
        Run result = null;
        ObjectHolder4 ratio = new ObjectHolder4();
        int offset = indexOfRunIn(run, ratio);
        ShapeBase owner = (ShapeBase) ratio.value;
        if (offset != -1) {
            int offs = CurrencySymbols.indexOfObject(run.content, part);
            XmlNode current = run.layout;
            ObjectHolder4 xmlOwner = new ObjectHolder4();
            int offs2 = layout.findParentIndex(current, xmlOwner);
            XmlNode parent = (XmlNode) xmlOwner.value;
            if (offs2 != -1) {
                Run run2 = new Run(owner);
                result = run2;
                run2.buildContent();
                TextBuffer3 par = run.layout.copyValue();
                // The copy is inserted right after the original run in the same XML parent, so
                // document order is kept.
                XmlNode copy = parent.createChild(par, false, offs2 + 1);
                run2.layout = copy;
                if (par != null) par.reset();
                int count = CurrencySymbols.sizeOrZero(run.layout.attributes);

                for (int offset3 = 0; offset3 < count; offset3++) {
                    TextValue attr = (TextValue) CurrencySymbols.getItem(run.layout.attributes, offset3);
                    TextValue attr2 = (TextValue) attr.getParent();
                    run2.layout.addAttribute(attr2);
                }

                int count2 = CurrencySymbols.count(run.content);
                int offset4 = offs;
                while (offset4 < count2) {
                    // offset4 never changes in net terms. Each takeItem shifts the next part into
                    // the same slot while count2 shrinks, so every part from offs to the end moves
                    // to run2, in the model and in the XML.
                    Run2 part2 = (Run2) CurrencySymbols.takeItem(run.content, offset4, false);
                    part2.part = run2;
                    CurrencySymbols.addItem(run2.content, part2, false);
                    int offs3 = run.layout.indexOfChild(part2.layout);
                    CurrencySymbols.takeItem(run.layout.children, offs3, false);
                    run2.layout.addChild(part2.layout, true);
                    count2--;
                    offset4--;
                    offset4++;
                }
                if (owner instanceof Paragraph) {
                    Paragraph par2 = (Paragraph) owner;
                    // offset is the run's index within its owner's list, so run2 becomes the
                    // owner's next child.
                    CurrencySymbols.insertItemAt(par2.children, run2, offset + 1, false);
                } else if (owner instanceof RunGroup) {
                    RunGroup par2 = (RunGroup) owner;
                    CurrencySymbols.insertItemAt(par2.runs, run2, offset + 1, false);
                } else {
                    RevisionGroup par2 = (RevisionGroup) owner;
                    CurrencySymbols.insertItemAt(par2.children, run2, offset + 1, false);
                }
            }

        }
        return result;
    }

    /**
     * Return offset of given Run, inside this paragraph.
     * @param run 'Run' node
     * @param ref reference holder, set to the owner of the run
     * @return offset of run, or -1.
     */
    public final int indexOfRunIn(Run run, ObjectHolder4 ref) {
        // Returns the index within the owner's list (this paragraph or a group), not a position in
        // the paragraph. ref identifies the owner.
        int result = -1;
        ensureChildren();
        int max = CurrencySymbols.sizeOrZero(children);
        for (int offset2 = 0; offset2 < max; offset2++) {
            DelegatingNode node = (DelegatingNode) CurrencySymbols.getItem(children, offset2);
            if (node == run) {
                if (ref != null) {
                    ref.value = this;
                }
                result = offset2;
                return result;
            } else if (node instanceof RunGroup) {
                RunGroup group = (RunGroup) node;
                int index = group.locateRun(run, ref);
                if (index != -1) return index;
            } else if (node instanceof RevisionGroup) {
                RevisionGroup group = (RevisionGroup) node;
                int index = group.findRun(run, ref);
                if (index != -1) return index;
            }
        }
        return result;
    }

    /**
     * Given the child run, returns its position within this paragraph.
     * Only valid if the run belongs to this paragraph; -1 otherwise.
     *
     * @param run run
     * @return the position of 'run' within this paragraph.
     */
    public final int indexOfRun(Run run) {
        int result = -1;
        int offset = 0;
        ensureChildren();
        int max = CurrencySymbols.sizeOrZero(children);
        for (int offset2 = 0; offset2 < max; offset2++) {
            DelegatingNode nodeA = (DelegatingNode) CurrencySymbols.getItem(children, offset2);

            if (nodeA == run) {
                result = offset;
                return result;
            } else if (nodeA instanceof RunGroup) {
                RunGroup group = (RunGroup) nodeA;
                int pos = group.indexOfRun(run);
                if (pos != -1) {
                    result = offset + pos;
                    return result;
                }
                offset += group.getRunCount();
            } else if (nodeA instanceof RevisionGroup) {
                RevisionGroup group = (RevisionGroup) nodeA;
                int pos = group.offsetOfRun(run);
                if (pos != -1) {
                    result = offset + pos;
                    return result;
                }
                // Counts runs the same way as getLength, so the result works with getRunAt.
                if (!group.deleted) {
                    offset += group.visibleLength();
                }
            } else if (nodeA instanceof Run) {
                offset++;
            }
        }
        return result;
    }

    /**
     * Return offset of given RevisionGroup, inside this paragraph.
     * @param group group
     * @param ref reference holder, set to the owner of the group
     * @return offset, or -1
     */
    private int indexOfRevisionIn(RevisionGroup group, ObjectHolder4 ref) {
        int result = -1;
        ensureChildren();
        int max = CurrencySymbols.sizeOrZero(children);
        for (int offset2 = 0; offset2 < max; offset2++) {
            DelegatingNode node = (DelegatingNode) CurrencySymbols.getItem(children, offset2);
            if (node == group) {
                ref.value = this;
                result = offset2;
                return result;
            } else if (node instanceof RevisionGroup) {
                RevisionGroup group2 = (RevisionGroup) node;
                int index = group2.findGroup(group, ref);
                if (index != -1) return index;
            } else if (node instanceof RunGroup) {
                RunGroup group2 = (RunGroup) node;
                int index = group2.locateRevisionGroup(group, ref);
                if (index != -1) return index;
            }
        }
        return result;
    }

    /**
     * Split a RevisionGroup at the given offset within the group.
     * @param group group
     * @param ratio offset within the group
     * @return group after the split
     */
    public final RevisionGroup splitRevision(RevisionGroup group, int ratio) {
        group.buildChildren();
        Run run = null;
        IntHolder offset = new IntHolder(0);
        run = group.runAtOffset(ratio, offset, null);
        // The group can only be split at a run boundary. If the position falls inside a run, that
        // run is split first. For example, with the run starting at 4 and ratio 6, the run is
        // split 2 characters in.
        if (offset.value < ratio) {
            int diff = ratio - offset.value;
            run = splitRunAt(run, diff);
        }
        return splitRevision(group, run);
    }

    /**
     * Split a RevisionGroup before the given run.
     * @param group group
     * @param run run
     * @return revision
     */
    public final RevisionGroup splitRevision(RevisionGroup group, Run run) {
        RevisionGroup par = null;
        group.buildChildren();
        ObjectHolder4 ratio = new ObjectHolder4();
        int offset = indexOfRevisionIn(group, ratio);
        ShapeBase owner = (ShapeBase) ratio.value;
        if (offset != -1) {
            ObjectHolder4 runOffset = new ObjectHolder4();
            int pos = group.findRun(run, runOffset);
            XmlNode current = group.layout;
            ObjectHolder4 ownerNode = new ObjectHolder4();
            int offset2 = layout.findParentIndex(current, ownerNode);
            XmlNode parent = (XmlNode) ownerNode.value;
            if (offset2 != -1) {
                par = new RevisionGroup(owner, group.deleted);
                TextBuffer3 parVal = group.layout.copyValue();
                XmlNode copy = parent.createChild(parVal, false, offset2 + 1);
                par.layout = copy;
                if (parVal != null) parVal.reset();
                int count = CurrencySymbols.sizeOrZero(group.layout.attributes);
                for (int offset3 = 0; offset3 < count; offset3++) {
                    TextValue attr = (TextValue) ((TextValue) CurrencySymbols.getItem(group.layout.attributes, offset3)).getParent();
                    par.layout.addAttribute(attr);
                }
                int count2 = CurrencySymbols.count(group.children);
                int offset4 = pos;
                // Same draining loop as in splitRun: every child from pos to the end moves to the
                // new group, both in the list and in the XML, keeping their order.
                while (offset4 < count2) {
                    DelegatingNode node2 = (DelegatingNode) CurrencySymbols.takeItem(group.children, offset4, false);
                    node2.inner = par;
                    CurrencySymbols.addItem(par.children, node2, false);
                    int offs3 = group.layout.indexOfChild(node2.layout);
                    CurrencySymbols.takeItem(group.layout.children, offs3, false);
                    par.layout.addChild(node2.layout, true);
                    count2--;
                    offset4--;
                    offset4++;
                }
                // The new group's children were moved in directly above, so they are marked as
                // built.
                par.childrenBuilt = true;
                if (owner instanceof Paragraph) {
                    Paragraph par2 = (Paragraph) owner;
                    CurrencySymbols.insertItemAt(par2.children, par, offset + 1, false);
                } else {
                    RevisionGroup par2 = (RevisionGroup) owner;
                    CurrencySymbols.insertItemAt(par2.children, par, offset + 1, false);
                }
            }
        }
        return par;
    }

    /**
     * Returns the RevisionGroup starting at the given position, splitting a group if needed.
     * @param ratio ratio
     * @return group
     */
    public final RevisionGroup findRevisionAt(int ratio) {
        RevisionGroup result = null;
        IntHolder offset = new IntHolder(0);
        RevisionGroup group = findRevision(ratio, offset, TriState._invalid_bool);
        if (group != null) {
            // Like findRunForOffset, a group is split only when the position falls inside it.
            if (ratio == offset.value) {
                result = group;
            } else {
                int diff = ratio - offset.value;
                result = splitRevision(group, diff);
            }
        }
        return result;
    }

    /**
     * Returns the Run starting at the given position, splitting a run if needed.
     * @param ratio ratio
     * @return run
     */
    public final Run findRunForOffset(int ratio) {
        Run result = null;
        IntHolder offset = new IntHolder(0);
        Run run = findRunAt(ratio, offset, null);
        if (run != null) {
            // A run is split only when the position falls inside it, so the result starts exactly
            // at ratio.
            if (ratio == offset.value) {
                result = run;
            } else {
                int diff = ratio - offset.value;
                result = splitRunAt(run, diff);
            }
        }
        return result;
    }

    /**
     * Find the node which matches the given position.
     * For Runs this is an exact match.
     * @param ratio ratio
     * @return node
     */
    public final DelegatingNode findChildForOffset(int ratio) {
        DelegatingNode result = null;
        Run run = findRunForOffset(ratio);
        if (run != null) {
            // Only nodes that are direct children are returned. A run inside a group yields the
            // revision group starting there, or the group (a link) that holds it, and otherwise
            // null.
            if (run.inner == this) {
                result = run;
            } else if (run.inner instanceof RevisionGroup) {
                RevisionGroup group = findRevisionAt(ratio);
                if (group.inner == this) {
                    result = group;
                }
            } else if (run.inner instanceof RunGroup && ((RunGroup) run.inner).inner == this) {
                result = (RunGroup) run.inner;
            }
        }
        return result;
    }

    /**
     * @param start start
     * @param end end
     * @param style style
     * @param flag flag
     */
    public final void applyToRange(int start, int end, CharacterStyle style, boolean flag) {
        // Both bounds are split into run starts first, so the range covers whole runs. The loop is
        // half-open: run2 itself is not styled. With no start run, styling begins at run 0; with
        // no end run, it runs to getLength().
        Run run1 = findRunForOffset(start);
        Run run2 = findRunForOffset(end);
        int run1ln = run1 != null ? indexOfRun(run1) : 0;
        int run2ln = run2 != null ? indexOfRun(run2) : getLength();
        for (int iter = run1ln; iter < run2ln; iter++) {
            Run run = getRunAt(iter);
            if (run != null) {
                RunProperties3 runstyle = run.getRunProperties();
                runstyle.applyProperties(style, flag);
            }
        }
    }

    private void resolveListState(BoolFlag numberedRef, BoolFlag bulletRef, WordDocument layout) {
        ParagraphProperties2 style = getParagraphProperties();
        NumberingProperties numbers = style.getNumbering();
        // Direct numbering wins. Otherwise the style chain is walked until a style with numbering
        // is found.
        if (!EscherUtil.isNumberedProps(numbers)) {
            // walk up the style chain until a numbered style is found
            StyleDefinition node = getPropertiesFor(new IntHolder(0));
            while (node != null) {
                style = node.getParaProps();
                if (style != null) {
                    numbers = style.getNumbering();
                    if (EscherUtil.isNumberedProps(numbers)) break;
                }
                node = (StyleDefinition) node.props.findStyle(node.getBasedOn());
            }
        }

        // set resolved values
        this.numbered = EscherUtil.isNumberedProps(numbers);
        if (this.numbered) {
            level = numbers.getLevel();
            this.bullet = isBulletList(numbers, null);
        }
        TextBuffer3 listId = numbers.numIdRef;
        if (!CurrencySymbols.isLengthZero(listId)) {
            SectionContext context = createLayout();
            WordDocument dataMap = context.sectionStyle;
            ContentRegistry registry = dataMap.getRegistry();
            ListLevelOverride def = registry.findEntry(listId);
            numbering = def;
        }

        // The out parameters are optional and receive the resolved state, which is also stored in
        // the fields.
        if (numberedRef != null) {
            numberedRef.value = this.numbered;
        }
        if (bulletRef != null) {
            bulletRef.value = this.bullet;
        }
    }

    //
    // list properties
    //

    /**
     * @param layout layout
     * @return level
     */
    public final int getListIndent(WordDocument layout) {
        int level = 0;
        ParagraphProperties2 style = getParagraphProperties();
        NumberingProperties numbers = style.getNumbering();
        if (EscherUtil.isNumberedProps(numbers)) {
            level = numbers.getLevel();
        }
        return level;
    }

    private boolean isBulletList(NumberingProperties numberingProps, WordDocument layout) {
        // A list counts as bullets unless its level's numFmt is found and has a value other than
        // "bullet".
        boolean result = true;
        TextBuffer3 numIdRef = numberingProps.numIdRef;
        NumberingStyle def3;
        if (layout == null) {
            SectionContext ctx = createLayout();
            layout = ctx.sectionStyle;
        }
        ContentRegistry registry = layout.getRegistry();
        ListLevelOverride def = registry.findEntry(numIdRef);
        if (def != null) {
            def3 = registry.findItem(def.getNumId(), true);
            if (def3 != null) {
                TextBuffer3 noref = getText();
                XmlNode list = def3.numPr;
                // The level is taken from the level field, not from an argument.
                XmlNode lvl = list.findChild(noref, "lvl", level);
                XmlNode numFmt = lvl.findChild(noref, "numFmt", 0);
                if (numFmt != null) {
                    ObjectHolder4 ah = new ObjectHolder4();
                    numFmt.readAttribute(noref, "val", ah);
                    TextBuffer3 val = ah.takeText();
                    result = ((CurrencySymbols.isSameTextAsString(val, "bullet")));
                    if (val != null) val.reset();
                    ah.release();
                }
            }
        }
        return result;
    }




    //
    // manipulation
    //

    /**
     * Clear the numbered/bullet state.
     */
    public final void clearList() {
        // Does nothing unless numbered. Otherwise the style goes back to "Normal" and the
        // numbering properties are reset.
        if (!numbered) return;
        numbered = false;
        numbering = null;
        level = 0;
        resetStyle();
    }

    /**
     * Sets the ListLevelOverride.
     * @param def def
     */
    public final void setNumbering(ListLevelOverride def) {
        // Assigning the same definition again changes nothing, not even the style.
        if (def == numbering) return;
        numbered = true;
        numbering = def;
        applyStyleName(new TextBuffer3("ListParagraph"));

    }

    /**
     * Sets the level.
     * If the paragraph has its own list definition, the 'ListParagraph' style
     * is applied and the indents are cleared; otherwise the style matching
     * the list and the new level is applied.
     * If 'val' is same as level, nothing is changed.
     *
     * @param value value
     */
    public final void setListLevel(int value) {
        // level is stored even when the paragraph is not numbered, so a later list setup uses it.
        if (value == level) return;
        level = value;
        if (!this.numbered) return;
        if (numbering != null) {
            applyStyleName(new TextBuffer3("ListParagraph"));
            ParagraphProperties2 para = getParagraphProperties();
            para.setRight(null);
            para.setLeft(null);
            para.setFirstLine(null);
        } else {
            NumberingProperties numbers;
            ParagraphProperties2 par = getParagraphProperties();
            StyleDefinition parent = getPropertiesFor(new IntHolder(0));
            if (parent != null) {
                StyleDefinition def2 = parent;
                ParagraphProperties2 style = def2.getParaProps();
                if (style != null) {
                    numbers = style.getNumbering();
                    if (numbers != null) {
                        int id = numbers.getNumId();
                        SectionContext ctx = createLayout();
                        // Without a section style no matching list style can be searched, and the
                        // new level is left unwritten.
                        if (ctx.sectionStyle == null) { return; }
                        Styles styles = ctx.sectionStyle.getStyles();
                        StyleDefinition match = null;
                        int count = CurrencySymbols.sizeOrZero(styles.styles);
                        for (int offset3 = 0; offset3 < count; offset3++) {
                            StyleDefinition def4 = (StyleDefinition) CurrencySymbols.getItem(styles.styles, offset3);
                            style = def4.getParaProps();
                            if (style != null) {
                                NumberingProperties numbers2 = style.getNumbering();
                                if (numbers2 != null) {
                                    // Looks for a paragraph style on the same list id whose level
                                    // equals the new level. Without a match, the style name is
                                    // left as it was.
                                    if (numbers2.getNumId() == id && numbers2.getLevel() == level) {
                                        match = def4;
                                        break;
                                    }
                                }
                            }
                        }
                        if (match != null) {
                            par.setStyleName(match.getName());
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Set the list level, with the bullet flag cleared.
     * If not yet set, the list of the previous or next paragraph is used,
     * or a new list is created, with the preferred 'ListParagraph' style.
     * If the level is the same as the existing level, nothing is changed.
     * @param val level, starting with 0
     */
    public final void setNumberedLevel(int val) {
        // Loaded first: loading resolves the list again and would drop the one set below.
        ensureProperties();
        // Nothing happens only when the list state already matches and the level equals val.
        if (!numbered || bullet || level != val) {
            TextBuffer3 parName = new TextBuffer3("ListParagraph");
            if (!numbered || bullet) {
                BoolFlag prevRef = new BoolFlag(false);
                BoolFlag prevRef2 = new BoolFlag(false);
                BoolFlag nextRef = new BoolFlag(false);
                BoolFlag nextRef2 = new BoolFlag(false);
                Paragraph prev = findPrevList(prevRef, prevRef2);
                Paragraph next = findNextList(nextRef, nextRef2);
                // The previous paragraph's list is preferred, then the next one's. Either is
                // reused only when it is numbered and its bullet flag matches the state being set.
                // Otherwise a new list definition is created.
                if (prevRef.value && !prevRef2.value) {
                    resetFromList(prev);
                    parName = prev.getStyleName();
                } else if (nextRef.value && !nextRef2.value) {
                    resetFromList(next);
                    parName = next.getStyleName();
                } else {
                    setNumberedDefinition();
                }
                numbered = true;
                bullet = false;
            }
            level = val;
            applyStyleName(parName);
        }
    }


    /**
     * Set the list level, with the bullet flag set.
     * If not yet set, the list of the previous or next paragraph is used,
     * or a new list is created, with the preferred 'ListParagraph' style.
     * If the level is the same as the existing level, nothing is changed.
     * @param val level, starting with 0
     */
    public final void setBulletLevel(int val) {
        // Loaded first: loading resolves the list again and would drop the one set below.
        ensureProperties();
        if (!numbered || !bullet || level != val) {
            TextBuffer3 parName = new TextBuffer3("ListParagraph");
            if (!numbered || !bullet) {
                BoolFlag prevRef = new BoolFlag(false);
                BoolFlag prevRef2 = new BoolFlag(false);
                BoolFlag nextRef = new BoolFlag(false);
                BoolFlag nextRef2 = new BoolFlag(false);
                Paragraph prev = findPrevList(prevRef, prevRef2);
                Paragraph next = findNextList(nextRef, nextRef2);
                // Same neighbour rule as setNumberedLevel, but the neighbour's bullet flag must be
                // set.
                if (prevRef.value && prevRef2.value) {
                    resetFromList(prev);
                    parName = prev.getStyleName();
                } else if (nextRef.value && nextRef2.value) {
                    resetFromList(next);
                    parName = next.getStyleName();
                } else {
                    setBulletDefinition();
                }
                numbered = true;
                bullet = true;
            }
            level = val;
            applyStyleName(parName);
        }
    }

    /**
     * Resolves the list state of the previous paragraph.
     * @param prevRef set to its numbered state
     * @param prevRef2 set to its bullet state
     * @return previous paragraph, or null.
     */
    private Paragraph findPrevList(BoolFlag prevRef, BoolFlag prevRef2) {
        Paragraph prev = findParentParagraph();
        if (prev !=null) {
            prev.resolveListState(prevRef, prevRef2, null);
        }
        return prev;
    }

    /**
     * Resolves the list state of the next paragraph.
     * @param nextRef set to its numbered state
     * @param nextRef2 set to its bullet state
     * @return next paragraph, or null.
     */
    private Paragraph findNextList(BoolFlag nextRef, BoolFlag nextRef2) {
        Paragraph next = getNextParagraph();
        if (next !=null) {
            next.resolveListState(nextRef, nextRef2, null);
        }
        return next;
    }


    /**
     * Returns the closest preceding paragraph among the siblings,
     * looking into the last paragraph of a preceding table or block.
     * @return previous paragraph, or null.
     */
    private Paragraph findParentParagraph() {
        Paragraph result = null;
        // level here is this paragraph's index among its siblings, not the list level. It shadows
        // the field.
        int level = CurrencySymbols.indexOfObject(parent.children, this);
        ElementNode2 parent2;
        while (level > 0) {
            parent2 = (ElementNode2) CurrencySymbols.getItem(parent.children, level-1);
            // A preceding table or block stands for its last paragraph. If that is not a
            // Paragraph, the search goes on with earlier siblings.
            if (parent2 instanceof WordTable) {
                WordTable summ = (WordTable) parent2;
                parent2 = summ.getLastCell();
            } else if (parent2 instanceof StyleResolver) {
                StyleResolver col2 = (StyleResolver) parent2;
                parent2 = col2.resolver.getLastParagraph();
            }
            if (parent2 instanceof Paragraph) {
                result = (Paragraph) parent2;
                break;
            }
            level--;
        }
        return result;
    }

    /**
     * @return next paragraph
     */
    public final Paragraph getNextParagraph() {
        return findParagraphAt(new IntHolder(0));
    }

    /**
     * Paragraph
     * @param ratio ratio
     * @return paragraph, or null
     */
    public final Paragraph findParagraphAt(IntHolder ratio) {
        ratio.value = 0;
        return parent.createChildLayout(this, ratio);
    }

    private void setNumberedDefinition() {
        numbering = createListDefinition(true);
    }

    private void setBulletDefinition() {
        numbering = createListDefinition(false);
    }


    /**
     * Create a new entry in the list table.
     * @param flag true to build a numbered definition, false for a bullet definition
     * @return list level
     */
    private ListLevelOverride createListDefinition(boolean flag) {
        SectionContext context = createLayout();
        ContentRegistry registry = context.sectionStyle.getRegistry();
        // Both ids are drawn from the registry, so each call adds a distinct entry to the list
        // table.
        int modifyId = registry.nextId();
        int numId = registry.nextSerial();
        ListLevelOverride def = new ListLevelOverride(registry);
        int len = 0;
        TextBuffer3 key1 = CurrencySymbols.formatIntPair(modifyId, len);
        TextBuffer3 key2 = CurrencySymbols.formatIntPair(numId, len);
        def.setNumId(key1);
        def.setName(key2);
        registry.addEntry(def);

        NumberingStyle list = new NumberingStyle();

        // abstractNum
        TextBuffer3 key3 = key1;
        list.setAbstractNumId(key3);
        // The int passed is modifyId with the top bit set by wrap-around. For example, 5 +
        // Integer.MIN_VALUE has the bit pattern 0x80000005.
        TextBuffer3 key4 = CurrencySymbols.formatInt(new TextBuffer3("%08x"), modifyId + Integer.MIN_VALUE);
        TextBuffer3 key5 = CurrencySymbols.formatInt(new TextBuffer3("%08x"), modifyId + 1);

        ObjectHolder4 list2 = new ObjectHolder4();
        ObjectHolder4 list3 = new ObjectHolder4();
        if (flag) {
            EscherUtil.buildNumberedDefinition(key1, key2, key4, key5, list2, list3);
        } else {
            EscherUtil.buildBulletDefinition(key1, key2, key4, key5, list2, list3);
        }
        XmlNode numberProps = (XmlNode) list2.value;
        XmlNode levelProps = (XmlNode) list3.value;
        list.setNumPr(numberProps);

        def.setLevelOverride(levelProps);

        if (key1 != null) key1.reset();
        if (key2 != null) key2.reset();
        if (key4 != null) key4.reset();
        if (key5 != null) key5.reset();
        // The NumberingStyle is registered only after its numPr has been built, and the override
        // is linked to it through key1 as the abstract number id.
        CurrencySymbols.addItem(registry.items, list, false);

        return def;
    }

    /**
     * Shares the neighbour's list definition object instead of copying it.
     */
    private void resetFromList(Paragraph par) {
        numbering = par.numbering;
    }

    private void resetStyle() {
        ParagraphProperties2 style = getParagraphProperties();
        TextBuffer3 def = new TextBuffer3("Normal");
        style.setStyleName(def);
        NumberingProperties numbers = style.getNumbering();
        numbers.removeNumbering();
    }

    /**
     * Applies the style name and writes the list level and list id.
     * @param value value
     */
    private void applyStyleName(TextBuffer3 value) {
        ParagraphProperties2 style = getParagraphProperties();
        style.setStyleName(value);
        NumberingProperties numbers = style.getNumbering();
        // When there is no list definition, or it has no name, the id written is the cached text
        // of the digit 1.
        TextBuffer3 numId = (numbering != null && !CurrencySymbols.isLengthZero(numbering.getName())) ? numbering.getName() : CurrencySymbols.cachedDigitText(1);
        numbers.setNumbering(level, numId);
    }

    public final void setStyle(TextBuffer3 style) {
        ensureProperties();
        properties2.setStyle(style);
    }


    //
    // paragraph
    //

    /**
     * paragraph: Left
     * @param value value
     */
    public final void setLeftIndent(short value) {
        ParagraphProperties2 style = getParagraphProperties();
        TextBuffer3 attrVal = CurrencySymbols.formatIntPair(value, 0);
        style.setLeft(attrVal);
        style.setFirstLine(null);
        if (attrVal != null) attrVal.reset();
    }

    /**
     * paragraph: Left
     */
    public final void clearLeftIndent() {
        ParagraphProperties2 style = getParagraphProperties();
        style.setLeft(null);
        style.setFirstLine(null);
    }

    /**
     * paragraph: Right
     * @param value value
     */
    public final void setRightIndent(short value) {
        ParagraphProperties2 style = getParagraphProperties();
        TextBuffer3 attrVal = CurrencySymbols.formatIntPair(value, 0);
        style.setRight(attrVal);
        if (attrVal != null) attrVal.reset();
    }

    /**
     * paragraph: right
     */
    public final void clearRightIndent() {
        ParagraphProperties2 style = getParagraphProperties();
        style.setRight(null);
    }

    /**
     * paragraph: spacingBefore
     * @param value value
     */
    public final void setSpacingBefore(short value) {
        ParagraphProperties2 style = getParagraphProperties();
        TextBuffer3 attrVal = CurrencySymbols.formatIntPair(value, 0);
        style.setSpacingBefore(attrVal);
        if (attrVal != null) attrVal.reset();
    }

    /**
     * paragraph: spacingBefore
     */
    public final void clearSpacingBefore() {
        ParagraphProperties2 style = getParagraphProperties();
        style.setSpacingBefore(null);
    }
    /**
     * paragraph: spacingAfter
     * @param value value
     */
    public final void setSpacingAfter(short value) {
        ParagraphProperties2 style = getParagraphProperties();
        TextBuffer3 attrVal = CurrencySymbols.formatIntPair(value, 0);
        style.setSpacingAfter(attrVal);
        if (attrVal != null) attrVal.reset();
    }

    /**
     * paragraph: spacingAfter
     */
    public final void clearSpacingAfter() {
        ParagraphProperties2 style = getParagraphProperties();
        style.setSpacingAfter(null);
    }

    /**
     * paragraph: hanging
     * @param value value
     */
    public final void setHangingIndent(short value) {
        ParagraphProperties2 style = getParagraphProperties();
        TextBuffer3 attrVal = CurrencySymbols.formatIntPair(value, 0);
        style.setHanging(attrVal);
        if (attrVal != null) attrVal.reset();
    }

    /**
     * paragraph: hanging
     */
    public final void clearHangingIndent() {
        ParagraphProperties2 style = getParagraphProperties();
        style.setHanging(null);
    }

    /**
     * property keep Next
     * @param value value
     */
    public final void setKeepWithNext(boolean value) {
        ParagraphProperties2 style = getParagraphProperties();
        style.setKeepNext((value) ? TriState._true : TriState._false);
    }
    /**
     * property keep Next, cleared
     */
    public final void clearKeepWithNext() {
        ParagraphProperties2 style = getParagraphProperties();
        style.setKeepNext(TriState._invalid_bool);
    }

    /**
     * paragraph: lineSpacing
     * @param value value
     * @param rule rule
     */
    public final void setLineSpacing(int value, int rule) {
        ParagraphProperties2 style = getParagraphProperties();
        TextBuffer3 dist = CurrencySymbols.formatIntPair(value, 0);
        TextBuffer3 rule2 = new TextBuffer3("auto");
        // Any other rule value is written as "auto".
        if (rule == LineRuleKind.EXACT) {
            rule2 = new TextBuffer3("exact");
        } else if (rule == LineRuleKind.AT_LEAST) {
            rule2 = new TextBuffer3("atLeast");
        }
        style.setLineSpacing(dist, rule2);
        if (dist != null) dist.reset();
    }


    /**
     * @return TextBuffer3
     */
    public final TextBuffer3 getStyleName() {
        ParagraphProperties2 style = getParagraphProperties();
        return style.styleName;
    }

    /**
     * getPropertiesFor
     * @param ref ref
     * @return applied styledef
     */
    @Override
    public final StyleDefinition getPropertiesFor(IntHolder ref) {
        StyleDefinition def;
        def = properties;
        // The properties are needed below even when the style definition is already cached.
        ParagraphProperties2 style = getParagraphProperties();

        // dirty makes the style lookup happen only once, even when it finds nothing, until dirty
        // is cleared elsewhere.
        if (def == null && !dirty) {
            SectionContext context = createLayout();
            if (context.sectionStyle != null) {
                Styles book = context.sectionStyle.getStyles();
                if (!CurrencySymbols.isLengthZero(style.styleName)) {
                    def = (StyleDefinition) book.findStyle(style.styleName);
                    properties = def;
                } else if (!EscherUtil.isNumberedProps(style.getNumbering())) {
                    def = book.paragraphDefault;
                    properties = def;
                } else {
                    def = book.tableDefault;
                    properties = def;
                }
            }
            dirty = true;
        }
        // fall back to the style of the enclosing table
        if (def == null && parent instanceof TableCell2) {
            IntHolder offset3 = new IntHolder(0);
            def = ((TableCell2) parent).row.context.getPropertiesFor(offset3);
        }
        // ref collects flag bits OR'ed together from the paragraph's font value and, inside a
        // table cell, the cell's and row's cnfStyle values. Callers pass a holder starting at 0.
        TextBuffer3 attrVal = style.getCnfStyle();
        ref.value = ref.value | EscherUtil.flagValue(attrVal);
        if (attrVal != null) attrVal.reset();
        if (parent instanceof TableCell2) {
            CellProperties tmpStyle = ((TableCell2) parent).getCellProperties();
            if (tmpStyle != null) {
                TextBuffer3 attrVal2 = tmpStyle.getCnfStyleValue();
                ref.value = ref.value | EscherUtil.flagValue(attrVal2);
                if (attrVal2 != null) attrVal2.reset();
                if (((TableCell2) parent).row.rowProperties != null) {
                    TextBuffer3 val = ((TableCell2) parent).row.rowProperties.getCnfStyle();
                    ref.value = ref.value | EscherUtil.flagValue(val);
                    if (val != null) val.reset();
                }
            }
        }
        return def;
    }

    /**
     * @return TextBuffer3
     */
    public final TextBuffer3 getStyleIdentifier() {
        ParagraphProperties2 style = getParagraphProperties();
        return style.styleName;
    }

    /**
     * Returns the sum of the lengths of the children, plus one for the paragraph end.
     *
     * @return length of this paragraph.
     */
    @Override
    public final int getIndex() {
        // The 1 accounts for the paragraph end. For example, children of lengths 3 and 5 give 9.
        int result = 1;
        ensureChildren();
        int offset = 0;
        int max = getChildCount();
        for (int offset2 = 0; offset2 < max; offset2++) {
            DelegatingNode nodeA = getChild(offset2);
            offset += nodeA.getSize();
        }
        result += offset;
        return result;
    }

    /**
     * Paragraph
     * @param offset offset
     * @return paragraph, or null
     */
    public final Paragraph findParagraphAfter(int offset) {
        Paragraph result = null;
        DelegatingNode node = findChildForOffset(offset);
        result = parent.splitParagraph(this, node);
        return result;
    }


    /**
     * Inserts text at the given position, reusing a matching run where possible.
     * @param strA text
     * @param ratio ratio
     * @param strB author, compared with the author of an inserted revision
     * @return run part node
     */
    public final Run2 findChildRunAt(TextBuffer3 strA, int ratio, TextBuffer3 strB) {
        Run run = null;
        IntHolder offset = new IntHolder(0);
        int ratio2 = 0;
        int insertIndex = Integer.MAX_VALUE;
        if (ratio == 0) {
            IntHolder start = new IntHolder(0);
            DelegatingNode node = findChild(ratio, start, null, true);
            if (node instanceof Run) {
                run = (Run) node;
            } else if (node instanceof RevisionGroup) {
                if (!((RevisionGroup) node).deleted) {
                    IntHolder runOffset = new IntHolder(0);
                    RevisionGroup group1 = (RevisionGroup) node;
                    run = group1.runAtOffset(ratio - start.value, runOffset, null);
                    if (run == null) {
                        insertIndex = 0;
                    }
                } else {
                    insertIndex = 0;
                }
            } else {
                insertIndex = 0;
            }
        } else {
            // When not at the start, the run holding the character before the position is used, so
            // new text extends the preceding run. That run must be a direct child or a link's run,
            // or sit in a non-deleted inserted revision of this paragraph with the same author (strB).
            run = findRunAt(ratio - 1, offset, null);
            if (run != null) {
                boolean flag7 = false;
                if (run.inner == this || run.inner instanceof RunGroup && ((RunGroup) run.inner).inner == this) {
                    ratio2 = ratio - offset.value;
                    flag7 = true;
                } else if (run.inner instanceof RevisionGroup) {
                    RevisionGroup group1 = (RevisionGroup) run.inner;
                    if (!group1.deleted && group1.inner == this) {
                        TextBuffer3 par = group1.getAuthor();
                        if (CurrencySymbols.isEqualTo(strB, par)) {
                            ratio2 = ratio - offset.value;
                            flag7 = true;
                        }
                        if (par != null) par.reset();
                    }
                }
                if (!flag7) {
                    run = null;
                }
            }
        }
        // No usable preceding run was found. If the run at the position lies inside a group, a new
        // run is inserted before that group's child rather than in the group.
        if (run == null && insertIndex == Integer.MAX_VALUE) {
            run = findRunAt(ratio, offset, null);
            if (run != null && run.inner != this) {
                DelegatingNode node = findChildForOffset(ratio);
                run = null;
                int index = CurrencySymbols.indexOfObject(children, node);
                insertIndex = index != -1 ? index : Integer.MAX_VALUE;
            }
        }
        boolean flag = true;
        if (run == null) {
            flag = false;
        } else if (!run.isSimpleAt(ratio2)) {
            flag = false;
        } else {
            // Text appended at the very end of a run followed by a bookmark end would fall inside
            // the bookmark, so a new run is used instead.
            if (run.getSize() == ratio2) {
                DelegatingNode node = getChild(CurrencySymbols.indexOfObject(children, run.inner == this ? run : run.inner) + 1);
                if (node instanceof EmptyNode) {
                    flag = false;
                }
            }
        }
        // The new run goes after the current run and past any EmptyNode (bookmark end) children,
        // and text starts at 0 in that new run. Without a run it goes where insertIndex says.
        if (!flag && run != null) {
            // insert after the run, behind any bookmark ends
            insertIndex = CurrencySymbols.indexOfObject(children, run.inner == this ? run : run.inner) + 1;
            while (getChild(insertIndex) instanceof EmptyNode) {
                insertIndex++;
            }
            ratio2 = 0;
            run = null;
            flag = false;
        }
        if (!flag) {
            run = insertRunAt(insertIndex);
        }
        return run.insertText(strA, ratio2);
    }

    /**
     * Removes the content between two positions.
     * @param range start position
     * @param start end position
     */
    public final void removeRange(int range, int start) {
        // Splitting at both bounds first makes every child either wholly inside or wholly outside
        // the range, except for groups, which are trimmed below.
        findRunForOffset(range);
        findRunForOffset(start);

        int offset = 0;
        int count = CurrencySymbols.count(children);
        int last = 0;
        for (int offset3 = 0; offset3 < count; offset3++) {
            DelegatingNode node = (DelegatingNode) CurrencySymbols.getItem(children, offset3);
            int size = node.getSize();
            last = offset + size;
            if (last > range) {
                if (offset >= start) {
                    return;
                }
                // Fully covered children are removed. The index and count step back so the loop
                // does not skip the child that shifted into this slot.
                if (offset >= range && last <= start) {
                    removeChild2(node);
                    offset3--;
                    count--;
                } else {
                    // Converts the range to group-local values. For example, a child at offset 4
                    // with size 6 and range 6..8 gives pos1 = 2 and pos3 = 2.
                    int pos1 = (range > offset) ? range-offset : 0;
                    int pos2 = (start > last) ? size : (start - offset);
                    int pos3 = pos2-pos1;
                    if (node instanceof RevisionGroup) {
                        RevisionGroup group = (RevisionGroup) node;
                        group.removeRange(pos1, pos3, null);
                    } else if (node instanceof RunGroup) {
                        RunGroup group = (RunGroup) node;
                        group.removeRuns(pos1, pos3);
                    }
                }
            }
            offset = last;
        }
    }

    @Override
    public final int indexOf(DelegatingNode node) {
        int result = -1;
        if (children != null) {
            result = CurrencySymbols.indexOfObject(children, node);
        }
        return result;
    }

    @Override
    public final void insertAt(DelegatingNode node, int offset) {
        // The child list must exist, since this method does not create it.
        CurrencySymbols.insertItemAt(children, node, offset, false);
        node.inner = this;
        // place the XML node after that of the preceding child
        int pos = 0;
        // Integer.MAX_VALUE is passed through as the XML position. Otherwise the XML node goes
        // after the preceding child's node, or at 0 when it is first or its node is not found.
        if (offset == Integer.MAX_VALUE) {
            pos = Integer.MAX_VALUE;
        } else if (offset > 0) {
            ShapeBase node2 = (ShapeBase) CurrencySymbols.getItem(children, offset - 1);
            int pos2 = layout.indexOfChild(node2.layout);
            if (pos2 != -1) {
                pos = pos2 + 1;
            }
        }
        layout.insertChild(node.layout, pos);
    }

    @Override
    public final void removeChild(DelegatingNode node) {
        CurrencySymbols.removeObject(children, node, false);
        layout.removeChild(node.layout);
    }

}

/*
 * Wraps a tracked-change element and keeps a tree of `Run`, `RevisionGroup` and `RunGroup`
 * children over it, built once from the XML children by `buildChildren`. Two measuring systems run
 * side by side. `getSize`, `offsetOfChild`, `runAtOffset` and `splitAt` work in characters, and
 * deleted groups count as zero. `offsetOfRun`, `visibleLength` and `runAt` count runs, so a plain
 * child counts one, a `RunGroup` counts its runs, and a deleted group counts nothing. Editing goes
 * through `splitAt`, which makes a run boundary at a character offset. `removeRange` relies on
 * that to detach whole children, and `removeChild3` removes a group that becomes empty from its
 * parent.
 */
package app.sheet;

// Represents w:ins (inserted) or w:del (deleted) container in Word documents
public final class RevisionGroup extends DelegatingNode {
    public boolean deleted = false; // true for w:del, false for w:ins
    public ObjectList children = null; // Run or RevisionGroup children
    public boolean childrenBuilt = false; // Lazy parsing flag

    /**
     * The group starts with an empty child list and `childrenBuilt` false, so the first
     * `buildChildren` call does the parsing.
     */
    public RevisionGroup(ShapeBase parentShape, boolean deleted) {
        super(parentShape);
        this.deleted = deleted;
        this.children = CurrencySymbols.newEmptyList();
        this.childrenBuilt = false;
    }

    @Override
    public final void dispose() {
        // Each child is released before the list itself, and `children` is nulled so a second
        // `dispose` finds nothing to release.
        CurrencySymbols.releaseAll(this.children);
        if (this.children != null) {
            this.children.release();
            this.children = null;
        }
    }

    // Lazy child parsing - builds the Run and RevisionGroup children from the XML children
    public final void buildChildren() {
        // This guard makes later calls no-ops, so children are never wrapped twice.
        if (childrenBuilt) return;

        int len = CurrencySymbols.sizeOrZero(this.layout.children);
        for (int i = 0; i < len; i++) {
            XmlNode el = (XmlNode)CurrencySymbols.itemAt(this.layout.children, i);
            DelegatingNode child = null;

            // Element names are compared as the literal prefixed strings, such as `w:r`.
            if (((ShapeProps)el).equalsString("w:r")) {
                child = new Run(this);
            } else if (((ShapeProps)el).equalsString("w:ins")) {
                // Nested insertion
                child = new RevisionGroup(this, false);
            } else if (((ShapeProps)el).equalsString("w:del")) {
                // Nested deletion
                child = new RevisionGroup(this, true);
            } else if (((ShapeProps)el).equalsString("w:proofErr")
                    || ((ShapeProps)el).equalsString("w:bookmarkStart")
                    || ((ShapeProps)el).equalsString("w:bookmarkEnd")
                    || ((ShapeProps)el).equalsString("w:commentRangeStart")
                    || ((ShapeProps)el).equalsString("w:commentRangeEnd")) {
                // The listed markers get no wrapper. Any other unrecognised element also leaves
                // `child` null and is skipped by the check below, so both cases end the same way.
                continue; // Skip non-content nodes
            }

            if (child != null) {
                // The wrapper is bound to its XML element before `addChild` links it to this
                // group.
                child.layout = el;
                addChild(child);
                if (child != null) {
                    // After `addChild`, the list holds the child, so the reference from
                    // construction is dropped here.
                    child.release();
                }
            }
        }

        // The flag is set only after every XML child has been visited.
        childrenBuilt = true;
    }

    // Get author attribute
    public final TextBuffer3 getAuthor() {
        ObjectHolder4 holder = new ObjectHolder4();
        // The attribute value is read into the holder, and `detach` passes it to the caller.
        layout.readAttribute("w:author", holder);
        return (TextBuffer3)holder.detach();
    }

    // Get ID attribute
    public final int getId() {
        ObjectHolder4 holder = new ObjectHolder4();
        layout.readAttribute("w:id", holder);
        TextBuffer3 idStr = holder.takeText();
        // When no text comes back for `w:id`, the id is 0.
        int id = idStr != null ? idStr.toInt() : 0;
        if (idStr != null) {
            idStr.release();
        }
        holder.release();
        return id;
    }

    public final void addChild(DelegatingNode child) {
        CurrencySymbols.addItem(this.children, child, true);
        // `inner` is the parent link that `removeChild3` follows when it removes an emptied group
        // upward.
        child.inner = this;
    }

    /**
     * Returns false and changes nothing when child is not here. Removing the last child also
     * removes this group from its Paragraph, RevisionGroup or RunGroup (a link) parent, which can
     * cascade up through nested groups.
     */
    public final boolean removeChild3(DelegatingNode child) {
        boolean handled = false;
        int idx;
        // Children are looked up by identity in this group's own list only; nested groups are not
        // searched.
        if ((idx = CurrencySymbols.indexOfItem(this.children, child)) != -1) {
            handled = true;
            // The child is reset before its element is detached from this group's XML.
            child.reset();
            this.layout.removeChild(child.layout);
            CurrencySymbols.takeItem(this.children, idx, true);
            // The cascade fires only when this removal leaves the list empty.
            if (CurrencySymbols.isEmpty(this.children)) {
                if (inner instanceof Paragraph) {
                    ((Paragraph)inner).removeChild2(this);
                } else if (inner instanceof RevisionGroup) {
                    ((RevisionGroup)inner).removeChild3(this);
                } else if (inner instanceof RunGroup) {
                    ((RunGroup)inner).removeChild(this);
                }
            }
        }
        return handled;
    }

    /**
     * `endOffset` is used as a length, not an end position. For example, with `startOffset` 3 and
     * `endOffset` 4, splits are made at 3 and 7, and the children covering characters 3 to 6 are
     * detached, then handed to `outList` if one is given.
     */
    public final void removeRange(int startOffset, int endOffset, ObjectList outList) {
        int originalStart = startOffset;
        // Offset 0 is already a boundary, so no split is needed there.
        if (startOffset > 0) {
            splitAt(startOffset);
        }
        // Splitting at the start does not change any character offsets, so the end boundary is
        // still `startOffset + endOffset`.
        splitAt(startOffset + endOffset);
        int off = 0;
        int remaining = endOffset;
        int count = CurrencySymbols.sizeOf(this.children);

        for (int i = 0; i < count; i++) {
            if (remaining <= 0) {
                break;
            }

            DelegatingNode child = (DelegatingNode)CurrencySymbols.itemAt(this.children, i);
            int childSize = child.getSize();

            // `off` is not advanced after a removal, so the next child slides into the same offset
            // and index. For example, with child sizes [3,2,2,5] and start 3, the children of size
            // 2 at index 1 are removed twice in a row, `remaining` drops to 0, and the loop stops.
            if (off == originalStart) {
                this.layout.removeChild(child.layout);
                if (outList != null) {
                    CurrencySymbols.addItem(outList, child, true);
                }

                // `i--` and `--count` make up for the list shrinking by one, so no child is
                // skipped.
                CurrencySymbols.takeItem(this.children, i--, true);
                remaining -= childSize;
                --count;
            } else {
                off += childSize;
            }
        }
    }

    @Override
    public final int getSize() {
        int total = 0;

        // Only count content for w:ins (inserted content)
        // w:del (deleted content) is excluded from document text
        if (!deleted) {
            int len = CurrencySymbols.sizeOrZero(this.children);
            for (int i = 0; i < len; i++) {
                DelegatingNode child = (DelegatingNode)CurrencySymbols.itemAt(this.children, i);
                total += child.getSize();
            }
        }

        return total;
    }

    // Counts the content of both w:ins and w:del
    @Override
    public final int resolveSize() {
        int total = 0;
        int len = CurrencySymbols.sizeOrZero(this.children);
        for (int i = 0; i < len; i++) {
            DelegatingNode child = (DelegatingNode)CurrencySymbols.itemAt(this.children, i);
            // Nested groups are added with `resolveSize`, so deleted content at any depth is
            // counted.
            total += child.resolveSize();
        }
        return total;
    }

    /**
     * Returns the character offset of `target` within this group by adding up `getSize` of the
     * earlier children, or -1 if it is absent. For example, with child sizes 4 and 6 and the
     * target second, the result is 4.
     */
    public final int offsetOfChild(DelegatingNode target) {
        int result = -1;
        int offset = 0;
        int len = CurrencySymbols.sizeOrZero(this.children);

        for (int i = 0; i < len; i++) {
            DelegatingNode child = (DelegatingNode)CurrencySymbols.itemAt(this.children, i);
            if (child == target) {
                result = offset;
                break;
            }

            int childOffset;
            // For a `RunGroup` child, the value from `indexOfRun` is added to the running
            // character offset.
            if (child instanceof RunGroup && (childOffset = ((RunGroup)child).indexOfRun(target)) != -1) {
                result = offset + childOffset;
                break;
            }

            if (child instanceof RevisionGroup && (childOffset = ((RevisionGroup)child).offsetOfChild(target)) != -1) {
                result = offset + childOffset;
                break;
            }

            offset += child.getSize();
        }

        return result;
    }

    /**
     * Returns the target's index in its direct parent's list, not in this group's list, and stores
     * that parent in `outParent`. It returns -1 if the target is not found at any depth.
     */
    public final int findRun(Run target, ObjectHolder4 outParent) {
        int result = -1;
        int len = CurrencySymbols.sizeOrZero(this.children);

        for (int i = 0; i < len; i++) {
            DelegatingNode child = (DelegatingNode)CurrencySymbols.itemAt(this.children, i);
            if (child == target) {
                // `outParent` may be null here, but the nested calls receive the same holder.
                if (outParent != null) {
                    outParent.value = this;
                }
                result = i;
                break;
            }

            int nested;
            if (child instanceof RunGroup && (nested = ((RunGroup)child).locateRun(target, outParent)) != -1) {
                return nested;
            }

            if (child instanceof RevisionGroup && (nested = ((RevisionGroup)child).findRun(target, outParent)) != -1) {
                return nested;
            }
        }

        return result;
    }

    /**
     * Counts in runs rather than characters, and returns -1 if the target is absent.
     */
    public final int offsetOfRun(Run target) {
        int result = -1;
        int offset = 0;
        int len = CurrencySymbols.sizeOrZero(this.children);

        for (int i = 0; i < len; i++) {
            DelegatingNode child = (DelegatingNode)CurrencySymbols.itemAt(this.children, i);
            if (child == target) {
                result = offset;
                break;
            }

            if (child instanceof RunGroup) {
                int runOffset;
                if ((runOffset = ((RunGroup)child).indexOf(target)) != -1) {
                    return offset + runOffset;
                }

                // A `RunGroup` that does not hold the target moves the index past all of its runs.
                offset += ((RunGroup)child).getRunCount();
            } else if (child instanceof RevisionGroup) {
                int revOffset;
                if ((revOffset = ((RevisionGroup)child).offsetOfRun(target)) != -1) {
                    return offset + revOffset;
                }

                // A deleted group is still searched, but it adds nothing to the index of later
                // runs.
                if (!((RevisionGroup)child).deleted) {
                    offset += ((RevisionGroup)child).visibleLength();
                }
            } else if (child instanceof Run) {
                // Only a `Run` child adds one here; other kinds of child add nothing, unlike in
                // `visibleLength`.
                ++offset;
            }
        }

        return result;
    }

    /**
     * Works like `findRun`, but for groups. `outParent` is written without a null check, so
     * callers must pass a holder.
     */
    public final int findGroup(RevisionGroup target, ObjectHolder4 outParent) {
        int result = -1;
        int len = CurrencySymbols.sizeOrZero(this.children);

        for (int i = 0; i < len; i++) {
            DelegatingNode child = (DelegatingNode)CurrencySymbols.itemAt(this.children, i);
            if (child == target) {
                outParent.value = this;
                result = i;
                break;
            }

            int nested;
            if (child instanceof RunGroup && (nested = ((RunGroup)child).locateRevisionGroup(target, outParent)) != -1) {
                return nested;
            }

            if (child instanceof RevisionGroup && (nested = ((RevisionGroup)child).findGroup(target, outParent)) != -1) {
                return nested;
            }
        }

        return result;
    }

    /**
     * Example: children [Run, RunGroup with 3 runs, deleted group with 2 runs, inserted group with
     * 1 Run] give 1+3+0+1 = 5.
     */
    public final int visibleLength() {
        int total = 0;
        int len = CurrencySymbols.sizeOrZero(this.children);

        for (int i = 0; i < len; i++) {
            DelegatingNode child = (DelegatingNode)CurrencySymbols.itemAt(this.children, i);
            if (child instanceof RunGroup) {
                total += ((RunGroup)child).getRunCount();
            } else if (child instanceof RevisionGroup) {
                RevisionGroup grp = (RevisionGroup)child;
                if (!grp.deleted) {
                    total += grp.visibleLength();
                }
            } else {
                ++total;
            }
        }

        return total;
    }

    /**
     * `index` is in `visibleLength` units. With the children above, index 2 skips the Run (offset
     * becomes 1), then calls `getRun(1)` on the `RunGroup`. It returns null when no child covers
     * the index.
     */
    public final Run runAt(int index) {
        Run result = null;
        int offset = 0;
        int len = CurrencySymbols.sizeOrZero(this.children);

        for (int i = 0; i < len; i++) {
            DelegatingNode child = (DelegatingNode)CurrencySymbols.itemAt(this.children, i);
            if (child instanceof RunGroup) {
                int runCount = ((RunGroup)child).getRunCount();
                int localIndex = index - offset;

                // When `getRun` returns null, the search continues past this group instead of
                // stopping.
                if (localIndex < runCount) {
                    Run found = ((RunGroup)child).getRun(localIndex);
                    if (found != null) {
                        result = found;
                        break;
                    }
                }

                offset += runCount;
            } else if (child instanceof RevisionGroup) {
                RevisionGroup grp = (RevisionGroup)child;
                // Deleted groups are skipped entirely, matching `visibleLength`.
                if (!grp.deleted) {
                    int grpLen = grp.visibleLength();
                    int localIndex = index - offset;

                    if (localIndex < grpLen) {
                        Run found = grp.runAt(localIndex);
                        if (found != null) {
                            result = found;
                            break;
                        }
                    }

                    offset += grpLen;
                }
            } else {
                // `offset` is compared first and then advanced, so the plain child at position
                // `index` is returned.
                if (offset++ == index) {
                    result = (Run)child;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns the first child whose character span contains `offset` or starts exactly at it, and
     * writes that child's start to `outStart`. When `skipChild` is given, matching children up to
     * and including it are passed over, and the next match is returned.
     */
    private DelegatingNode childAtOffset(int offset, IntHolder outStart, DelegatingNode skipChild) {
        DelegatingNode result = null;
        int curOffset = 0;
        int len = CurrencySymbols.sizeOf(this.children);
        // With no child to skip, the first match is accepted straight away.
        boolean found = (skipChild == null);

        for (int i = 0; i < len; i++) {
            DelegatingNode child = (DelegatingNode)CurrencySymbols.itemAt(this.children, i);
            int childSize = child.getSize();

            // The `curOffset == offset` test lets a zero-size child, such as a deleted group,
            // match at its position.
            if (curOffset == offset || curOffset + childSize > offset) {
                if (found) {
                    if (outStart != null) {
                        outStart.value = curOffset;
                    }
                    result = child;
                    break;
                }

                // Only matching children are compared with `skipChild`, so the skip works only
                // when `skipChild` covers `offset`.
                if (child == skipChild) {
                    found = true;
                }
            } else if (curOffset > offset) {
                break;
            }

            curOffset += childSize;
        }

        return result;
    }

    /**
     * Returns the run at character `offset` and, in `outStart`, that run's start measured within
     * this group. Example: for child sizes [0 (deleted group), 5] and offset 0, the deleted group
     * matches first, the call repeats while skipping it, and the second child is returned with
     * start 0.
     */
    public final Run runAtOffset(int offset, IntHolder outStart, DelegatingNode skipChild) {
        Run result = null;
        DelegatingNode child = childAtOffset(offset, outStart, skipChild);

        if (child != null) {
            if (child instanceof Run) {
                result = (Run)child;
            } else if (child instanceof RunGroup) {
                IntHolder childStart = new IntHolder(0);
                // `outStart.value` is read without a null check here, so callers reaching a group
                // child must pass a holder.
                result = ((RunGroup)child).findRunAt(offset - outStart.value, childStart);
                if (outStart != null) {
                    // The nested start is added to the child's own start, so the final value is
                    // relative to this group.
                    outStart.value += childStart.value;
                }
            } else if (child instanceof RevisionGroup) {
                if (!((RevisionGroup)child).deleted) {
                    IntHolder childStart = new IntHolder(0);
                    result = ((RevisionGroup)child).runAtOffset(offset - outStart.value, childStart, null);
                    if (outStart != null) {
                        outStart.value += childStart.value;
                    }
                } else {
                    // Deleted content has no size, look past it
                    result = runAtOffset(offset, outStart, child);
                }
            } else if (child.getSize() == 0) {
                // Other zero-size children are passed over the same way. A non-run child with
                // nonzero size yields null.
                result = runAtOffset(offset, outStart, child);
            }
        }

        return result;
    }

    /**
     * `findRun` gives the run's direct parent, which may be deeper than this group. The parent's
     * own child list is the one the new run is inserted into. Any parent other than a `Paragraph`
     * or `RevisionGroup` is treated as a `RunGroup`.
     */
    private Run splitRunAt(Run target, int offset) {
        Run result = null;
        ObjectHolder4 parentHolder = new ObjectHolder4();
        int idx = findRun(target, parentHolder);
        ShapeBase parent = (ShapeBase)parentHolder.detach();

        if (idx != -1) {
            ObjectList list;
            if (parent instanceof Paragraph) {
                list = ((Paragraph)parent).children;
            } else if (parent instanceof RevisionGroup) {
                list = ((RevisionGroup)parent).children;
            } else {
                list = ((RunGroup)parent).runs;
            }

            result = target.splitRun(offset, parent, list);
        }

        return result;
    }

    /**
     * Makes a run boundary at character `offset` and returns the run that starts there. Example:
     * for a run covering 10 to 15 and offset 12, `outStart` is 10, the run is split at local 2,
     * and the new run holding characters 12 to 15 is returned.
     */
    public final Run splitAt(int offset) {
        Run result = null;
        IntHolder outStart = new IntHolder(0);
        Run atOffset;

        if ((atOffset = runAtOffset(offset, outStart, null)) != null) {
            // When `offset` is already a run start, the existing run is returned without a split.
            // When no run is found, null is returned.
            if (offset == outStart.value) {
                result = atOffset;
            } else {
                result = splitRunAt(atOffset, offset - outStart.value);
            }
        }

        return result;
    }
}

/*
 * Base for groups that hold four optional, ref-counted RunProperties4 links and resolve them
 * through a chain of containers. Each get method returns the group's own link or, when that is
 * null, asks the container from findContainer. A container exists only when the parent is a
 * ParagraphProperties4, and it resolves to that paragraph's tabs. Setters retain the new link and
 * release the old one, ensure methods create a link owned by the group, and releaseResources
 * releases all four. Serialization writes each link as a presence byte plus its data. duplicate
 * builds a copy through the overridable createInstance and copyTo, so subclasses such as
 * LinkedShape keep their type and extra fields.
 */
package app.sheet;

public class RecordGroup3 extends RefCountedObject {
    /**
     * Used only to find the container for link fallback, and handed on to duplicates.
     */
    private RefCountedObject parent = null;
    private RunProperties4 firstLink = null;
    private RunProperties4 secondLink = null;
    private RunProperties4 thirdLink = null;
    private RunProperties4 fourthLink = null;

    public RecordGroup3(RefCountedObject parent) {
        this.parent = parent;
        firstLink = null;
        secondLink = null;
        thirdLink = null;
        fourthLink = null;
    }

    @Override
    public void releaseResources() {
        if (firstLink != null) {
            firstLink.release();
            firstLink = null;
        }
        if (secondLink != null) {
            secondLink.release();
            secondLink = null;
        }
        if (thirdLink != null) {
            thirdLink.release();
            thirdLink = null;
        }
        if (fourthLink != null) {
            fourthLink.release();
            fourthLink = null;
        }
    }

    /**
     * Replacing the parent changes which container later lookups fall back to.
     */
    public final void setParent(RefCountedObject parent) {
        this.parent = parent;
    }

    public final RunProperties4 getFirstLink() {
        return findFirstLink();
    }

    public final RunProperties4 getSecondLink() {
        return findSecondLink();
    }

    public final RunProperties4 getThirdLink() {
        return findThirdLink();
    }

    public final RunProperties4 getFourthLink() {
        return findFourthLink();
    }

    /**
     * Recurses up the container chain until some group holds firstLink, and returns null if the
     * chain runs out first. The other three find methods follow the same pattern for their own
     * link.
     */
    private RunProperties4 findFirstLink() {
        RunProperties4 result = null;
        if (firstLink != null) {
            result = firstLink;
        } else {
            RecordGroup3 group;
            if ((group = findContainer()) != null) {
                result = group.findFirstLink();
            }
        }
        return result;
    }

    private RunProperties4 findSecondLink() {
        RunProperties4 result = null;
        if (secondLink != null) {
            result = secondLink;
        } else {
            RecordGroup3 group;
            if ((group = findContainer()) != null) {
                result = group.findSecondLink();
            }
        }
        return result;
    }

    private RunProperties4 findThirdLink() {
        RunProperties4 result = null;
        if (thirdLink != null) {
            result = thirdLink;
        } else {
            RecordGroup3 group;
            if ((group = findContainer()) != null) {
                result = group.findThirdLink();
            }
        }
        return result;
    }

    private RunProperties4 findFourthLink() {
        RunProperties4 result = null;
        if (fourthLink != null) {
            result = fourthLink;
        } else {
            RecordGroup3 group;
            if ((group = findContainer()) != null) {
                result = group.findFourthLink();
            }
        }
        return result;
    }

    /**
     * Same effect as setFirstLink; the other assign methods likewise match their set methods.
     */
    public final void assignFirstLink(RunProperties4 link) {
        setFirstLink(link);
    }

    public final void assignSecondLink(RunProperties4 link) {
        setSecondLink(link);
    }

    public final void assignThirdLink(RunProperties4 link) {
        setThirdLink(link);
    }

    public final void assignFourthLink(RunProperties4 link) {
        setFourthLink(link);
    }

    public final void setFirstLink(RunProperties4 link) {
        // Passing the same link again is a no-op, so the held link is never released just before
        // being retained. A null argument just clears the slot.
        if (link != firstLink) {
            if (firstLink != null) {
                firstLink.release();
                firstLink = null;
            }
            // Keeps the reference that retain() returns.
            firstLink = (link == null ? null : (RunProperties4) link.retain());
        }
    }

    public final void setSecondLink(RunProperties4 link) {
        if (link != secondLink) {
            if (secondLink != null) {
                secondLink.release();
                secondLink = null;
            }
            secondLink = (link == null ? null : (RunProperties4) link.retain());
        }
    }

    public final void setThirdLink(RunProperties4 link) {
        if (link != thirdLink) {
            if (thirdLink != null) {
                thirdLink.release();
                thirdLink = null;
            }
            thirdLink = (link == null ? null : (RunProperties4) link.retain());
        }
    }

    public final void setFourthLink(RunProperties4 link) {
        if (link != fourthLink) {
            if (fourthLink != null) {
                fourthLink.release();
                fourthLink = null;
            }
            fourthLink = (link == null ? null : (RunProperties4) link.retain());
        }
    }

    /**
     * Creates a link owned by this group when none is set, without checking the container. After
     * that, getFirstLink returns this own link instead of any inherited one.
     */
    public final RunProperties4 ensureFirstLink() {
        if (firstLink == null) {
            firstLink = new RunProperties4(this);
        }
        return firstLink;
    }

    public final RunProperties4 ensureSecondLink() {
        if (secondLink == null) {
            secondLink = new RunProperties4(this);
        }
        return secondLink;
    }

    public final RunProperties4 ensureThirdLink() {
        if (thirdLink == null) {
            thirdLink = new RunProperties4(this);
        }
        return thirdLink;
    }

    public final RunProperties4 ensureFourthLink() {
        if (fourthLink == null) {
            fourthLink = new RunProperties4(this);
        }
        return fourthLink;
    }

    /**
     * createInstance and copyTo are overridable, so a LinkedShape yields a LinkedShape with its
     * extra links copied. The copy gets the same parent.
     */
    public final RecordGroup3 duplicate() {
        RecordGroup3 copy = createInstance(parent);
        copyTo(copy);
        return copy;
    }

    /**
     * Only a ParagraphProperties4 parent yields a container. The lookup resolves the referenced
     * paragraph and is released at once, and that paragraph's getTabs() is returned. Any other
     * parent, or an unresolved reference, gives null and ends the fallback.
     */
    public final RecordGroup3 findContainer() {
        LinkedShape result = null;
        if (parent instanceof ParagraphProperties4) {
            DeferredLookup lookup = new DeferredLookup((ParagraphProperties4) parent, true);
            ParagraphProperties4 referenced = lookup.resolve();
            lookup.release();
            if (referenced != null) {
                result = referenced.getTabs();
            }
        }
        return result;
    }

    /**
     * Each link costs one presence byte, plus 15 bytes when set. With all four set the size is 64;
     * with none it is 4.
     */
    public int getSize() {
        int total = 0;
        total += 1;
        // a stored link takes 15 bytes
        if (firstLink != null) {
            // Since total is 1 here, assigning 1 + 15 gives the same 16 as adding 15.
            total = 1 + 15;
        }
        total += 1;
        if (secondLink != null) {
            total += 15;
        }
        total += 1;
        if (thirdLink != null) {
            total += 15;
        }
        total += 1;
        if (fourthLink != null) {
            total += 15;
        }
        return total;
    }

    /**
     * Reads four presence bytes, each followed by link data only when it is nonzero. The order
     * must match writeTo, and the byte count must match getSize.
     */
    public void readFrom(byte[] data, IntHolder offset) {
        boolean hasFirst = data[offset.value] != 0;
        if (offset != null) {
            offset.value += 1;
        }
        // A zero flag leaves an already held firstLink in place rather than clearing it.
        if (hasFirst) {
            // Creates the link on demand so there is an object to read into.
            ensureFirstLink();
            firstLink.readFrom(data, offset);
        }
        boolean hasSecond = data[offset.value] != 0;
        if (offset != null) {
            offset.value += 1;
        }
        if (hasSecond) {
            ensureSecondLink();
            secondLink.readFrom(data, offset);
        }
        boolean hasThird = data[offset.value] != 0;
        if (offset != null) {
            offset.value += 1;
        }
        if (hasThird) {
            ensureThirdLink();
            thirdLink.readFrom(data, offset);
        }
        boolean hasFourth = data[offset.value] != 0;
        if (offset != null) {
            offset.value += 1;
        }
        if (hasFourth) {
            ensureFourthLink();
            fourthLink.readFrom(data, offset);
        }
    }

    /**
     * Writes 1 or 0 per slot, then that slot's link data. The array must have room for getSize
     * bytes from the starting offset.
     */
    public void writeTo(byte[] data, IntHolder offset) {
        data[offset.value] = (byte) (firstLink != null ? 1 : 0);
        if (offset != null) {
            offset.value += 1;
        }
        if (firstLink != null) {
            firstLink.writeTo(data, offset);
        }
        data[offset.value] = (byte) (secondLink != null ? 1 : 0);
        if (offset != null) {
            offset.value += 1;
        }
        if (secondLink != null) {
            secondLink.writeTo(data, offset);
        }
        data[offset.value] = (byte) (thirdLink != null ? 1 : 0);
        if (offset != null) {
            offset.value += 1;
        }
        if (thirdLink != null) {
            thirdLink.writeTo(data, offset);
        }
        data[offset.value] = (byte) (fourthLink != null ? 1 : 0);
        if (offset != null) {
            offset.value += 1;
        }
        if (fourthLink != null) {
            fourthLink.writeTo(data, offset);
        }
    }

    /**
     * Overridden by subclasses so that duplicate creates the right type.
     */
    public RecordGroup3 createInstance(RefCountedObject parent) {
        return new RecordGroup3(parent);
    }

    /**
     * Only set links are copied, each as a new object from copy(). The target's other slots keep
     * their values, which are null for a target fresh from createInstance.
     */
    public void copyTo(RecordGroup3 target) {
        if (firstLink != null) {
            target.firstLink = firstLink.copy();
        }
        if (secondLink != null) {
            target.secondLink = secondLink.copy();
        }
        if (thirdLink != null) {
            target.thirdLink = thirdLink.copy();
        }
        if (fourthLink != null) {
            target.fourthLink = fourthLink.copy();
        }
    }
}
